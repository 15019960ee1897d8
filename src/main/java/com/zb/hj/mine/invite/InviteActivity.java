/*
 * Shows the signed-in user's invite card: avatar, name, invite code, and a QR code of a download
 * link that carries the same code. refreshData reads everything from the UserSession singleton and
 * fills the views found in initViews, so initViews must run first. Tapping the share button hides
 * it and asks the user to take a screenshot.
 */
package com.zb.hj.mine.invite;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.StatusBarUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.network.imageload.ImageLoader;
import com.zb.hj.R;
import com.zb.hj.widget.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import base.BaseActivity;

import app.session.UserSession;

/**
 * 邀请页面
 */
public class InviteActivity extends BaseActivity {
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView codeView;
    private ImageView qrCodeView;
    private TextView shareButton;


    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_invite);
        StatusBarUtils.setStatusBar(this, true, true);
    }


    @Override
    public void initViews() {
        avatarView = findViewById(R.id.invite_avatar);
        nameView = findViewById(R.id.invite_name);
        codeView = findViewById(R.id.invite_code);
        qrCodeView = findViewById(R.id.invite_black_code);
        shareButton = findViewById(R.id.btn_invite);
        // The share button gets its own listener because onClickEvent below is empty.
        shareButton.setOnClickListener(this::onInviteClicked);
    }

    /**
     * Nothing in this class makes the button visible again, so it stays hidden while this activity
     * lives.
     */
    private void onInviteClicked(View view) {
        shareButton.setVisibility(View.GONE);
        showToast("请截图分享");
    }

    @Override
    public void refreshData() {
        // The user's tcode is appended to the link as is. The resulting text is exactly what the
        // QR code stores.
        String inviteUrl = "http://m.app.example/download?code=" + UserSession.getInstance().getUserInfo().tcode;
        Bitmap qrBitmap = createQrCode(inviteUrl);
        qrCodeView.setImageBitmap(qrBitmap);

        //  加载头像
        String headPic = UserSession.getInstance().getHeadPic();
        ImageLoader.load(this, headPic, R.mipmap.default_avatar, R.mipmap.default_avatar, avatarView);
        nameView.setText(UserSession.getInstance().getUsername());

        if (UserSession.getInstance().getUserInfo() != null) {
            codeView.setText("邀请码：" + UserSession.getInstance().getUserInfo().tcode);
        }
    }

    /**
     * 生成二维码
     */
    public Bitmap createQrCode(String url) {
        // The hints set medium error correction, UTF-8 text and a one-module quiet zone. The image
        // is 400 by 400 pixels. On a WriterException the trace is printed and null is returned,
        // and refreshData passes that null to the image view unchanged.
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");//指定编码方式
        hints.put(EncodeHintType.MARGIN, 1);
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        Bitmap bitmap = null;
        try {
            bitmap = barcodeEncoder.encodeBitmap(url, BarcodeFormat.QR_CODE, 400, 400, hints);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onPageStop() {

    }


    @Override
    public void onClickEvent(View view) {

    }

    @Override
    public void initTitle() {

    }
}
