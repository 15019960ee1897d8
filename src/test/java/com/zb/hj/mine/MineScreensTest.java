/*
 * Exercises the account screens under Mine end to end against the replacement server. Tests log in
 * through the base class, or register throwaway users with newUser. newUser speaks plain HTTP to
 * the server through call() and bypasses the UI, and the static users counter gives each user a
 * distinct mobile within the run. Screens are built with Robolectric, read through text() and
 * filled through type(), and their timers are advanced by idling the main looper for fixed
 * durations. Tests that point the base URL at an unserved address restore it in finally, so later
 * tests still reach the server.
 */
package com.zb.hj.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.umeng.analytics.MobclickAgent;
import com.zb.hj.DebugSettings;
import com.zb.hj.MainActivity;
import com.zb.hj.R;
import com.zb.hj.login.LoginActivity;
import com.zb.hj.mine.capture.MineQRActivity;
import com.zb.hj.mine.capture.MineTransferActivity;
import com.zb.hj.mine.capture.MineTransferRecordActivity;
import com.zb.hj.mine.capture.MyCaptureActivity;
import com.zb.hj.mine.certification.CertificationActivity;
import com.zb.hj.mine.certification.CertificationSuccessActivity;
import com.zb.hj.mine.certification.FaceLiveActivity;
import com.zb.hj.mine.invite.InviteActivity;
import com.zb.hj.mine.setting.ResetDealPwdActivity;
import com.zb.hj.mine.setting.ResetLoginPwdActivity;
import com.zb.hj.mine.setting.SettingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.NetTestBase;
import app.session.UserSession;
import scan.BarcodeDecoder;

