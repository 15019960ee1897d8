/*
 * Drives HttpClient against the stub server. The first test sends JSON and form bodies and a GET,
 * checking the model each callback gets. The second walks through server, client, business,
 * connection and URL errors, checking what reaches the callback and how many requests the server
 * saw.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import app.NetTestBase;
import app.model.user.LoginResponse;
import app.model.user.UserResponse;
import app.request.HttpClient;
import app.session.UserSession;
import base.ApiUrls;
import callback.HttpCallback;
import okhttp3.MediaType;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class RequestTest extends NetTestBase {

    /**
     * One slot that each callback overwrites; the test reads it only after settle, when the reply
     * has been handled.
     */
    private final Object[] result = new Object[1];

    @Test
    public void jsonFormAndGetCarryParamsAndHeadersAndGiveTheCallersModel() throws Exception {
        // Requests still running from app start are finished before the session changes.
        settle();
        UserSession.getInstance().logout();
        HttpClient.builder().url(ApiUrls.buildUrl("/xiangjia/v1/app/user/login"))
                .body(RequestBody.create(MediaType.parse("application/json"), "{\"mobile\":\"13800000000\",\"password\":\"123456\"}"))
                .build().post(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // The cast fails unless the delivered object is a LoginResponse, so this checks
                // the model type.
                onLoginResult((LoginResponse) data);
            }

            public void onLoginResult(LoginResponse response) {
                result[0] = response;
            }
        });
        settle();
        LoginResponse login = (LoginResponse) result[0];
        assertEquals(0, login.code);
        // The token reaches the server through the shared headers that HeaderInterceptor adds.
        UserSession.getInstance().setToken(login.token);

        HttpClient.builder().url(ApiUrls.buildUrl("/xiangjia/v1/app/userScoreRecord/browseVideo"))
                .addParam("score", "5").build().post(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                result[0] = data;
            }
        });
        settle();
        // This callback declares no typed result method, and the data must be exactly a
        // BaseResponse, not a subclass.
        assertEquals(BaseResponse.class, result[0].getClass());
        assertEquals(0, ((BaseResponse) result[0]).code);

        HttpClient.builder().url(ApiUrls.buildUrl("/xiangjia/v1/app/userInfo/info")).build().get(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                onUserInfoResult((UserResponse) data);
            }

            public void onUserInfoResult(UserResponse response) {
                result[0] = response;
            }
        });
        settle();
        assertEquals("125", ((UserResponse) result[0]).userInfo.score);
    }

    @Test
    public void serverAndNetworkErrorsReachOnErrorAfterTheRetriesThatRetryInterceptorAllows() throws Exception {
        // onError stores "code message" as one string and onSuccess stores the model, so each
        // check below can tell which path ran.
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                result[0] = data;
            }

            @Override
            public void onError(int code, String msg) {
                result[0] = code + " " + msg;
            }
        };
        // A server error (5xx) is tried twice more, then reported. The app's own config fetch at
        // start runs on a thread of its own, so it is awaited before counting.
        await(() -> count("GET /uniad/config") > 0);
        settle();
        // Counting from here leaves out the requests the app made earlier.
        int before = count("GET /uniad/config");
        server.setAdConfigError(true);
        HttpClient.builder().url(ApiUrls.buildUrl("/uniad/config")).build().get(callback);
        settle();
        // The error is switched off before the assertions, so a failed assertion doesn't leave the
        // server failing for later tests.
        server.setAdConfigError(false);
        assertEquals("500 Internal Server Error", result[0]);
        // Three requests: the first try plus RetryInterceptor's two retries.
        assertEquals(before + 3, count("GET /uniad/config"));
        // A client error is reported at once.
        HttpClient.builder().url(ApiUrls.buildUrl("/nowhere")).build().get(callback);
        settle();
        assertEquals("404 Not Found", result[0]);
        // 404 is below 500, so RetryInterceptor returns it after a single request.
        assertEquals(1, count("GET /nowhere"));
        // A business error comes back as a model with its code and message.
        HttpClient.builder().url(ApiUrls.buildUrl("/xiangjia/v1/app/sms/vCode")).addParam("mobile", "123").build().execute(callback);
        settle();
        // The cast shows this came through onSuccess, since onError stores a String.
        assertEquals(1, ((BaseResponse) result[0]).code);
        assertEquals("手机号格式错误", ((BaseResponse) result[0]).msg);
        // A refused connection is an IO error with code -1.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        HttpClient.builder().url("http://127.0.0.1:" + closed.getLocalPort() + "/x").build().get(callback);
        settle();
        // Only the "-1 " prefix is fixed, because the rest of the text comes from the failed
        // connection.
        assertTrue(String.valueOf(result[0]), String.valueOf(result[0]).startsWith("-1 "));
        // A URL without a base (no base URL set) fails the same way instead of throwing.
        HttpClient.builder().url("/xiangjia/v1/app/user/login").build().post(callback);
        settle();
        assertEquals("-1 bad url: /xiangjia/v1/app/user/login", String.valueOf(result[0]));
    }
}
