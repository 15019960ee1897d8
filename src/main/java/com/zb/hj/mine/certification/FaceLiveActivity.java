/*
 * Runs a timed face-capture screen: a front-camera preview shows in a rounded surface, and
 * FaceLiveHandler steps through a fixed chain of delayed messages before submitting the name and
 * card number received from CertificationActivity. Creating the surface starts the preview and
 * queues message 0 after 2 seconds, which swaps the tips for the in-progress text and queues
 * message 1 after another 5 seconds, and message 1 submits to the server. The response fills the
 * status area and, 1 second later, message 2 or 3 sets result code 10 or 20 and finishes. Surface
 * teardown and onDestroy cancel pending messages and release the camera.
 */
package com.zb.hj.mine.certification;

import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.StatusBarUtils;
import com.common.utils.StringUtils;
import com.google.gson.Gson;
import com.network.imageload.ImageLoader;
import com.zb.hj.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import base.BaseActivity;
import base.ApiUrls;
import app.api.BaseResponse;

import app.device.DeviceUtils;
import app.analytics.AnalyticsEvents;
import app.analytics.UmengAnalytics;
import outline.RoundOutlineProvider;
import app.request.HttpClient;
import callback.HttpCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 活体人脸识别
 */
public class FaceLiveActivity extends BaseActivity {

    private SurfaceView surfaceView;
    private ImageView faceImage;
    private ImageView statusImage;
    private TextView livingText, eyeTipsText, statusText;
    private LinearLayout statusLayout;


    /**
     * Null whenever no camera is held: surfaceCreated opens it only when null and stopPreview sets
     * it back to null after release, so the pair can run repeatedly without opening the camera
     * twice.
     */
    private Camera camera;
    private SurfaceHolder surfaceHolder;

    /**
     * Read from the launching Intent's extras in initExtras; they stay null if no extras were
     * given and are then submitted as null.
     */
    private String cardNo, realName;

    private FaceLiveHandler handler = new FaceLiveHandler();

