/*
 * Shows the user's avatar from the session and, once the server answers, the real name and ID
 * number on record. initData starts the avatar load and the GET request together. The callback
 * fills the two text views through showInfo, so they stay empty until a response arrives or a
 * toast reports the failure.
 */
package com.zb.hj.mine.certification;

import android.view.View;
import android.widget.TextView;

import com.network.imageload.ImageLoader;
import com.zb.hj.R;
import com.zb.hj.widget.CircleImageView;

import base.BaseActivity;
import base.ApiUrls;

import app.session.UserSession;
import app.model.auth.RealNameResponse;
import app.request.HttpClient;
import callback.HttpCallback;

/**
 * 实名认证成功页面
 */
public class CertificationSuccessActivity extends BaseActivity {

    private TextView nameText, cardText;
    private CircleImageView avatarView;

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_certification_success);
    }

    @Override
    public void initTitle() {
        setTitleText("身份认证");
    }

    @Override
    public void initViews() {
        nameText = findViewById(R.id.tv_suc_name);
        cardText = findViewById(R.id.tv_suc_card);
        avatarView = findViewById(R.id.iv_suc_avatar);
    }

    @Override
    public void initData() {
        // The head picture comes from the UserSession singleton, with default_avatar passed for
        // both fallback image arguments of the loader.
        ImageLoader.load(CertificationSuccessActivity.this, UserSession.getInstance().getHeadPic(), R.mipmap.default_avatar, R.mipmap.default_avatar, avatarView);
        loadRealAuthInfo();
    }

    @Override
    public void initExtras() {

    }

    @Override
    public void onClickEvent(View v) {
    }

    /**
     * Each value gets a fixed label prefix; a null value appears as the text "null", because Java
     * string concatenation converts null that way.
     */
    public void showInfo(String name, String card) {
        nameText.setText("姓名：" + name);
        cardText.setText("身份证号：" + card);
    }

    /**
     * Plain GET with no body; a transport failure reaches onFailure and shows a toast, while a
     * null response is ignored silently.
     */
    public void loadRealAuthInfo() {
        HttpClient.builder()
                .url(ApiUrls.buildUrl("/xiangjia/v1/app/userInfo/realAuth/info"))
                .build()
                .get(new HttpCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((RealNameResponse) o);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        showToast("获取实名信息失败，请稍候重试");
                    }

                    public void handleResult(RealNameResponse response) {
                        if (response != null) {
                            showInfo(response.realName, response.cardNo);
                        }
                    }
                });
    }
}
