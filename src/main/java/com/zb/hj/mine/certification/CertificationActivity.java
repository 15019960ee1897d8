/*
 * Collects a real name and ID card number, enables the submit button only when both fields are
 * non-empty, and on click makes sure the camera permission is granted before starting
 * FaceLiveActivity with both values. Each edit in either field posts message 0 to
 * CertificationHandler, which re-reads both fields and restyles the button. The permission can be
 * granted at click time or later through onRequestPermissionsResult, so both paths build the same
 * Bundle and launch the same screen. When the face check returns result code 10, the success
 * screen opens and this screen finishes.
 */
package com.zb.hj.mine.certification;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.utils.StringUtils;
import com.google.gson.Gson;
import com.zb.hj.R;

import java.util.HashMap;
import java.util.Map;

import base.BaseActivity;
import base.ApiUrls;
import app.api.BaseResponse;

import app.request.HttpClient;
import callback.HttpCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 实名认证页面
 */
public class CertificationActivity extends BaseActivity {

    private EditText nameInput, cardInput;
    private TextView submitButton;
    /**
     * Created with the no-argument Handler constructor while the activity is constructed, so it
     * binds to that thread's Looper, the main thread for activities, which is what lets
     * handleMessage touch views.
     */
    private CertificationHandler handler = new CertificationHandler();
    /**
     * One watcher is shared by both input fields and acts only in afterTextChanged, when the edit
     * has already been applied, so the handler reads the updated text.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Posting defers the button refresh to a later pass of the message loop, and edits to
            // either field feed the same message 0.
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * 更新提交按钮状态 并 提交认证请求
     */
    public class CertificationHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // what 0 recomputes the button state from both fields; what 1 submits the current
            // field values with the card number first, matching submitCertification's parameter
            // order.
            switch (msg.what) {
                case 0://认证提交按钮是否可点击
                    String name = nameInput.getText().toString();
                    String card = cardInput.getText().toString();
                    // Both fields must be non-empty: name "A" with an empty card keeps the button
                    // unclickable. The text is not trimmed here, while the click path trims it
                    // before launching the face check.
                    if (StringUtils.isNotEmpty(name) && StringUtils.isNotEmpty(card)) {
                        submitButton.setBackgroundResource(R.drawable.bg_white_selector_100);
                        submitButton.setTextColor(Color.parseColor("#AE2C24"));
                        submitButton.setClickable(true);
                    } else {
                        submitButton.setBackgroundResource(R.drawable.bg_white30_selector_100);
                        submitButton.setTextColor(Color.parseColor("#ffffff"));
                        submitButton.setClickable(false);
                    }

                    break;

                case 1:
                    submitCertification(cardInput.getText().toString(), nameInput.getText().toString());
                    break;
            }
        }

    }

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_certification);
    }

    @Override
    public void initViews() {
        nameInput = findViewById(R.id.user_name);
        cardInput = findViewById(R.id.user_card);
        submitButton = findViewById(R.id.certification_btn);

        nameInput.addTextChangedListener(textWatcher);
        cardInput.addTextChangedListener(textWatcher);

        submitButton.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so the button is disabled after the listener
        // is attached; the watcher enables it again once both fields hold text.
        submitButton.setClickable(false);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initExtras() {
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.certification_btn://提交实名认证
                // checkPermission returns false both when the permission is missing and right
                // after it has asked the system for it; the 100 passed here must match the request
                // code tested in onRequestPermissionsResult.
                if (checkPermission(this, new String[]{Manifest.permission.CAMERA}, 100)) {
                    Bundle b = new Bundle();
                    b.putString("cardNo", cardInput.getText().toString().trim());
                    b.putString("realName", nameInput.getText().toString().trim());
                    // Request code 101 is not inspected in onActivityResult, which reacts to the
                    // result code alone.
                    startActivityForResult(FaceLiveActivity.class, b, 101);
                } else {
                    // Shown whenever checkPermission returned false, including the moment the
                    // system permission dialog is first requested.
                    showToast("请打开相机权限");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds a JSON body from four string entries: the two user values, the millisecond timestamp
     * as a decimal string, and sig, the md5 of a fixed prefix joined with that same timestamp.
     * Both sig and currentMills come from a single clock read, so they always match; HashMap gives
     * no fixed key order in the JSON.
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

    /**
     * Posts the built body to the authCallback path; any non-null response shows its msg as a
     * toast, and only code 0 opens the success screen and finishes this one.
     */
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
                    }

                    public void handleResponse(BaseResponse response) {
                        if (response != null) {
                            showToast(response.msg);
                            if (response.code == 0) {
                                openActivity(CertificationSuccessActivity.class);
                                finish();
                            }
                        }
                    }
                });
    }

    /**
     * 检查摄像头权限
     */
    public boolean checkPermission(Activity context, String[] permission, int requestcode) {
        // Runtime permissions exist only from API 23 (M); below that the method returns true
        // without checking. Only permission[0] is checked, though the whole array is passed to the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(permission[0]) != PackageManager.PERMISSION_GRANTED) {
                context.requestPermissions(permission, requestcode);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Launches the face check only for request code 100 with a granted first result; an empty
        // grantResults array, which a cancelled request can produce, is stopped by the length
        // check.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Bundle b = new Bundle();
            b.putString("cardNo", cardInput.getText().toString().trim());
            b.putString("realName", nameInput.getText().toString().trim());
            startActivityForResult(FaceLiveActivity.class, b, 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 is the result code FaceLiveActivity sets on success; its failure code 20 and a
        // back-press cancel fall through and leave this form open.
        if (resultCode == 10) {
            openActivity(CertificationSuccessActivity.class);
            finish();
        }
    }

}
