/*
 * Runs UserSession against the server from NetTestBase: each test starts requests, calls settle()
 * before looking at results, and reads the callback answers from replies as "code message"
 * strings. The first test follows a whole session. A wrong password is refused, a good login
 * stores a token, adds it to the shared request query and logs in to chat, and a fresh UserSession
 * signs in again from the stored token. Logout then clears all of it. The other tests cover failed
 * or rejected requests, which must leave the session untouched, and registration, which needs a
 * code the server has issued.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hyphenate.chat.ChatClient;
import com.zb.hj.DebugSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.NetTestBase;
import app.device.RequestParams;
import app.request.HttpClient;
import app.store.LocalStore;
import base.ApiUrls;
import callback.HttpCallback;
import okhttp3.MediaType;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest extends NetTestBase {

    private final List<String> replies = new ArrayList<>();
    /**
     * Each answer is appended as "code msg", so a reply's index in the list follows the order in
     * which the answers arrived.
     */
    private final UserSession.ResponseCallback reply = (code, msg) -> replies.add(code + " " + msg);

    @Test
    public void loginFetchesTheProfileAutoLoginReusesTheTokenAndLogoutClearsIt() throws Exception {
        settle();
        UserSession session = UserSession.getInstance();
        // Logging out first keeps a token left from earlier work from making the session look
        // valid.
        session.logout();
        session.login("13800000000", "wrong", reply);
        settle();
        assertEquals("1 手机号或密码错误", replies.get(0));
        assertFalse(session.isTokenValid());

        session.login("13800000000", "123456", reply);
        settle();
        assertEquals("0 登录成功", replies.get(1));
        String token = LocalStore.getInstance().getToken();
        // A successful login puts the token into the query that every request carries.
        assertTrue(RequestParams.getQuery().contains("token=" + token));
        assertEquals("10001", session.getUserInfo().uid);
        assertTrue(session.isRealAuth());
        // The login also fetched the profile, so uid, real-name state and balance are filled
        // without a separate call.
        assertEquals("1000.00", session.getHBalance());
        assertTrue(ChatClient.getInstance().isLoggedInBefore());

        // The next start logs in again with the stored token.
        UserSession restarted = new UserSession();
        settle();
        assertEquals("测试一号", restarted.getUsername());
        assertEquals("13800000000", restarted.getMobile());
        assertEquals(token, LocalStore.getInstance().getToken());

        session.fetchUserInfo(reply);
        settle();
        assertEquals("0 ok", replies.get(2));

        session.logout();
        assertFalse(session.isTokenValid());
        assertEquals("", LocalStore.getInstance().getToken());
        assertFalse(RequestParams.getQuery().contains("token="));
        assertFalse(ChatClient.getInstance().isLoggedInBefore());
        // Logout empties the cached balance as well as the token.
        assertEquals("", session.getHBalance());
        // With no session left, loginChat does not sign in to chat.
        session.loginChat();
        assertFalse(ChatClient.getInstance().isLoggedInBefore());
    }

    @Test
    public void failedOrRejectedRequestsAnswerTheCallerAndKeepTheSession() throws Exception {
        settle();
        UserSession session = UserSession.getInstance();
        // Both calls are started while the base URL points at a port where connections fail, so
        // each answers -1; the URL is restored only after settle, once both have failed.
        new DebugSettings().setBaseUrl("http://127.0.0.1:1");
        session.login("13800000000", "123456", reply);
        session.register("13700000002", "pw1234", "000000", "", reply);
        settle();
        new DebugSettings().setBaseUrl(server.url());
        assertEquals(2, replies.size());
        assertTrue(replies.get(0).startsWith("-1 ") && replies.get(1).startsWith("-1 "));

        session.login("13800000000", "123456", reply);
        settle();
        String token = LocalStore.getInstance().getToken();
        // the same account logs in elsewhere, so this token expires
        HttpClient.builder().url(ApiUrls.buildUrl("/xiangjia/v1/app/user/login"))
                .body(RequestBody.create(MediaType.parse("application/json"), "{\"mobile\":\"13800000000\",\"password\":\"123456\"}"))
                .build().post(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
            }
        });
        settle();
        // autoLogin and fetchUserInfo now use the expired token; the server answers 401, which is
        // reply 3 after the two failures and the successful login.
        session.autoLogin();
        session.fetchUserInfo(reply);
        settle();
        assertEquals("401 请先登录", replies.get(3));
        // A rejected request keeps the stored token and the cached profile and balance.
        assertEquals(token, LocalStore.getInstance().getToken());
        assertEquals("测试一号", session.getUsername());
        assertEquals("13800000000", session.getMobile());
        assertEquals("1000.00", session.getHBalance());
    }

    @Test
    public void registerNeedsTheSmsCodeThatTheServerIssued() throws Exception {
        settle();
        // No code has been issued for this number yet, so any code is refused with code 4.
        UserSession.getInstance().register("13700000000", "pw1234", "000000", "", reply);
        settle();
        assertEquals("4 验证码错误", replies.get(0));

        // Asks the server to issue a code for the number; lastSmsCode then reads that code back
        // from the server.
        HttpClient.builder().url(ApiUrls.buildUrl("/xiangjia/v1/app/sms/vCode")).addParam("mobile", "13700000000")
                .build().execute(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
            }
        });
        settle();
        UserSession.getInstance().register("13700000000", "pw1234", server.lastSmsCode("13700000000"), "HJ10001", reply);
        settle();
        assertEquals("0 注册成功", replies.get(1));
    }
}
