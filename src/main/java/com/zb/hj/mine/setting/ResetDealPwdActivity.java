/*
 * Lets the signed-in user set a new exchange password after SMS verification and an ID card entry.
 * The get-code button starts a 60-second countdown, which DealPwdHandler runs through delayed
 * messages, and asks the server to text the session's mobile number. The text watcher posts input
 * checks to the same handler, which enables submit once the code, password and confirmation fields
 * are all non-empty. Submit validates the fields locally, posts them as JSON, and closes the page
 * when the server answers with code 0.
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
 * 设置兑换密码页面
 */
public class ResetDealPwdActivity extends BaseActivity {
    private TextView submitView;
    private EditText codeEdit;
    private EditText pwdEdit;
    private EditText confirmPwdEdit;
    private EditText idCardEdit;
    /**
     * These are the message codes for DealPwdHandler: start or restart the countdown, advance it
     * by one second, and re-evaluate the submit button.
     */
    private static final int MSG_COUNTDOWN_START = 0;
    private static final int MSG_COUNTDOWN_TICK = 1;
    private static final int MSG_CHECK_INPUT = 2;
    /**
     * This is true from MSG_COUNTDOWN_START until a tick finds countdownSeconds at 0. While it is
     * true, taps on the get-code button do nothing.
     */
    private boolean isCountingDown;
    private TextView getCodeView;
    /**
     * Holds the seconds left to show. It is set to 60 on every start, drops by one per tick, and
     * is forced to 0 when the SMS request fails.
     */
    private int countdownSeconds = 60;

    /**
     * Built with Handler's no-argument constructor during construction, so it binds to the looper
     * of the thread creating the activity. Countdown ticks and input checks all run there, one
     * message at a time.
     */
    private DealPwdHandler countdownHandler = new DealPwdHandler();

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_reset_deal);
    }

    @Override
    public void initTitle() {
        setTitle("修改兑换密码");
    }

    @Override
    public void initViews() {
        codeEdit = findViewById(R.id.ed_deal_yzm);
        pwdEdit = findViewById(R.id.ed_deal_pwd);
        confirmPwdEdit = findViewById(R.id.ed_deal_pwd_ag);
        idCardEdit = findViewById(R.id.ed_deal_idcard);

        getCodeView = findViewById(R.id.tv_deal_yzm);
        submitView = findViewById(R.id.tv_deal_submit);
        getCodeView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        // The ID card field has no watcher, so it does not affect whether submit is enabled. It is
        // checked only when submit is tapped.
        codeEdit.addTextChangedListener(inputWatcher);
        pwdEdit.addTextChangedListener(inputWatcher);
        confirmPwdEdit.addTextChangedListener(inputWatcher);
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            // 提交
            case R.id.tv_deal_submit:
                String mobile = UserSession.getInstance().getMobile();
                String newPwd = pwdEdit.getText().toString().trim();
                String confirmPwd = confirmPwdEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                String idCard = idCardEdit.getText().toString().trim();
                // The checks run in the order password, code, match, ID card, and the first
                // failure shows its toast and returns. Values were trimmed above, so a field
                // holding only spaces counts as empty, and "abc " matches "abc".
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

                if (StringUtils.isEmpty(idCard)) {
                    showToast("请输入身份证号");
                    return;
                }
                resetDealPassword(mobile, newPwd, confirmPwd, code, idCard);
                break;
            // 获取验证码
            case R.id.tv_deal_yzm:
                // The countdown starts on the tap, before the request answers, so further taps
                // during the request are ignored.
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
        // The signature is the MD5 of a fixed prefix followed by the current time in milliseconds.
        // The same millisecond value is sent next to it as currentMills.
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
                        // Starting again when the server accepts the request resets the display to
                        // 60 from the moment of the answer. The handler drops the pending tick
                        // first, so only one tick chain runs.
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
     * @param idCard      身份证号
     */
    private RequestBody buildResetDealBody(String mobile, String newPwd, String confirmPwd, String code, String idCard) {
        // All five values go out as JSON strings in one object. confirmPassword always equals
        // newPassword here, because submit only reaches this point after the two matched.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("newPassword", newPwd);
        params.put("confirmPassword", confirmPwd);
        params.put("verificationCode", code);
        params.put("idCard", idCard);
        String json = new Gson().toJson(params);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }


    /**
     * 重置密码
     */
    public void resetDealPassword(String mobile, String newPwd, String confirmPwd, String code, String idCard) {
        // Any reply shows the server message, and only code 0 closes the page. Otherwise the
        // fields stay filled so the user can retry. No activity result is set and the session is
        // left as is.
        HttpClient.builder()
                .url(ApiUrls.getUrl("/xiangjia/v1/app/user/resetPayPassword"))
                .body(buildResetDealBody(mobile, newPwd, confirmPwd, code, idCard))
                .build()
                .execute(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((BaseResponse) data);
            }

            public void handleResponse(BaseResponse response) {
                if (response != null) {
                    showToast(response.msg);
                    if (response.code == 0) {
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
    public class DealPwdHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 开始倒计时
                case MSG_COUNTDOWN_START:
                    // Trace: start shows "60s", sets 60 and posts a tick. The tick a second later
                    // shows "60s" again and drops to 59. The tick that shows "1s" drops to 0, and
                    // the next tick restores the button, so the wait is about 61 seconds.
                    // removeMessages stops a second start from adding a parallel chain that would
                    // count down twice as fast.
                    getCodeView.setText("60s后重试");
                    getCodeView.setTextColor(Color.parseColor("#999999"));
                    countdownSeconds = 60;
                    countdownHandler.removeMessages(MSG_COUNTDOWN_TICK);
                    countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
                    isCountingDown = true;
                    break;

                // 倒计时消息
                case MSG_COUNTDOWN_TICK:
                    // A tick re-posts itself only while seconds remain, so the chain ends by
                    // itself once it reaches 0.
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
                    // These texts are not trimmed, so spaces alone enable submit. The trimmed
                    // checks on tap then reject such input.
                    String code = codeEdit.getText().toString();
                    String pwd = pwdEdit.getText().toString();
                    String confirmPwd = confirmPwdEdit.getText().toString();
                    boolean isInputEnabled = StringUtils.isNotEmpty(code) && StringUtils.isNotEmpty(pwd) && StringUtils.isNotEmpty(confirmPwd);
                    if (isInputEnabled) {
                        submitView.setBackgroundResource(R.drawable.bg_main_selector_100);
                        submitView.setTextColor(Color.parseColor("#FFFFFF"));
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
            // Every edit to the three watched fields posts a check rather than running it inline.
            // The check then runs on the handler after this callback returns.
            countdownHandler.sendEmptyMessage(MSG_CHECK_INPUT);
        }
    };
}