/**
 * The Mine screens against the replacement server: each job from its screen, then the checks the
 * jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest extends NetTestBase {
    /**
     * Counter behind newUser. It is static, so it keeps rising across the tests of one class load
     * and mobiles do not repeat within a run.
     */
    static int users;

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Works on any TextView, not only EditText. Idling after the change lets watchers and posted
     * work finish before the caller reads the screen.
     */
    static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Posts the body exactly as given and adds the token header only when a token is passed.
     * Endpoints take either form-encoded or JSON bodies, so the caller picks the format. Scanner
     * with the \A delimiter returns the whole response as one token, which is parsed as a JSON
     * object. A 4xx or 5xx reply makes getInputStream throw, which fails the test.
     */
    static JsonObject call(String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) c.setRequestProperty("token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** Registers a fresh user (password pw1234) and returns its mobile. */
    static String newUser() throws Exception {
        // %04d pads the counter to four digits. The first call (users becomes 1) gives 1370000
        // followed by 0001, and the tenth gives 0010.
        String mobile = String.format("1370000%04d", ++users);
        // A code is requested first so the server has one to check, and lastSmsCode reads it back
        // for the register body.
        call("/xiangjia/v1/app/sms/vCode", null, "mobile=" + mobile);
        call("/xiangjia/v1/app/user/register", null, "{\"mobile\":\"" + mobile + "\",\"password\":\"pw1234\",\"verificationCode\":\""
                + server.lastSmsCode(mobile) + "\"}");
        return mobile;
    }

    @Test
    public void myQrShowsTheUsersCodeAndSavesIt() throws Exception {
        logInAs("13800000000", "123456");
        MineQRActivity a = Robolectric.buildActivity(MineQRActivity.class).setup().get();
        ImageView qr = a.findViewById(R.id.iv_qr_code);
        // The QR bitmap and the md5 line both arrive after server answers, so the wait covers
        // both.
        await(() -> qr.getDrawable() instanceof BitmapDrawable && text(a, R.id.tv_qr_md5).length() > 0);
        // The name is the logged-in mobile masked to its first three and last three digits.
        assertEquals("138*****000", text(a, R.id.tv_qr_name));
        assertEquals("UID:10001", text(a, R.id.tv_qr_uid));
        // Expects exactly 32 lowercase hex characters.
        assertTrue(text(a, R.id.tv_qr_md5).matches("[0-9a-f]{32}"));

        toastAfter(() -> a.findViewById(R.id.tv_qr_save).performClick(), "二维码已保存在您的相册");
        // Exactly one non-empty file in the public pictures directory shows that the save wrote a
        // single image.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertTrue(saved.length == 1 && saved[0].length() > 0);
    }

    @Test
    public void scanFromAlbumThenTransferWithPayPassword() throws Exception {
        logInAs("13800000000", "123456");
        // The QR payload is a transfer URL whose query carries the masked mobile, the uid and
        // moneyMd5, which the transfer screen reads back.
        String code = server.url() + "/hengdou/transfer?mobile=139*****000&uid=10002&moneyMd5=ab12";
        // The code is encoded with ZXing and written as a PNG to the cache dir, so the album pick
        // can answer with a file URI.
        Bitmap image = new BarcodeEncoder().encodeBitmap(code, BarcodeFormat.QR_CODE, 400, 400);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MyCaptureActivity capture = Robolectric.buildActivity(MyCaptureActivity.class).setup().get();
        capture.findViewById(R.id.iv_scan_album).performClick();
        IntentForResult pick = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The test answers the album request itself with the file URI. The capture screen decodes
        // the picture, finishes, and returns the decoded text under SCAN_RESULT.
        shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(capture.isFinishing());
        String scanned = shadowOf(capture).getResultIntent().getStringExtra("SCAN_RESULT");
        assertEquals(code, scanned);

        // MineFragment hands the scanned text on as "scanResult".
        Intent start = new Intent(capture, MineTransferActivity.class).putExtra("scanResult", scanned);
        MineTransferActivity t = Robolectric.buildActivity(MineTransferActivity.class, start).setup().get();
        // The available amount comes from the server, so the screen is ready only once that text
        // is non-empty.
        await(() -> text(t, R.id.tv_transfer_used).length() > 0);
        assertEquals("139*****000  UID: 10002", text(t, R.id.tv_transfer_mobile));
        assertEquals("ab12", text(t, R.id.tv_transfer_md5));
        type(t, R.id.ed_transfer_count, "10");
        // The fee is a tenth of the typed amount, so 10 gives 1.0, formatted as a float.
        assertEquals("1.0", text(t, R.id.tv_transfer_fee));
        t.findViewById(R.id.tv_transfer_submit).performClick();
        // Submit opens the pay-password dialog, which is taken as the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.ed_deal_pwd)).setText("666666");
        toastAfter(() -> dialog.findViewById(R.id.deal_submit).performClick(), "转账成功");
        // A successful transfer finishes this screen and opens the records screen with the intent
        // read below.
        assertTrue(t.isFinishing());
        Intent records = shadowOf(t).getNextStartedActivity();
        assertEquals(MineTransferRecordActivity.class.getName(), records.getComponent().getClassName());

        // The server moved 10 plus the 1.0 fee and recorded it.
        MineTransferRecordActivity r = Robolectric.buildActivity(MineTransferRecordActivity.class, records).setup().get();
        RecyclerView list = r.findViewById(R.id.rcv_record);
        await(() -> list.getAdapter().getItemCount() > 0);
        // The newest record comes first, so 10 sent plus the 1.0 fee shows as -11.00.
        assertEquals("-11.00", ((MineTransferRecordActivity.RecordAdapter) list.getAdapter()).getItem(0).value);
    }

    @Test
    public void transferCapsTheAmountAndChecksInput() throws Exception {
        logInAs("13800000000", "123456");
        // The scan text need not be an http URL. This hj scheme works too, since only its query
        // parameters are read.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MineTransferActivity.class)
                .putExtra("scanResult", "hj://t?mobile=139*****000&uid=10002&moneyMd5=ab12");
        MineTransferActivity t = Robolectric.buildActivity(MineTransferActivity.class, start).setup().get();
        await(() -> text(t, R.id.tv_transfer_used).length() > 0);
        String cap = text(t, R.id.tv_transfer_used);
        // An amount above the available cap is replaced by the cap in both the field and the count
        // label. The fee is recomputed from the cap as the float times 0.1f, which the expected
        // value rebuilds with the same float arithmetic and string concatenation.
        type(t, R.id.ed_transfer_count, "100000");
        assertEquals(cap, text(t, R.id.ed_transfer_count));
        assertEquals(cap, text(t, R.id.tv_transfer_count));
        assertEquals("" + Float.parseFloat(cap) * 0.1f, text(t, R.id.tv_transfer_fee));
        type(t, R.id.ed_transfer_count, "");
        // An empty amount is caught on submit with a toast rather than by disabling the button.
        toastAfter(() -> t.findViewById(R.id.tv_transfer_submit).performClick(), "请输入转赠数量");

        // This account has no pay password, so submit sends the user to ResetDealPwdActivity
        // instead of opening the password dialog.
        logInAs("13900000000", "abc123");
        MineTransferActivity noPwd = Robolectric.buildActivity(MineTransferActivity.class, start).setup().get();
        await(() -> text(noPwd, R.id.tv_transfer_used).length() > 0);
        toastAfter(() -> noPwd.findViewById(R.id.tv_transfer_submit).performClick(), "请先去设置兑换密码");
        assertEquals(ResetDealPwdActivity.class.getName(), shadowOf(noPwd).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordsShowEmptyThenPageTwoOnLoadMore() throws Exception {
        String mobile = newUser();
        String uid = logInAs(mobile, "pw1234").getUserInfo().uid;
        MineTransferRecordActivity r = Robolectric.buildActivity(MineTransferRecordActivity.class).setup().get();
        View empty = r.findViewById(R.id.record_no_data);
        // A fresh user has no records yet, so the empty view shows.
        await(() -> empty.getVisibility() == View.VISIBLE);

        // The payer's token comes from an HTTP login. Twelve one-unit transfers are then sent to
        // the new user's uid, and each must answer code 0.
        String payer = call("/xiangjia/v1/app/user/login", null, "{\"mobile\":\"13800000000\",\"password\":\"123456\"}").get("token").getAsString();
        for (int i = 0; i < 12; i++) {
            assertEquals(0, call("/demoapp/v1/app/hengdou/transfer", payer, "ruid=" + uid + "&amount=1&payPassword=666666").get("code").getAsInt());
        }
        MineTransferRecordActivity paged = Robolectric.buildActivity(MineTransferRecordActivity.class).setup().get();
        RecyclerView list = paged.findViewById(R.id.rcv_record);
        // A new screen loads the first page, which holds 10 of the 12 records, and the empty view
        // is hidden once data arrives.
        await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, paged.findViewById(R.id.record_no_data).getVisibility());
        // Scrolling to the last row and then dragging the load-more view asks for page two. That
        // adds the remaining 2 records for 12 in all, and the last of them is an incoming +1.00.
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(paged.findViewById(R.id.record_more), 400, 100);
        await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("+1.00", ((MineTransferRecordActivity.RecordAdapter) list.getAdapter()).getItem(11).value);
    }

    @Test
    public void certificationRunsTheFaceStepAndShowsTheResult() throws Exception {
        logInAs(newUser(), "pw1234");
        CertificationActivity form = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        View submit = form.findViewById(R.id.certification_btn);
        type(form, R.id.user_name, "李四");
        // The button becomes clickable only once both the name and the ID number are filled.
        assertFalse(submit.isClickable());
        type(form, R.id.user_card, "110101199001011234");
        assertTrue(submit.isClickable());
        // Camera permission is granted first, so submit goes straight to the face step with
        // request code 101.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        submit.performClick();
        IntentForResult face = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(101, face.requestCode);

        FaceLiveActivity live = runFaceStep(face.intent);
        assertEquals("认证成功", text(live, R.id.tv_status));
        // The face step finishes with result code 10 on success.
        assertEquals(10, shadowOf(live).getResultCode());
        // The analytics event names the step, not the user's card or name.
        MobclickAgent.Event event = MobclickAgent.events.get(MobclickAgent.events.size() - 1);
        assertEquals("certification_success", event.id);
        assertFalse(event.map.containsKey("card") || event.map.containsKey("name"));
        // Feeding result 10 back to the form starts the success screen. That screen loads the ID
        // number and name from the server, hence the wait.
        shadowOf(form).receiveResult(face.intent, 10, null);
        Intent success = shadowOf(form).getNextStartedActivity();
        assertEquals(CertificationSuccessActivity.class.getName(), success.getComponent().getClassName());
        CertificationSuccessActivity done = Robolectric.buildActivity(CertificationSuccessActivity.class, success).setup().get();
        await(() -> text(done, R.id.tv_suc_card).equals("身份证号：110101199001011234"));
        assertEquals("姓名：李四", text(done, R.id.tv_suc_name));
    }

    @Test
    public void refusedCertificationShowsTheServersMessage() throws Exception {
        logInAs(newUser(), "pw1234");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FaceLiveActivity.class)
                .putExtra("cardNo", "12345").putExtra("realName", "王五");
        Thread.sleep(1600);
        FaceLiveActivity live = runFaceStep(start);
        assertEquals("身份证号格式错误", ShadowToast.getTextOfLatestToast());
        assertEquals("身份证号格式错误", text(live, R.id.tv_status));
        assertEquals(20, shadowOf(live).getResultCode());
    }

    @Test
    public void faceStepSubmitsNothingAfterLeavingAndReportsAFailedSubmission() throws Exception {
        logInAs(newUser(), "pw1234");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FaceLiveActivity.class)
                .putExtra("cardNo", "110101199001011234").putExtra("realName", "李四");
        // The number of authCallback posts is counted before the run. After the screen is
        // destroyed mid-step and its timers have had time to run, the count must be unchanged.
        int sent = count("POST /xiangjia/v1/app/userInfo/authCallback");
        ActivityController<FaceLiveActivity> left = Robolectric.buildActivity(FaceLiveActivity.class, start).setup();
        showSurface(left.get());
        // The activity is torn down right after its surface appears, before the 8 s of looper time
        // that otherwise carries the step through to its submission.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        settle();
        assertEquals(sent, count("POST /xiangjia/v1/app/userInfo/authCallback"));

        // With an unserved base URL the submission fails. The screen then shows the failure toast
        // and finishes with code 20, and finally restores the server URL for later tests.
        new DebugSettings().setBaseUrl("http://127.0.0.1:1");
        try {
            Thread.sleep(1600);
            FaceLiveActivity live = Robolectric.buildActivity(FaceLiveActivity.class, start).setup().get();
            showSurface(live);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
            await(live::isFinishing);
            assertEquals("认证失败，请稍候重试", ShadowToast.getTextOfLatestToast());
            assertEquals(20, shadowOf(live).getResultCode());
        } finally {
            new DebugSettings().setBaseUrl(server.url());
        }
    }

    /**
     * Robolectric never creates the surface by itself, so each registered callback's
     * surfaceCreated is called by hand to make the preview appear to the face step.
     */
    static void showSurface(FaceLiveActivity live) {
        SurfaceView surface = live.findViewById(R.id.surface_living);
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
    }

    /** Opens the face page, lets its preview surface appear and runs its timers to the answer. */
    static FaceLiveActivity runFaceStep(Intent intent) throws Exception {
        // Eight seconds of looper time run the step's timers. The status layout shows once the
        // answer arrives, and one more second lets the screen finish, which is asserted before the
        // activity is returned.
        FaceLiveActivity live = Robolectric.buildActivity(FaceLiveActivity.class, intent).setup().get();
        showSurface(live);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        await(() -> live.findViewById(R.id.ll_status).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(live.isFinishing());
        return live;
    }

    @Test
    public void mineInviteIconOpensInviteWithCodeAndItsQr() throws Exception {
        logInAs("13800000000", "123456");
        // MainActivity is built with no login intent and relies on the session that logInAs
        // created.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_main_mine).performClick();
        main.findViewById(R.id.img_mine_invite).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(InviteActivity.class.getName(), open.getComponent().getClassName());
        InviteActivity a = Robolectric.buildActivity(InviteActivity.class, open).setup().get();
        assertEquals("邀请码：HJ10001", text(a, R.id.invite_code));
        assertEquals("测试一号", text(a, R.id.invite_name));
        Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.invite_black_code)).getDrawable()).getBitmap();
        // The invite QR image is decoded back to text to check that it encodes the download link
        // with the user's invite code.
        assertEquals("http://m.app.example/download?code=HJ10001", BarcodeDecoder.decode(qr).getText());
        toastAfter(() -> a.findViewById(R.id.btn_invite).performClick(), "请截图分享");
        // Tapping the share button shows a toast and hides the button.
        assertEquals(View.GONE, a.findViewById(R.id.btn_invite).getVisibility());
    }

    @Test
    public void settingsResetLoginPasswordThenBackToLogin() throws Exception {
        String mobile = newUser();
        logInAs(mobile, "pw1234");
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("版本号：1.0.4", text(s, R.id.tv_version_name));
        s.findViewById(R.id.modify_login_pwd).performClick();
        // Settings starts the login-password reset with request code 100.
        IntentForResult reset = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(100, reset.requestCode);
        ResetLoginPwdActivity r = Robolectric.buildActivity(ResetLoginPwdActivity.class, reset.intent).setup().get();
        r.findViewById(R.id.tv_reset_yzm).performClick();
        await(() -> server.lastSmsCode(mobile) != null);
        type(r, R.id.ed_reset_yzm, server.lastSmsCode(mobile));
        type(r, R.id.ed_reset_pwd, "newpw1");
        type(r, R.id.ed_reset_pwd_ag, "newpw2");
        // A confirm password that does not match is caught before submission.
        toastAfter(() -> r.findViewById(R.id.tv_reset_submit).performClick(), "确认密码不正确");
        type(r, R.id.ed_reset_pwd_ag, "newpw1");
        toastAfter(() -> r.findViewById(R.id.tv_reset_submit).performClick(), "密码重置成功");
        assertTrue(r.isFinishing());
        // The reset screen returns code 100 as well.
        assertEquals(100, shadowOf(r).getResultCode());
        // A successful reset invalidates the local session token, and the server accepts the new
        // password right away.
        assertFalse(UserSession.getInstance().isTokenValid());
        assertEquals(0, call("/xiangjia/v1/app/user/login", null, "{\"mobile\":\"" + mobile + "\",\"password\":\"newpw1\"}").get("code").getAsInt());

        // Handing result 100 back to Settings starts LoginActivity and finishes Settings.
        shadowOf(s).receiveResult(reset.intent, 100, null);
        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void settingsResetDealPasswordNeedsTheIdCard() throws Exception {
        String mobile = newUser();
        UserSession session = logInAs(mobile, "pw1234");
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.modify_deal_pwd).performClick();
        IntentForResult reset = shadowOf(s).getNextStartedActivityForResult();
        // The deal-password reset uses request code 101.
        assertEquals(101, reset.requestCode);
        ResetDealPwdActivity r = Robolectric.buildActivity(ResetDealPwdActivity.class, reset.intent).setup().get();
        r.findViewById(R.id.tv_deal_yzm).performClick();
        await(() -> server.lastSmsCode(mobile) != null);
        type(r, R.id.ed_deal_yzm, server.lastSmsCode(mobile));
        type(r, R.id.ed_deal_pwd, "123456");
        type(r, R.id.ed_deal_pwd_ag, "123456");
        // Even with the code and matching passwords filled, the ID card field is still required.
        toastAfter(() -> r.findViewById(R.id.tv_deal_submit).performClick(), "请输入身份证号");
        type(r, R.id.ed_deal_idcard, "110101199001011234");
        toastAfter(() -> r.findViewById(R.id.tv_deal_submit).performClick(), "密码重置成功");
        assertTrue(r.isFinishing());
        // The account endpoint then reports a pay password, which shows the server stored it.
        assertTrue(call("/demoapp/v1/app/hengdou/account", session.getToken(), "").get("hasPayPassword").getAsBoolean());
    }

    @Test
    public void resetPagesCheckInputAndCountDownOncePerSecond() throws Exception {
        logInAs(newUser(), "pw1234");
        ResetLoginPwdActivity r = Robolectric.buildActivity(ResetLoginPwdActivity.class).setup().get();
        toastAfter(() -> r.findViewById(R.id.tv_reset_submit).performClick(), "请输入密码");
        type(r, R.id.ed_reset_pwd, "newpw1");
        toastAfter(() -> r.findViewById(R.id.tv_reset_submit).performClick(), "请输入验证码");
        ResetDealPwdActivity d = Robolectric.buildActivity(ResetDealPwdActivity.class).setup().get();
        // Both reset screens are checked with the same countdown steps, each through its own
        // button id.
        for (Activity a : new Activity[]{r, d}) {
            int button = a == r ? R.id.tv_reset_yzm : R.id.tv_deal_yzm;
            a.findViewById(button).performClick();
            settle();
            // The tap and the answer each start the countdown; it still falls one second a second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The seconds left are parsed from the button text after 2 s, whatever they started
            // at. Five more seconds must lower that by exactly 5, for example from 58 to 53.
            int left = Integer.parseInt(text(a, button).replace("s后重试", ""));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals((left - 5) + "s后重试", text(a, button));
        }
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() throws Exception {
        logInAs("13800000000", "123456");
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.ll_logout).performClick();
        // The token is invalid right after the tap, with no server answer awaited, and
        // LoginActivity opens while Settings finishes.
        assertFalse(UserSession.getInstance().isTokenValid());
        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }
}
