/*
 * Security settings menu: it opens the login-password and exchange-password pages, shows the app
 * version, and logs out. Logging out clears UserSession, opens LoginActivity and closes this page.
 * The same jump to login happens when a child page returns result code 100, which
 * ResetLoginPwdActivity sets after its own logout.
 */
package com.zb.hj.mine.setting;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zb.hj.R;
import com.zb.hj.login.LoginActivity;

import base.BaseActivity;

import app.device.DeviceUtils;

import app.session.UserSession;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {
    private LinearLayout loginPwdLayout;
    private LinearLayout dealPwdLayout;
    private TextView versionView;
    private LinearLayout logoutLayout;

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_settings);
    }

    @Override
    public void initTitle() {
        setTitle("安全设置");
    }

    @Override
    public void initViews() {
        logoutLayout = findViewById(R.id.ll_logout);
        loginPwdLayout = findViewById(R.id.modify_login_pwd);
        dealPwdLayout = findViewById(R.id.modify_deal_pwd);
        versionView = findViewById(R.id.tv_version_name);
        logoutLayout.setOnClickListener(this);
        dealPwdLayout.setOnClickListener(this);
        loginPwdLayout.setOnClickListener(this);
    }

    /**
     * 刷新版本号
     */
    @Override
    public void refreshData() {
        versionView.setText("版本号：" + DeviceUtils.getAppVersionName());
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            // 设置登录密码
            case R.id.modify_login_pwd:
                // Request codes 100 and 101 are never read back. onActivityResult decides on the
                // result code alone.
                startActivityForResult(ResetLoginPwdActivity.class, null, 100);
                break;
            case R.id.modify_deal_pwd:
                startActivityForResult(ResetDealPwdActivity.class, null, 101);
                break;
            case R.id.ll_logout:
                //  退出登录
                UserSession.getInstance().logout();
                openActivity(LoginActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is ignored. ResetDealPwdActivity sets no result, so returning from it leaves
        // this page open.
        if (resultCode == 100) {
            //  修改登录密码后要重新登录
            openActivity(LoginActivity.class);
            finish();
        }
    }

    @Override
    public void onPageStop() {

    }

}
