/*
 * Lets the signed-in user replace the login password after an SMS check to the session's mobile
 * number. LoginPwdHandler runs the 60-second resend countdown and toggles the submit button in
 * response to messages from the code button, the SMS callback and a shared text watcher. Submit
 * validates the fields and sends them as JSON. On success it logs the session out and returns
 * result code 100 to the caller.
 */
package com.zb.hj.mine.setting;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.utils.StringUtils;
import com.google.gson.Gson;
import com.zb.hj.R;

import java.util.HashMap;
import java.util.Map;

import app.request.HttpClient;
import app.session.UserSession;

import callback.HttpCallback;

import base.ApiUrls;
import base.BaseActivity;
import app.api.BaseResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 设置登录密码页面
 */
public class ResetLoginPwdActivity extends BaseActivity {
    private TextView submitView;
    private EditText codeEdit;
    private EditText pwdEdit;
    private EditText confirmPwdEdit;
    /**
     * These are the message codes for LoginPwdHandler: start or restart the countdown, advance it
     * by one second, and re-check whether submit may be enabled.
     */
    private static final int MSG_COUNTDOWN_START = 0;
    private static final int MSG_COUNTDOWN_TICK = 1;
    private static final int MSG_CHECK_INPUT = 2;
    /**
     * Set by MSG_COUNTDOWN_START and cleared only when a tick finds countdownSeconds at 0. While
     * it is set, get-code taps are ignored.
     */
    private boolean isCountingDown;
    private TextView getCodeView;
    /**
     * Holds the seconds remaining. It is reset to 60 on each start, decremented per tick, and set
     * to 0 by a failed SMS request so the next tick frees the button.
     */
    private int countdownSeconds = 60;

