/*
 * Transfers an amount to another user identified by a scanned QR payload. initData parses the scan
 * result into the recipient's mobile, uid and moneyMd5 before loadData displays them. loadAccount
 * then fills in the balance, fee rate and pay-password flag, and AmountHandler caps the typed
 * amount while updating the count and fee. Submitting asks for the pay password in a dialog and
 * sends the recipient uid, the capped amount and the password. Success opens the transfer history
 * and closes this screen.
 */
package com.zb.hj.mine.capture;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.utils.StringUtils;
import com.zb.hj.R;
import com.zb.hj.mine.setting.ResetDealPwdActivity;

import base.ApiUrls;
import base.BaseActivity;
import app.api.BaseResponse;
import callback.HttpCallback;
import app.update.DialogUtils;
import app.request.HttpClient;
import app.session.UserSession;
import app.model.wallet.WalletInfo;

public class MineTransferActivity extends BaseActivity {
    private TextView nameView;
    private TextView uidView;
    private TextView feeView;
    private TextView countView;
    private TextView levelView;
    private TextView hengdouView;
    private TextView usedView;
    private TextView mobileView;
    private TextView md5View;
    private EditText amountInput;
    private TextView submitView;

    /**
     * Raw text from the scanResult extra, parsed as a URI whose query string carries the recipient
     * fields.
     */
    private String scanResult;
    /**
     * The recipient's mobile from the scan. It is separate from the local user's masked mobile
     * shown in loadData.
     */
    private String mobile;
    /**
     * Fee rate from the account. The fee shown is the amount multiplied by this value.
     */
    private float transferFee;
    /**
     * Last amount computed by AmountHandler, already capped at the balance. transfer sends this
     * value, not the raw field text.
     */
    private float transferAmount;

    /**
     * Stays false until loadAccount succeeds. A submit tap before the account arrives therefore
     * sends the user to set a password.
     */
    private boolean hasPayPassword;

    private AmountHandler handler = new AmountHandler();
    /**
     * Transferable amount taken from transferHendouAmount, used as the upper limit for the amount
     * field.
     */
    private float balance;
    private String moneyMd5;
    private String uid;

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_mine_transfer);
    }

    @Override
    public void initTitle() {
        setTitleText("转赠亨通宝");
    }

    @Override
    public void initView() {
        nameView = findViewById(R.id.tv_my_name);
        uidView = findViewById(R.id.tv_my_uid);
        feeView = findViewById(R.id.tv_transfer_fee);
        countView = findViewById(R.id.tv_transfer_count);
        levelView = findViewById(R.id.tv_transfer_my_level);
        hengdouView = findViewById(R.id.tv_transfer_ht_account);
        usedView = findViewById(R.id.tv_transfer_used);
        amountInput = findViewById(R.id.ed_transfer_count);
        mobileView = findViewById(R.id.tv_transfer_mobile);
        md5View = findViewById(R.id.tv_transfer_md5);
        submitView = findViewById(R.id.tv_transfer_submit);


        submitView.setOnClickListener(this);
        amountInput.addTextChangedListener(textWatcher);
    }

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            scanResult = extras.getString("scanResult");
            parseScanResult();
        }
    }

    @Override
    public void loadData() {
        UserSession session = UserSession.getInstance();
        String mobile = session.getMobile();
        mobile = StringUtils.mask(mobile, 3, 8);
        nameView.setText(mobile);

        String uid = session.getUserInfo().uid;
        uidView.setText("UID:" + uid);
        // Depends on initData having already run parseScanResult. Without a scanResult extra these
        // values stay null.
        md5View.setText(moneyMd5);
        mobileView.setText(this.mobile + "  UID: " + this.uid);

        loadAccount();
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.tv_transfer_submit:
                handleTransfer();
                break;
        }
    }

    /**
     * Checks only that the field text is non-empty. The capped transferAmount is what gets sent,
     * and the password comes from the dialog callback.
     */
    private void handleTransfer() {
        if (hasPayPassword) {
            String amount = amountInput.getText().toString();
            if (!StringUtils.isEmpty(amount)) {
                DialogUtils.showPasswordDialog(this, true, (password) -> {
                    startTransfer(password);
                });
            } else {
                showToast("请输入转赠数量");
            }
        } else {
            showToast("请先去设置兑换密码");
            openActivity(ResetDealPwdActivity.class);
        }

    }

    private void startTransfer(String password) {
        transfer(password);
    }

    public void loadAccount() {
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
                            hengdouView.setText(info.hengdouAmount);
                            levelView.setText("V" + info.level);
                            // The cap for the amount field is the transferable amount, not
                            // hengdouAmount.
                            balance = info.transferHendouAmount;
                            usedView.setText("" + info.transferHendouAmount);
                            transferFee = info.transferFee;
                            hasPayPassword = info.hasPayPassword;
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Without the account the fee, cap and password state are unknown.
                        showToast("获取账户信息失败，请稍候重试");
                        finish();
                    }
                });
    }

    /**
     * The amount is sent as the float's string form, so 12.5 becomes "12.5" and 10 becomes "10.0".
     * On code 0 the password dialog is dismissed before the history screen opens.
     */
    public void transfer(String payPassword) {
        HttpClient.builder()
                .url(ApiUrls.getUrl("/demoapp/v1/app/hengdou/transfer"))
                .addParam("ruid", uid)
                .addParam("amount", transferAmount + "")
                .addParam("payPassword", payPassword)
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((BaseResponse) o);
                    }

                    public void handleResponse(BaseResponse response) {
                        if (response != null) {
                            if (response.code == 0) {
                                DialogUtils.dismissCurrentDialog();
                                showToast("转账成功");
                                openActivity(MineTransferRecordActivity.class);
                                MineTransferActivity.this.finish();
                            } else {
                                showToast(response.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit posts message 0. The handler reads the field itself, so the edited text is
            // not passed along.
            handler.sendEmptyMessage(0);
        }
    };

    public void parseScanResult() {
        // Reads mobile, uid and moneyMd5 from the query string, and any missing key leaves its
        // field null. Example: a payload whose query is only uid=42 sets uid to "42" and leaves
        // mobile and moneyMd5 null.
        Uri uri = Uri.parse(this.scanResult);
        if (uri != null) {
            mobile = uri.getQueryParameter("mobile");
            uid = uri.getQueryParameter("uid");
            moneyMd5 = uri.getQueryParameter("moneyMd5");
        }
    }

    // Caps the entered amount at the transferable balance and updates count and fee
    private class AmountHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String amountStr = amountInput.getText().toString().trim();
                float amount = StringUtils.toFloat(amountStr);
                // Example: with a balance of 50 and an input of 80, the field is rewritten to
                // "50.0", which fires the watcher again. The second pass finds 50 is not above 50
                // and stops. transferAmount becomes 50, and at a fee rate of 0.5 the fee shown is
                // 25.0.
                if (amount > balance) {
                    amountInput.setText("" + balance);
                    amount = balance;
                }
                transferAmount = amount;
                countView.setText("" + amount);
                feeView.setText("" + amount * transferFee);
            }
        }
    }
}
