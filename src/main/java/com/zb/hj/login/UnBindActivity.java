/*
 * Unbinds an account from its device. The user enters a mobile number and requests an SMS code,
 * then submits the code and password as JSON to the unbind endpoint, and the screen closes when
 * the server answers with code 0. All view updates for the resend label and the submit button
 * happen in one CountdownHandler. The click handlers, the SMS callback and the text watcher only
 * post messages to it. The countingDown flag and remainingSeconds are shared by the click path,
 * the network callbacks and the handler, and onDestroy clears the handler's queue.
 */
package com.zb.hj.login;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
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

import base.ApiUrls;
import base.BaseActivity;
import app.api.BaseResponse;
import callback.HttpCallback;
import app.request.HttpClient;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UnBindActivity extends BaseActivity {
    private EditText mobileInput;
    private EditText codeInput;
    private EditText passwordInput;
    private TextView sendCodeView;
    private TextView submitView;
    /**
     * Seconds left before a code can be requested again. MSG_START_COUNTDOWN resets it to 60, each
     * MSG_TICK lowers it by one, and a failed SMS request forces it to 0.
     */
    private int remainingSeconds = 60;

    /**
     * Message codes that CountdownHandler handles. Start restarts the 60-second countdown, tick
     * moves it on by one second, and refresh re-checks whether submit should be enabled.
     */
    private static final int MSG_START_COUNTDOWN = 0;
    private static final int MSG_TICK = 1;
    private static final int MSG_REFRESH_SUBMIT = 2;

    /**
     * Created with the thread that builds the activity, normally the main thread, so its messages
     * run where views may be touched.
     */
    private CountdownHandler handler = new CountdownHandler();
    /**
     * True from the start message until a tick finds remainingSeconds at 0. While it is true, taps
     * on the send-code view do nothing.
     */
    private boolean countingDown;

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_unbind_device);
    }

    @Override
    public void initTitle() {
        setTitleText("解绑账号");
    }

    @Override
    public void initView() {
        mobileInput = findViewById(R.id.ed_unbind_mobile);
        codeInput = findViewById(R.id.ed_unbind_yzm);
        passwordInput = findViewById(R.id.ed_unbind_pwd);
        sendCodeView = findViewById(R.id.tv_unbind_yzm);
        submitView = findViewById(R.id.tv_unbind_submit);
        sendCodeView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        // Both fields share one watcher, so any edit to either one re-checks the submit button.
        // The mobile field is not watched and does not affect the button.
        codeInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
    }

    @Override
    public void initData() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.tv_unbind_yzm:
                handleSendCode();
                break;
            case R.id.tv_unbind_submit:
                handleSubmit();
                break;

        }
    }

    /**
     * Checks happen in order. An empty number shows one toast and a number that
     * StringUtils.isMobile rejects shows another. Only a valid number with no countdown running
     * starts the countdown and sends the request. Because the countdown starts before the request
     * returns, a second tap during a slow request is ignored.
     */
    private void handleSendCode() {
        String mobile = mobileInput.getText().toString().trim();
        if (!StringUtils.isEmpty(mobile)) {
            if (StringUtils.isMobile(mobile)) {
                if (!countingDown) {
                    handler.sendEmptyMessage(MSG_START_COUNTDOWN);
                    sendSmsCode(mobile);
                }
            } else {
                showToast("手机号格式不正确");
            }
        } else {
            showToast("请输入手机号");
        }
    }

    /**
     * Checks the code first, then the password, so empty code and empty password together give
     * only the code toast. The mobile number is sent trimmed but is not validated on this path.
     */
    private void handleSubmit() {
        String mobile = mobileInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        if (!StringUtils.isEmpty(code)) {
            if (!StringUtils.isEmpty(password)) {
                doSubmit(mobile, password, code);
            } else {
                showToast("请输入密码");
            }
        } else {
            showToast("请输入验证码");
        }
    }

    /**
     * Signs the request with an MD5 of a fixed prefix joined to the current epoch milliseconds,
     * and sends those same milliseconds as currentMills. A reply with code 0 restarts the
     * countdown at 60. Any other code shows the server message and leaves the running countdown
     * alone.
     */
    public void sendSmsCode(String phone) {
        long currentMills = System.currentTimeMillis();
        String sig = StringUtils.md5("SIGN_SALT_PLACEHOLDER" + currentMills);
        HttpClient.builder()
                .url(ApiUrls.getUrl("/demoapp/v1/app/sms/vCode"))
                .addParam("mobile", phone)
                .addParam("sig", sig)
                .addParam("currentMills", "" + currentMills)
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((BaseResponse) o);
                    }

                    public void handleResponse(BaseResponse response) {
                        if (response != null) {
                            if (response.code == 0) {
                                handler.sendEmptyMessage(MSG_START_COUNTDOWN);
                            } else {
                                showToast(response.msg);
                            }
                        } else {
                            showToast("获取验证码失败，请稍候重试");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showToast("获取验证码失败，请稍候重试");
                        // The next tick finds 0 and frees the button, as no code was sent.
                        remainingSeconds = 0;
                    }
                });

    }

    /**
     * Gson serialises the three fields into one JSON object with keys mobile, password and
     * verificationCode, and the result is wrapped as a UTF-8 application/json body. HashMap gives
     * the keys no fixed order.
     */
    private RequestBody buildUnbindBody(String phone, String psw, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("password", psw);
        params.put("verificationCode", code);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    /**
     * The server message is shown for every non-null reply, and only code 0 closes the screen.
     * With a wrong code the entered values stay in place for another try.
     */
    public void doSubmit(String mobile, String pwd, String code) {
        HttpClient.builder()
                .url(ApiUrls.getUrl("/demoapp/v1/app/user/unbindDevice"))
                .body(buildUnbindBody(mobile, pwd, code))
                .build()
                .post(new HttpCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((BaseResponse) o);
                    }

                    public void handleResponse(BaseResponse response) {
                        if (response != null) {
                            showToast(response.msg);
                            if (response.code == 0) {
                                UnBindActivity.this.finish();
                            }
                        } else {
                            showToast("解绑账号失败，请稍候重试");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showToast("解绑账号失败，请稍候重试");
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // Drops pending ticks, so none reaches the views after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Only afterTextChanged does any work, and it posts a refresh message instead of touching the
     * button directly.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            handler.sendEmptyMessage(MSG_REFRESH_SUBMIT);
        }
    };

    // Drives the resend countdown and the submit button state
    public class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Shows the full 60 seconds at once and schedules the first tick one second later.
                // Pending ticks are removed first, so a second start does not run two tick chains
                // side by side.
                case MSG_START_COUNTDOWN:
                    sendCodeView.setText("60s后重试");
                    sendCodeView.setTextColor(Color.parseColor("#999999"));
                    remainingSeconds = 60;
                    handler.removeMessages(MSG_TICK);
                    handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
                    countingDown = true;
                    break;
                case MSG_TICK:
                    // Example: after a start, remainingSeconds is 60, so the first tick shows 60
                    // again and lowers it to 59. The label reaches 1 about 60 seconds after the
                    // start. The next tick finds 0, restores the label and its colour, and clears
                    // countingDown.
                    if (remainingSeconds > 0) {
                        String text = remainingSeconds + "s后重试";
                        sendCodeView.setTextColor(Color.parseColor("#999999"));
                        sendCodeView.setText(text);
                        remainingSeconds--;
                        handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
                    } else {
                        sendCodeView.setText("获取验证码");
                        sendCodeView.setTextColor(Color.parseColor("#AE2C24"));
                        countingDown = false;
                    }
                    break;
                // Enables submit only when both the code and the password text are non-empty.
                // Otherwise it switches to the faded background and translucent text colour and
                // turns clicking off.
                case MSG_REFRESH_SUBMIT:
                    String code = codeInput.getText().toString();
                    String pwd = passwordInput.getText().toString();
                    boolean codeFilled = StringUtils.isNotEmpty(code);
                    boolean pwdFilled = StringUtils.isNotEmpty(pwd);
                    if (codeFilled && pwdFilled) {
                        submitView.setBackgroundResource(R.drawable.bg_main_selector_100);
                        submitView.setTextColor(Color.parseColor("#FFFFFF"));
                        submitView.setClickable(true);
                    } else {
                        submitView.setBackgroundResource(R.drawable.bg_main30_selector_100);
                        submitView.setTextColor(Color.parseColor("#99FFFFFF"));
                        submitView.setClickable(false);
                    }
                    break;
            }
        }
    }
}
