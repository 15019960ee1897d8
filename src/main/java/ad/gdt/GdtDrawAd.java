/*
 * Renders one unified native ad item from loadDrawInfoFlow. initialize inflates the dcloud_draw_ad
 * layout and registers an event listener that tracks shows and clicks. It fills in the title,
 * description, icon and an action button, binds the click, creative and media views to the SDK,
 * and delivers the result through callback.onView inside a LinearLayout of the stored size.
 */
package ad.gdt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.Glide;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import io.dcloud.adnative.R;

import lorveno.AdInitializer;
import adslot.AdSlot;
import adtrack.AdAction;
import adtrack.AdTracker;

import java.util.ArrayList;
import java.util.List;

public class GdtDrawAd implements AdInitializer{

    /**
     * Source of all text, icon, button state and media shown by this item.
     */
    public NativeUnifiedADData adData;
    /**
     * Used only to obtain the draw-feed scene code for tracking.
     */
    public GdtAdProvider provider;
    /**
     * Width and height applied as layout params to the inflated root.
     */
    public int width;
    public int height;
    /**
     * Position id and config key sent with every tracked event of this item.
     */
    public String posId = "";
    public String reportExtra = "";
    /**
     * Set by initialize; null until it runs.
     */
    public View rootView;

    /**
     * SDK container from the layout that bindAdToView attaches the ad to.
     */
    public NativeAdContainer adContainer;


    public GdtDrawAd(NativeUnifiedADData adData, GdtAdProvider provider, int width, int height, String posId, String reportExtra) {
        this.adData = adData;
        this.provider = provider;
        this.width = width;
        this.height = height;
        this.posId = posId;
        this.reportExtra = reportExtra;
    }

    @Override
    public void initialize(Context context, AdCallback callback) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dcloud_draw_ad,null);
        adContainer = rootView.findViewById(R.id.dcloud_native_ad_container);
        // Exposure tracks a show and calls onClose, a click tracks a click and calls onReady, and
        // an error calls onFailure; callers depend on this mapping.
        adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                AdTracker.track(context, provider.getSceneCode(AdSlot.DRAW_INFO_FLOW), AdAction.AD_SHOW.code,"","",null,"",posId,reportExtra);
                if(callback!=null){
                    callback.onClose();
                }
            }

            @Override
            public void onADStatusChanged() {

            }

            @Override
            public void onADError(AdError error) {
                if(callback!=null){
                    callback.onFailure(error.getErrorMsg(),error.getErrorCode());
                }
            }

            @Override
            public void onADClicked() {
                AdTracker.track(context, provider.getSceneCode(AdSlot.DRAW_INFO_FLOW), AdAction.AD_CLICK.code,"","",null,"",posId,reportExtra);
                if(callback!=null){
                    callback.onReady();
                }
            }
        });

        // The title, message and button are registered as click targets, so taps on them count as
        // ad clicks.
        ArrayList<View> clickViews = new ArrayList<>();
        TextView mTitle = rootView.findViewById(R.id.dcloud_gdt_draw_ad_title);
        mTitle.setText(adData.getTitle());
        TextView mMessage = rootView.findViewById(R.id.dcloud_gdt_draw_ad_message);
        mMessage.setText(adData.getDesc());
        TextView mBtn = rootView.findViewById(R.id.dcloud_gdt_draw_ad_btn);
        ImageView mIcon = rootView.findViewById(R.id.dcloud_gdt_draw_ad_icon);

        // The icon is loaded with 10-pixel rounded corners.
        Glide.with(context)
                .load(adData.getIconUrl())
                .transform(new RoundedCorners(10))
                .into(mIcon);

        //按钮文字随应用广告的下载状态变化
        String btnText = "浏览";
        // Non-app ads keep the default label; app ads pick a label from their status, and an
        // unknown status falls back to the default. The label is set once here, and
        // onADStatusChanged is empty, so it is not refreshed.
        if (adData.isAppAd()) {
            switch (adData.getAppStatus()) {
                case 0:
                    btnText = "下载";
                    break;
                case 1:
                    btnText = "启动";
                    break;
                case 2:
                    btnText = "更新";
                    break;
                case 4:
                    // Status 4 shows the download progress, so a progress of 37 gives "37%".
                    btnText = +adData.getProgress() + "%";
                    break;
                case 8:
                    btnText = "安装";
                    break;
                case 16:
                    btnText = "下载失败，重新下载";
                    break;
                default:
                    btnText = "浏览";
                    break;
            }
        }
        mBtn.setText(btnText);
        clickViews.add(mTitle);
        clickViews.add(mMessage);
        clickViews.add(mBtn);

        // The click-view layout is registered as the creative area.
        List<View> creativeViews = new ArrayList<View>();
        LinearLayout adClickView = rootView.findViewById(R.id.dcloud_gdt_draw_ad_click_view);
        creativeViews.add(adClickView);
        adData.bindAdToView(context, adContainer, null, clickViews, creativeViews);

        // Video plays with sound and user controls; only playback errors are forwarded, as
        // onFailure.
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .setEnableUserControl(true)
                .build();
        MediaView mMediaView = rootView.findViewById(R.id.dcloud_media_view);
        adData.bindMediaView(mMediaView, option, new NativeADMediaListener() {
            @Override
            public void onVideoInit() {

            }

            @Override
            public void onVideoLoading() {

            }

            @Override
            public void onVideoReady() {

            }

            @Override
            public void onVideoLoaded(int duration) {

            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoResume() {

            }

            @Override
            public void onVideoCompleted() {

            }

            @Override
            public void onVideoError(AdError error) {
                if(callback!=null){
                    callback.onFailure(error.getErrorMsg(),error.getErrorCode());
                }
            }

            @Override
            public void onVideoStop() {

            }

            @Override
            public void onVideoClicked() {

            }
        });

        // The root is wrapped at the stored width and height and handed over synchronously, before
        // any exposure event can fire.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.addView(rootView, new LinearLayout.LayoutParams(width, height));
        callback.onView(linearLayout);
    }
}
