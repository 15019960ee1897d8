/*
 * Wraps one express feed view from loadInfoFlow. load places it in a LinearLayout at the stored
 * size, tags it with the caller's callback for the provider's exposure and click handlers, and
 * renders it.
 */
package ad.gdt;

import android.content.Context;
import android.widget.LinearLayout;

import com.qq.e.ads.nativ.NativeExpressADView;

import lorveno.AdLoader;

public class GdtExpressAd implements AdLoader{

    public NativeExpressADView nativeExpressADView;
    public int width;
    public int height;


    public GdtExpressAd(NativeExpressADView nativeExpressADView, GdtAdProvider provider, int width, int height, String posId, String reportExtra) {
        this.nativeExpressADView = nativeExpressADView;
        this.width = width;
        this.height = height;
    }

    @Override
    public void load(Context context, AdLoaderCallback callback) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.addView(nativeExpressADView, width, height);
        nativeExpressADView.setTag(callback);
        nativeExpressADView.render();
        if(callback!=null) {
            // The layout is handed back right after render is requested, without waiting for
            // render success.
            callback.onShown(linearLayout);
        }
    }

}