    public class FaceLiveHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Messages form a chain: 0 after the preview starts, 1 queued from 0, then 2 or 3
            // queued from the server response. Only 0 and 1 are cancelled when the surface is
            // destroyed; 2 and 3 are removed only in onDestroy.
            switch (msg.what) {
                case 0:
                    ImageLoader.load(FaceLiveActivity.this, R.mipmap.faceing, faceImage);
                    eyeTipsText.setVisibility(View.GONE);
                    livingText.setVisibility(View.VISIBLE);
                    // Nothing in this class reads preview frames; the submit follows from this
                    // 5-second delay alone.
                    sendEmptyMessageDelayed(1, 5000);
                    break;
                case 1://activate submitting certification
                    submitCertification(cardNo, realName);
                    break;
                case 2://result succcess
                    Map<String, String> params = new HashMap<>();
                    params.put("tag", "实名完成");
                    UmengAnalytics.getInstance().trackEventObject(FaceLiveActivity.this, AnalyticsEvents.certificationSuccessEvent, params);
                    // Result code 10 is the value CertificationActivity.onActivityResult treats as
                    // success.
                    setResult(10);
                    finish();
                    break;
                case 3://result failure
                    // CertificationActivity does not test for 20, so the user simply returns to
                    // the form.
                    setResult(20);
                    finish();
                    break;

            }
        }
    }

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_face_live);
        StatusBarUtils.setStatusBar(FaceLiveActivity.this, true, true);
    }

    /**
     * setClipToOutline and setOutlineProvider exist from API 21 (LOLLIPOP), hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initViews() {
        surfaceView = findViewById(R.id.surface_living);
        faceImage = findViewById(R.id.img_facing);
        livingText = findViewById(R.id.tv_living);
        eyeTipsText = findViewById(R.id.tv_eye_tips);
        statusLayout = findViewById(R.id.ll_status);
        statusImage = findViewById(R.id.img_status);
        statusText = findViewById(R.id.tv_status);

        surfaceHolder = surfaceView.getHolder();
        //curve clip
        surfaceView.setClipToOutline(true);
        // Passes 100 dp, converted to pixels for the current screen density, to
        // RoundOutlineProvider.
        surfaceView.setOutlineProvider(new RoundOutlineProvider(DeviceUtils.dpToPx(this, 100.0F)));
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void initExtras() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            cardNo = b.getString("cardNo");
            realName = b.getString("realName");
        }
    }

    @Override
    public void initData() {
        // Starts in the tips state: eye tips visible, in-progress text and status area hidden;
        // message 0 and the server response change these later.
        livingText.setVisibility(View.GONE);
        eyeTipsText.setVisibility(View.VISIBLE);
        statusLayout.setVisibility(View.GONE);

        // The camera is tied to the surface's life: a preview needs a ready holder, so the camera
        // is opened in surfaceCreated rather than here.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (null == camera) {
                    camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                }
                startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Cancelling 0 and 1 keeps a submit from being scheduled after the preview is
                // gone; if the surface is created again, surfaceCreated queues message 0 and the
                // sequence restarts from the start.
                handler.removeMessages(0);
                handler.removeMessages(1);
                stopPreview();
            }
        });

    }

    @Override
    public void onClickEvent(View v) {
    }

    //----------camera

    /**
     * 打开相机预览
     **/
    public void startPreview() {
        try {
            if (null != camera) {
                camera.setPreviewDisplay(surfaceHolder);
                // Rotates only the on-screen preview by 90 degrees.
                camera.setDisplayOrientation(90);

                Camera.Parameters parameters = camera.getParameters();
                List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
                // Keeps the last square size found: from 640x480, 480x480 and 720x720 it ends with
                // 720x720. With no square size, the camera's default preview size stays.
                for (Camera.Size size : supportedPreviewSizes) {
                    if (size.width == size.height) {
                        parameters.setPreviewSize(size.width, size.height);
                    }
                }
                camera.setParameters(parameters);
                // Message 0 is queued only after this call succeeds, so a null camera or an
                // IOException from setPreviewDisplay means the timed sequence never starts.
                camera.startPreview();

                //run faceing animation 
                handler.sendEmptyMessageDelayed(0, 2000);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭相机预览
     **/
    public void stopPreview() {
        // Stops the preview before clearing the callback and releasing; nulling the field lets
        // surfaceCreated open the camera again and makes a second call do nothing.
        if (null != camera) {
            camera.stopPreview();           // 停止预览画面
            camera.setPreviewCallback(null);// 删除预览回调的缓存数据
            camera.release();               // 关闭相机，释放资源
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending message, including 2 and 3, so setResult and finish never run
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        stopPreview();
    }


    /**
     * Builds the same four-entry JSON body as CertificationActivity: both user values, the
     * millisecond timestamp as a string, and sig as the md5 of a fixed prefix joined with that
     * timestamp, both taken from one clock read.
     */
    private RequestBody buildRequestBody(String cardNo, String realName) {
        long currentMills = System.currentTimeMillis();
        String sig = StringUtils.md5("YOUR_SIGN_SALT" + currentMills);

        Map<String, String> params = new HashMap<>();
        params.put("cardNo", cardNo);
        params.put("realName", realName);
        params.put("sig", sig);
        params.put("currentMills", currentMills + "");

        Gson gson = new Gson();
        String json = gson.toJson(params);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    public void submitCertification(String cardNo, String realName) {

        HttpClient.builder()
                .url(ApiUrls.buildUrl("/xiangjia/v1/app/userInfo/authCallback"))
                .body(buildRequestBody(cardNo, realName))
                .build()
                .post(new HttpCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((BaseResponse) o);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        showToast("认证失败，请稍候重试");
                        // Failure goes straight to message 3 with no delay, so the screen closes
                        // at once with result 20.
                        handler.sendEmptyMessage(3);
                    }

                    public void handleResponse(BaseResponse response) {
                        if (response != null) {
                            showToast(response.msg);
                            livingText.setVisibility(View.GONE);
                            statusLayout.setVisibility(View.VISIBLE);
                            int what;
                            // Code 0 is success, the same test CertificationActivity uses; any
                            // other code puts the server's msg into the status area with the
                            // failure icon.
                            if (response.code == 0) {
                                what = 2;
                                statusText.setText("认证成功");
                                statusImage.setImageResource(R.mipmap.icon_success);
                            } else {
                                statusText.setText(response.msg);
                                statusImage.setImageResource(R.mipmap.icon_fail);
                                what = 3;
                            }
                            // The 1-second delay keeps the status area on screen before the result
                            // is returned and the screen finishes.
                            handler.sendEmptyMessageDelayed(what, 1000);
                        }
                    }
                });
    }

}
