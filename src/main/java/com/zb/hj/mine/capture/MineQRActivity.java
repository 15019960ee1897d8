/*
 * Shows the signed-in user's QR code together with the masked mobile number and UID from the
 * session. The QR image is fetched from a server endpoint, with the session token and stored
 * device id passed to ImageLoader. A moneyMd5 value is loaded separately from the account
 * endpoint. The save button stores an image through ImageSaver, and the transfer row opens the
 * transfer history.
 */
package com.zb.hj.mine.capture;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.StringUtils;
import com.network.imageload.ImageLoader;
import com.zb.hj.R;

import base.ApiUrls;
import base.BaseActivity;
import callback.HttpCallback;
import helper.ImageSaver;
import app.request.HttpClient;
import app.session.UserSession;
import app.store.LocalStore;
import app.model.wallet.WalletInfo;

public class MineQRActivity extends BaseActivity {
    private ImageView qrCodeView;
    private TextView nameView;
    private TextView uidView;
    private TextView saveView;
    private TextView md5View;
    private RelativeLayout transferLayout;

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_mine_qr);
    }

    @Override
    public void initTitle() {
        setTitleText("我的二维码");
    }

    @Override
    public void initView() {
        qrCodeView = findViewById(R.id.iv_qr_code);
        nameView = findViewById(R.id.tv_qr_name);
        uidView = findViewById(R.id.tv_qr_uid);
        saveView = findViewById(R.id.tv_qr_save);
        md5View = findViewById(R.id.tv_qr_md5);
        transferLayout = findViewById(R.id.rl_qr_transfer);


        saveView.setOnClickListener(this);
        transferLayout.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void loadData() {
        UserSession session = UserSession.getInstance();
        String mobile = session.getMobile();
        // The number is passed through StringUtils.mask with 3 and 8 before display, not shown as
        // stored.
        mobile = StringUtils.mask(mobile, 3, 8);
        nameView.setText(mobile);

        String uid = session.getUserInfo().uid;
        uidView.setText("UID:" + uid);

        String url = ApiUrls.getUrl("/demoapp/v1/app/qrcode/hengdou");
        String accessToken = session.getToken();
        String deviceId = LocalStore.getInstance().getStoredDeviceId();
        // The QR is not generated locally. The image comes from the endpoint, and the access token
        // and device id are handed to ImageLoader with the URL.
        ImageLoader.load(this, url, accessToken, deviceId, qrCodeView);

        loadMoneyMd5();
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.tv_qr_save:
                handleSaveImage();
                break;
            case R.id.rl_qr_transfer:
                openActivity(MineTransferRecordActivity.class);
                break;
        }
    }

    private void handleSaveImage() {
        // An empty path from ImageSaver is reported as a failure. Any other result is reported as
        // saved to the album.
        String savedPath = ImageSaver.saveToAlbum(this);
        if (StringUtils.isEmpty(savedPath)) {
            showToast("保存失败");
        } else {
            showToast("二维码已保存在您的相册");
        }
    }

    /**
     * Reads the same account endpoint that MineTransferActivity uses, but only moneyMd5 is shown.
     * A null result or a failed request leaves the field unchanged.
     */
    public void loadMoneyMd5() {
        HttpClient.builder()
                .url(ApiUrls.getUrl("/demoapp/v1/app/hengdou/account"))
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((WalletInfo) o);
                    }

                    public void handleResponse(WalletInfo info) {
                        if (info != null) {
                            md5View.setText(info.moneyMd5);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }
}
