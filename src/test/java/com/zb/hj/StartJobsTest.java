/*
 * Drives each start-up screen through its real views against the replacement server. Helpers set
 * field text and then idle the main looper so watchers and posted work run. Other helpers find a
 * view inside whichever dialog is showing and read the next activity a screen started. login() is
 * shared by several tests and leaves a stored token behind, so logout() after every test returns
 * the session to logged out. Toast, dialog and button texts are compared verbatim, so any change
 * in the app's wording breaks these tests.
 */
package com.zb.hj;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zb.hj.base.web.WebViewActivity;
import com.zb.hj.login.LoginActivity;
import com.zb.hj.login.RegisterActivity;
import com.zb.hj.login.UnBindActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import app.NetTestBase;
import app.session.UserSession;
import app.store.LocalStore;
import base.BaseActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, login, register, unbind and the main shell, each from the screen the app starts it on. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends NetTestBase {

    /**
     * Runs after each test so that a session from login(), or from the stored-token path, cannot
     * make the next LoginActivity or MainActivity skip its form.
     */
    @After
    public void logout() {
        UserSession.getInstance().logout();
    }

    /**
     * Hands the click to the base class's toastAfter as the action, together with the exact toast
     * text expected from it.
     */
    static void tapForToast(View v, String toast) throws Exception {
        toastAfter(v::performClick, toast);
    }

    /**
     * Setting the text fires the field's watchers. Idling afterwards lets anything they posted,
     * such as button-state updates, run before the caller asserts.
     */
    static void type(BaseActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Walks every dialog Robolectric has recorded as shown and keeps the last one that is still
     * showing and holds the id. An earlier, dismissed dialog with the same layout is skipped this
     * way. Returns null when nothing matches, so a caller then fails with a NullPointerException
     * rather than an assertion.
     */
    static TextView dialogView(int id) {
        TextView found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) found = d.findViewById(id);
        }
        return found;
    }

    /**
     * Consumes the next started intent, so a second call returns the one after it. Returns null
     * when the activity started nothing.
     */
    static String next(BaseActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Logs in through the login screen and returns the intent it starts the main screen with. */
    static Intent login(String mobile, String pwd) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle(); // lets the session's auto-login answer land first
        type(a, R.id.user_name, mobile);
        type(a, R.id.user_pwd, pwd);
        a.findViewById(R.id.login_btn).performClick();
        // The form finishes only after the server's answer arrives, so the intent is read only
        // after isFinishing turns true.
        await(a::isFinishing);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void splashAsksForPhoneStateAndHandsOverToLogin() throws Exception {
        // setup runs onCreate through onResume, so the permission request is already recorded when
        // setup returns.
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(android.Manifest.permission.READ_PHONE_STATE, shadowOf(w).getLastRequestedPermission().requestedPermissions[0]);
        // Each evaluation of the condition advances the looper 100 ms, which lets the splash's
        // delayed hand-over fire.
        await(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return w.isFinishing();
        });
        assertTrue(w.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(w));
    }

    @Test
    public void loginChecksInputsAndOpensMainWithToken() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = a.findViewById(R.id.login_btn);
        // With both fields empty, the mobile is reported, which shows the mobile is checked before
        // the password.
        tapForToast(button, "登录手机号不能为空");
        type(a, R.id.user_name, "12345");
        // A mobile without a password leaves the button unclickable. A single space in the
        // password is enough to make it clickable again.
        assertFalse(button.isClickable());
        type(a, R.id.user_pwd, " ");
        assertTrue(button.isClickable());
        // The mobile's format is checked before the password: 12345 is reported as badly formed
        // even though the password is only a space.
        tapForToast(button, "登录手机号格式不正确");
        type(a, R.id.user_name, "13800000000");
        // With a valid mobile, the whitespace-only password is reported as empty.
        tapForToast(button, "登录密码不能为空");
        type(a, R.id.user_pwd, "654321");
        // A well-formed but wrong password reaches the server and comes back as a
        // credentials-error toast.
        tapForToast(button, "手机号或密码错误");
        EditText pwd = a.findViewById(R.id.user_pwd);
        // The eye icon toggles the password between shown and masked, and a second tap masks it
        // again.
        a.findViewById(R.id.img_pwd_status).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        a.findViewById(R.id.img_pwd_status).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        a.findViewById(R.id.register_btn).performClick();
        assertEquals(RegisterActivity.class.getName(), next(a));
        a.findViewById(R.id.tv_login_forget).performClick();
        // The forget link's link extra is the server base URL plus the reset route, so it follows
        // the base-URL setting.
        assertEquals(server.url() + "/#/resetpwd", shadowOf(a).getNextStartedActivity().getStringExtra("link"));

        Intent main = login("13800000000", "123456");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(LocalStore.getInstance().getToken().isEmpty());
        // a stored token skips the form
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The form finishes during setup itself, with no server answer awaited.
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), next(again));
    }

    @Test
    public void loginBackAsksBeforeLeaving() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.onBackPressed();
        // Back does not finish the screen at once. It shows a confirm dialog first.
        assertEquals("确认要退出么?", dialogView(R.id.dialog_message).getText().toString());
        // The positive button closes the dialog and keeps the login screen open.
        dialogView(R.id.dialog_positive_button).performClick();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        // Pressing back again shows a fresh dialog, and dialogView picks the showing one over the
        // dismissed first.
        TextView leave = dialogView(R.id.dialog_negative_button);
        assertEquals("立即退出", leave.getText().toString());
        leave.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView getCode = r.findViewById(R.id.get_register_code);
        tapForToast(getCode, "注册手机号不能为空");
        type(r, R.id.register_user_name, "1370000");
        tapForToast(getCode, "注册手机号格式不正确");
        String mobile = "13700000001";
        type(r, R.id.register_user_name, mobile);
        getCode.performClick();
        getCode.performClick(); // before the reply: one request, one countdown
        // The countdown text appears only after the server answers, so the test waits for it
        // rather than idling once.
        await(() -> "60s后重试".equals(getCode.getText().toString()));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500)); // the first tick still shows 60
        assertEquals("59s后重试", getCode.getText().toString());
        // The request count is snapshotted so the test can check that a tap during the countdown
        // sends nothing. Across the whole test, the double tap still produced exactly one vCode
        // POST.
        int sent = server.requests().size();
        getCode.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(sent, server.requests().size());
        assertEquals(1, count("POST /xiangjia/v1/app/sms/vCode"));

        // invite code eye, agreement link
        EditText invite = r.findViewById(R.id.register_user_invite);
        r.findViewById(R.id.img_register_invite_status).performClick();
        assertTrue(invite.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        TextView agreement = r.findViewById(R.id.tv_register_agreement);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[1].onClick(agreement);
        Intent web = shadowOf(r).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("用户隐私协议", web.getStringExtra("title"));

        type(r, R.id.register_user_pwd, "pw1234");
        // A one-letter code already makes the button clickable. The server judges the code,
        // answers with a wrong-code toast and leaves the screen open.
        type(r, R.id.register_user_code, "x");
        View register = r.findViewById(R.id.register_btn);
        assertTrue(register.isClickable());
        tapForToast(register, "验证码错误");
        assertFalse(r.isFinishing());
        // lastSmsCode reads back the code the replacement server issued for this mobile, so the
        // correct code is typed.
        type(r, R.id.register_user_code, server.lastSmsCode(mobile));
        tapForToast(register, "注册成功");
        assertTrue(r.isFinishing());
        // No log line under the HJ-UM tag may contain the mobile, so registration events must not
        // log the number.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("HJ-UM")) assertFalse(l.msg, l.msg.contains(mobile));
        // The new account can then log in with the password it registered with.
        assertEquals(MainActivity.class.getName(), login(mobile, "pw1234").getComponent().getClassName());

        RegisterActivity other = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The go-to-login row finishes the register screen and starts LoginActivity.
        other.findViewById(R.id.ll_register_go_login).performClick();
        assertTrue(other.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(other));
    }

    @Test
    public void unbindWithSmsCode() throws Exception {
        UnBindActivity u = Robolectric.buildActivity(UnBindActivity.class).setup().get();
        assertEquals("解绑账号", ((TextView) u.findViewById(R.id.tv_title)).getText().toString());
        TextView getCode = u.findViewById(R.id.tv_unbind_yzm);
        tapForToast(getCode, "请输入手机号");
        type(u, R.id.ed_unbind_mobile, "139");
        tapForToast(getCode, "手机号格式不正确");
        String mobile = "13900000000";
        type(u, R.id.ed_unbind_mobile, mobile);
        // Unlike on the register screen, the countdown text is set right after the tap, before any
        // reply arrives.
        getCode.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("60s后重试", getCode.getText().toString());
        // The code is read from the server only once it has been issued.
        await(() -> server.lastSmsCode(mobile) != null);
        View submit = u.findViewById(R.id.tv_unbind_submit);
        tapForToast(submit, "请输入验证码");
        type(u, R.id.ed_unbind_yzm, server.lastSmsCode(mobile));
        // Submit stays unclickable until the password is filled as well.
        assertFalse(submit.isClickable());
        type(u, R.id.ed_unbind_pwd, "wrong");
        assertTrue(submit.isClickable());
        tapForToast(submit, "手机号或密码错误");
        assertFalse(u.isFinishing());
        // The base URL is pointed at an address the test does not serve, so the request fails and
        // the screen shows its generic failure toast. The finally block restores the server URL
        // even if the assertion throws, so the later steps and tests still reach the server.
        try {
            new DebugSettings().setBaseUrl("http://127.0.0.1:1");
            tapForToast(submit, "解绑账号失败，请稍候重试");
        } finally {
            new DebugSettings().setBaseUrl(server.url());
        }
        // The correct password for this account then succeeds and finishes the screen.
        type(u, R.id.ed_unbind_pwd, "abc123");
        tapForToast(submit, "解绑成功");
        assertTrue(u.isFinishing());
    }

    @Test
    public void mainShellTabsPopupUpdateAndExit() throws Exception {
        // The popup and the latest version are set on the server before MainActivity starts, since
        // both dialogs are driven by server answers fetched at start.
        server.setPopup("今日公告");
        server.setLatestVersion(6, "1.0.5", "修复问题");
        // MainActivity is started with the intent LoginActivity built, so it receives the same
        // extras a real login passes.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, login("13800000000", "123456")).setup();
        MainActivity m = c.get();
        // Both dialogs come from separate answers, so the wait covers both.
        await(() -> dialogView(R.id.notice_content) != null && dialogView(R.id.tv_download_message) != null);
        assertEquals("今日公告", dialogView(R.id.notice_content).getText().toString());
        assertEquals("修复问题", dialogView(R.id.tv_download_message).getText().toString());

        ViewPager pager = m.findViewById(R.id.main_pager);
        // Tabs map to pager pages as square 1, mine 2 and business 3. The selected tab's text
        // takes the selected colour and its icon the select image, while the other tabs show the
        // grey text colour.
        m.findViewById(R.id.tab_main_square).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(m.getResources().getColor(R.color.main_select_color), ((TextView) m.findViewById(R.id.main_tab_square_tv)).getCurrentTextColor());
        assertEquals(m.getResources().getColor(R.color.text_color_666), ((TextView) m.findViewById(R.id.main_tab_home_tv)).getCurrentTextColor());
        assertEquals(m.getResources().getDrawable(R.mipmap.icon_square_select).getConstantState(),
                ((ImageView) m.findViewById(R.id.main_tab_square_iv)).getDrawable().getConstantState());
        m.findViewById(R.id.tab_main_mine).performClick();
        assertEquals(2, pager.getCurrentItem());
        m.findViewById(R.id.tab_main_business).performClick();
        assertEquals(3, pager.getCurrentItem());
        // The home-tab broadcast is delivered through the main looper, so the looper is idled
        // before the pager is back on page 0.
        m.sendBroadcast(new Intent("INTENT.ACTION_HOME_TAB"));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        // A new intent with page 3 selects that page. Page 5 is out of range and falls back to
        // page 0.
        c.newIntent(new Intent().putExtra("page", 3));
        assertEquals(3, pager.getCurrentItem());
        c.newIntent(new Intent().putExtra("page", 5));
        assertEquals(0, pager.getCurrentItem());

        // Here the positive button of the exit dialog finishes the shell, whereas on the login
        // screen it kept the screen open.
        m.onBackPressed();
        assertEquals("确认要退出么?", dialogView(R.id.dialog_message).getText().toString());
        dialogView(R.id.dialog_positive_button).performClick();
        assertTrue(m.isFinishing());
        UserSession.getInstance().logout();
        // Once logged out, a MainActivity started without an intent finishes during setup.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
    }
}