    /**
     * Built with Handler's no-argument constructor while the activity is constructed, so it uses
     * that thread's looper. All countdown and input-check work runs on it in message order.
     */
    private LoginPwdHandler countdownHandler = new LoginPwdHandler();

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_reset_login);
    }

    @Override
    public void initTitle() {
        setTitle("修改登录密码");
    }

    @Override
    public void initViews() {
        codeEdit = findViewById(R.id.ed_reset_yzm);
        pwdEdit = findViewById(R.id.ed_reset_pwd);
        confirmPwdEdit = findViewById(R.id.ed_reset_pwd_ag);
        getCodeView = findViewById(R.id.tv_reset_yzm);
        submitView = findViewById(R.id.tv_reset_submit);
        getCodeView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        codeEdit.addTextChangedListener(inputWatcher);
        pwdEdit.addTextChangedListener(inputWatcher);
        confirmPwdEdit.addTextChangedListener(inputWatcher);
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            // 提交
            case R.id.tv_reset_submit:
                String mobile = UserSession.getInstance().getMobile();
                String newPwd = pwdEdit.getText().toString().trim();
                String confirmPwd = confirmPwdEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                // The checks stop at the first failure: empty password, empty code, then a
                // mismatch. The inputs are trimmed, so "  " counts as empty, and a confirmation
                // that differs only by edge spaces still matches.
                if (StringUtils.isEmpty(newPwd)) {
                    showToast("请输入密码");
                    return;
                }

                if (StringUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }

                if (!TextUtils.equals(newPwd, confirmPwd)) {
                    showToast("确认密码不正确");
                    return;
                }

                resetLoginPassword(mobile, newPwd, confirmPwd, code);

                break;
            // 获取验证码
            case R.id.tv_reset_yzm:
                // The countdown begins on the tap itself. A second tap while the request is
                // pending finds isCountingDown true and sends nothing.
                if (!isCountingDown) {
                    countdownHandler.sendEmptyMessage(MSG_COUNTDOWN_START);
                    String phone = UserSession.getInstance().getMobile();
                    sendSmsCode(phone);
                }
                break;
            default:
                break;
        }
    }

    public void sendSmsCode(String mobile) {
        // The sig value is the MD5 of a fixed prefix joined to the current millisecond time. That
        // same time goes out as currentMills.
        long currentTime = System.currentTimeMillis();
        String signText = "SIGN_SECRET_PLACEHOLDER" + currentTime;
        final String sig = StringUtils.md5(signText);

        HttpClient.builder()
                .url(ApiUrls.getUrl("/xiangjia/v1/app/sms/login/vCode"))
                .addParam("mobile", mobile)
                .addParam("sig", sig)
                .addParam("currentMills", String.valueOf(currentTime))
                .build()
                .execute(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((BaseResponse) data);
            }

            public void handleResponse(BaseResponse response) {
                if (response != null) {
                    if (response.code != 0) {
                        showToast(response.msg);
                    } else {
                        // A successful answer restarts the countdown at 60. The handler removes
                        // the pending tick first, so the display does not count down twice per
                        // second.
                        countdownHandler.sendEmptyMessage(MSG_COUNTDOWN_START);
                    }
                } else {
                    showToast("获取验证码失败，请稍候重试");
                }
            }

            @Override
            public void onError(int code, String msg) {
                showToast("获取验证码失败，请稍候重试");
                // The next tick finds 0 and frees the button, as no code was sent.
                countdownSeconds = 0;
            }
        });
    }


    /**
     * 重置密码请求数据
     *
     * @param mobile      手机号
     * @param newPwd      新密码
     * @param confirmPwd  确认新密码
     * @param code        验证码
     */
    private RequestBody buildResetLoginBody(String mobile, String newPwd, String confirmPwd, String code) {
        // The four fields are serialized by Gson into one JSON object of strings. confirmPassword
        // repeats newPassword, since submit only reaches this point after they matched.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("newPassword", newPwd);
        params.put("confirmPassword", confirmPwd);
        params.put("verificationCode", code);
        String json = new Gson().toJson(params);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }


    /**
     * 重置密码
     */
    public void resetLoginPassword(String mobile, String newPwd, String confirmPwd, String code) {
        // The request goes to the resetPassword endpoint with the JSON body. Any failure shows a
        // generic toast and keeps the page open.
        HttpClient.builder()
                .url(ApiUrls.getUrl("/xiangjia/v1/app/user/resetPassword"))
                .body(buildResetLoginBody(mobile, newPwd, confirmPwd, code))
                .build()
                .execute(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((BaseResponse) data);
            }

            // The server message is shown in every case. On code 0 the session is cleared with
            // logout before the result is set.
            public void handleResponse(BaseResponse response) {
                if (response != null) {
                    showToast(response.msg);
                    if (response.code == 0) {
                        UserSession.getInstance().logout();
                        // SettingActivity.onActivityResult checks for 100 and sends the user to
                        // the login page.
                        setResult(100);
                        finish();
                    }
                } else {
                    showToast("重置密码失败，请稍候重试");
                }
            }

            @Override
            public void onError(int code, String msg) {
                showToast("重置密码失败，请稍候重试");
            }
        });
    }

    /**
     * 处理事件
     */
    public class LoginPwdHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 开始倒计时
                case MSG_COUNTDOWN_START:
                    // Trace: start shows "60s" and sets 60. The first tick shows "60s" and leaves
                    // 59. The tick showing "1s" leaves 0, and the next tick restores the red
                    // "获取验证码" label, so about 61 seconds pass. removeMessages keeps only one tick
                    // chain alive when start arrives twice.
                    getCodeView.setText("60s后重试");
                    getCodeView.setTextColor(Color.parseColor("#999999"));
                    countdownSeconds = 60;
                    countdownHandler.removeMessages(MSG_COUNTDOWN_TICK);
                    countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
                    isCountingDown = true;
                    break;

                // 倒计时消息
                case MSG_COUNTDOWN_TICK:
                    // The tick re-posts itself only while seconds remain, so the chain stops on
                    // its own.
                    if (countdownSeconds > 0) {
                        String desc = countdownSeconds + "s后重试";
                        getCodeView.setTextColor(Color.parseColor("#999999"));
                        getCodeView.setText(desc);
                        countdownSeconds--;
                        countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
                    } else {
                        getCodeView.setText("获取验证码");
                        getCodeView.setTextColor(Color.parseColor("#AE2C24"));
                        isCountingDown = false;
                    }
                    break;

                // 检查输入是否完整
                case MSG_CHECK_INPUT:
                    // There is no trimming here, so whitespace enables submit. The trimmed checks
                    // on tap then show the "empty" toast.
                    String code = codeEdit.getText().toString();
                    String pwd = pwdEdit.getText().toString();
                    String confirmPwd = confirmPwdEdit.getText().toString();
                    boolean isInputEnabled = StringUtils.isNotEmpty(code) && StringUtils.isNotEmpty(pwd) && StringUtils.isNotEmpty(confirmPwd);
                    if (isInputEnabled) {
                        submitView.setBackgroundResource(R.drawable.bg_main_selector_100);
                        submitView.setTextColor(Color.parseColor("#FFFFFF"));
                        // setClickable toggles whether taps reach onClickEvent, and the colours
                        // mirror that state.
                        submitView.setClickable(true);
                    } else {
                        submitView.setBackgroundResource(R.drawable.bg_main30_selector_100);
                        submitView.setTextColor(Color.parseColor("#99FFFFFF"));
                        submitView.setClickable(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPageStop() {

    }

    @Override
    public void refreshData() {

    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit to the code, password or confirmation field posts a check, and the handler
            // then re-evaluates all three fields.
            countdownHandler.sendEmptyMessage(MSG_CHECK_INPUT);
        }
    };
}
