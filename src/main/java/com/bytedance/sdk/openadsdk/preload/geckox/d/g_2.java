/*
 * Supplies download URIs for an update package's full package, one URL per call. g pairs the next
 * entry of the URL list with the package from e(). d(Throwable) logs the failure and decides
 * whether to go on, so the counter d is shared by both methods.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.d;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;

import fr.k_2;

import java.util.List;

public class g_2 extends k_2 {

    /**
     * Index of the next URL to hand out; it starts at 0 and only grows.
     */
    private int d = 0;

    @Override
    protected Object f() {
        return g();
    }

    protected Pair<Uri, UpdatePackage> g() {
        UpdatePackage updatePackage = (UpdatePackage) e();
        // The current index is used and then advanced. Once d reaches the list size, get throws
        // IndexOutOfBoundsException, so g may only follow a true answer from d.
        int i = d++;
        return new Pair<>(
                Uri.parse(updatePackage.getFullPackage().getUrlList().get(i)),
                updatePackage
        );
    }

    @Override
    protected boolean d(Throwable throwable) {
        gj.b_2.a("gecko-debug-tag", "full update failed and retry", throwable);
        List<String> urlList = ((UpdatePackage) e()).getFullPackage().getUrlList();
        // True only when an untried URL remains and the error is an a_2 or b_2. Any other
        // throwable returns false however many URLs are left.
        return d < urlList.size()
                && (throwable instanceof com.bytedance.sdk.openadsdk.preload.geckox.b.a_2
                || throwable instanceof com.bytedance.sdk.openadsdk.preload.geckox.b.b_2);
    }

}
