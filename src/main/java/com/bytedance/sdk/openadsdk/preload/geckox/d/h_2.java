/*
 * Supplies download URIs for an update package's patch, one URL per call. g pairs the next entry
 * of the patch URL list with the package from e(). d(Throwable) logs the failure and decides
 * whether to go on, so the counter d is shared by both methods.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.d;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;

import fr.k_2;

import java.util.List;

public class h_2 extends k_2 {

    private int d = 0;

    @Override
    protected Object f() {
        return g();
    }

    protected Pair<Uri, UpdatePackage> g() {
        UpdatePackage updatePackage = (UpdatePackage) e();
        // Post-increment: each call moves to the next patch URL. Calling g once d equals the list
        // size throws IndexOutOfBoundsException.
        int i = d++;
        return new Pair<>(
                Uri.parse(updatePackage.getPatch().getUrlList().get(i)),
                updatePackage
        );
    }

    @Override
    protected boolean d(Throwable throwable) {
        gj.b_2.a("gecko-debug-tag", "patch update failed", throwable);
        List<String> urlList = ((UpdatePackage) e()).getPatch().getUrlList();
        // Goes on only while untried URLs remain and the error is an a_2 or b_2.
        return d < urlList.size()
                && (throwable instanceof com.bytedance.sdk.openadsdk.preload.geckox.b.a_2
                || throwable instanceof com.bytedance.sdk.openadsdk.preload.geckox.b.b_2);
    }

}
