/*
 * Holds the logged-in user for the whole process. It caches the token, profile fields and chat
 * credentials in memory, persists the token and uid through LocalStore, and registers the token in
 * RequestParams for later requests. login and autoLogin post to the server and, on code 0, store
 * the token and call fetchUserInfo. The fetchUserInfo reply fills the remaining fields and passes
 * the chat credentials to loginChat. logout clears the same state in memory, storage, request
 * params and the chat client.
 */
package app.session;

import android.util.Log;

import com.common.utils.StringUtils;
import com.google.gson.Gson;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;

import callback.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import base.ApiUrls;
import app.api.BaseResponse;

import app.store.LocalStore;

import app.analytics.UmengAnalytics;
import app.device.RequestParams;
import app.model.user.LoginResponse;
import app.model.user.MemberInfo;
import app.model.user.UserResponse;
import app.request.HttpClient;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UserSession {
    /**
     * Set on the first getInstance call, and building it also sends the autoLogin request.
     */
    private static UserSession instance;
    private ResponseCallback pendingCallback;
    /**
     * The last code-0 UserResponse from fetchUserInfo. It is null before that and after logout.
     */
    private UserResponse userData;
    /**
     * Public and read directly by isRealAuth, which does not start a fetch, while getUserInfo
     * fetches when this is null.
     */
    public MemberInfo userInfo;
    /**
     * Recomputed on each isRealAuth call and not read anywhere else in this class.
     */
    private boolean realAuthed = false;
    /**
     * Empty means not loaded yet, and getToken then falls back to LocalStore.
     */
    private String token = "";
    private String mobile = "";
    private String username = "";
    private String headPic = "";
    private String extraValue = "";
    private String hBalance = "";
    /**
     * Chat credentials for loginChat, set together by setHxCredentials and cleared by logout.
     */
    private String hxUsername = "";
    private String hxPassword = "";
    /**
     * 请求结果回调
     */
    public interface ResponseCallback {
        void onResponse(int code, String msg);
    }

    /**
     * 单例建立公用session
     */
    public static UserSession getInstance() {
        if (instance == null)
            instance = new UserSession();
        return instance;
    }
    /**
     * The constructor is public, so every new UserSession, not only the singleton, sends an
     * autoLogin request as soon as it is built.
     */
    public UserSession() {
        autoLogin();
    }
    /**
     * 判断本地是否有token
     */
    public boolean isTokenValid() {
        // True when a token is cached or stored. It neither checks expiry nor asks the server.
        return StringUtils.isNotEmpty(getToken());
    }
    public String getToken() {
        // Reads the persisted token only while the cached field is empty. setToken writes to
        // this field, LocalStore and the request params.
        if (StringUtils.isEmpty(token))
            token = LocalStore.getInstance().getToken();
        return token;
    }

    public void setUserData(UserResponse data) {
        userData = data;
    }
    public UserResponse getUserData() {
        // Never returns null. Before the first successful fetch it stores and returns an empty
        // response, which a later reply replaces.
        if (userData == null) {
            userData = new UserResponse();
        }
        return userData;
    }
    public void setUserInfo(MemberInfo info) {
        // A null info is ignored, so a reply without userInfo keeps the previous member record and
        // stored uid.
        if (info != null) {
            LocalStore.getInstance().saveUid(info.uid);
            userInfo = info;
        }
    }
    public MemberInfo getUserInfo() {
        // Returns an empty MemberInfo at once and starts a fetch. The reply later stores a new
        // object, so a caller holding this empty one keeps seeing defaults such as realAuth 0.
        if (userInfo == null) {
            userInfo = new MemberInfo();
            fetchUserInfo(null);
        }
        return userInfo;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public String getUsername() {
        // Maps null, which a fetch reply can set, to an empty string. getMobile and getHeadPic
        // have no such guard.
        if (username == null)
            return "";
        return username;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public String getMobile() {
        return mobile;
    }
    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }
    public String getHBalance() {
        return hBalance;
    }
    public void setHBalance(String hbalance) {
    	hBalance = hbalance;
    }
    public String getHeadPic() {
        return headPic;
    }
    public void setHxCredentials(String hxUsername, String hxPassword) {
        this.hxUsername = hxUsername;
        this.hxPassword = hxPassword;
        // Tries the chat login right away. It does nothing if the client is already logged in or
        // either value is empty.
        loginChat();
    }
    public void setExtraValue(String value) {
        extraValue = value;
    }
    public String getExtraValue() {
        return extraValue;
    }
    public boolean isRealAuth() {
        // Only realAuth equal to 1 counts as verified. No userInfo yet also returns false.
        realAuthed = false;
        if (userInfo != null && userInfo.realAuth == 1) {
            realAuthed = true;
        }
        return realAuthed;
    }
    public void setToken(String newToken) {
        // Caches and persists the token and puts it into the shared request params under the key
        // token.
        token = newToken;
        LocalStore.getInstance().saveToken(newToken);
        RequestParams.putParam("token", newToken);
    }
    /**
     * 自动登录，成功后保存token并拉取用户信息
     */
    public void autoLogin() {
        // Posts with no body. Like login, the response is applied only when its code is 0.
        HttpClient.builder().url(ApiUrls.buildUrl("/xiangjia/v1/app/user/auto/login")).build().post(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                onLoginResult((LoginResponse) data);
            }

            public void onLoginResult(LoginResponse response) {
                if (response != null && response.code == 0) {
                    UserSession.this.setToken(response.token);

                    UserSession.this.setUsername(response.username);
                    UserSession.this.setMobile(response.mobile);
                    // Analytics sign-in and login tracking happen before the user-info fetch,
                    // whose reply then fills userInfo and the chat credentials.
                    UmengAnalytics.getInstance().signInProfile("");
                    UmengAnalytics.getInstance().trackLoginSuccess(response.username);
                    fetchUserInfo(null);
                }
            }

            // Failures are ignored, so the session keeps whatever token LocalStore already held.
            @Override
            public void onFailure(int code, String msg) {

            }
        });
        
    }
    /**
     * 退出时清空数据
     */
    public void logout() {
        // In-memory fields are cleared before storage. Because getToken rereads LocalStore when
        // the field is empty, saving an empty token below keeps the old one from coming back.
        token = "";
        mobile = "";
        username = "";
        extraValue = "";
        headPic = "";
        hBalance = "";
        hxUsername = "";
        hxPassword = "";
        userData = null;
        userInfo = null;
        UmengAnalytics.getInstance().signOffProfile();
        LocalStore.getInstance().saveUid("");
        LocalStore.getInstance().saveToken("");
        RequestParams.removeParam("token");
        // The chat logout runs only for a client already logged in, and its result is ignored.
        if (ChatClient.getInstance().isLoggedInBefore()) {
            ChatClient.getInstance().logout(true, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }

    }

    /**
     * 构建登录请求的json请求体
     */
    private RequestBody buildLoginBody(String phoneNum, String password) {
        // Serialized by Gson into a JSON object with mobile and password keys, sent as UTF-8 JSON.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneNum);
        params.put("password", password);
        String jsonStr = new Gson().toJson(params);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
    }
    /**
     * 账号密码登录，结果通过callback返回
     */
    public void login(String phoneNum, String password, final ResponseCallback callback) {
        // Session fields change only when code is 0, but callback receives every non-null
        // response, rejected logins included, and a failed request's code and message.
        HttpClient.builder().url(ApiUrls.buildUrl("/xiangjia/v1/app/user/login")).body(buildLoginBody(phoneNum, password)).build().post(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                onLoginResult((LoginResponse) data);
            }

            public void onLoginResult(LoginResponse response) {
                if (response != null) {
                    if (response.code == 0) {
                        UserSession.this.setToken(response.token);
                        UserSession.this.setMobile(response.mobile);
                        UserSession.this.setUsername(response.username);
                        UmengAnalytics.getInstance().signInProfile("");
                        UmengAnalytics.getInstance().trackLoginSuccess(response.username);
                        fetchUserInfo(null);
                    }
                    if (callback != null) callback.onResponse(response.code, response.msg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) callback.onResponse(code, msg);
            }
        });
    }

    /**
     * 构建注册请求的json请求体
     */
    private RequestBody buildRegisterBody(String phoneNum, String password, String code, String pid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneNum);
        params.put("password", password);
        // The pid argument goes out as prevTeamCode and code as verificationCode. mobile and
        // password match the login body.
        params.put("prevTeamCode", pid);
        params.put("verificationCode", code);
        String jsonStr = new Gson().toJson(params);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
    }
    /**
     * 注册，结果通过callback返回
     */
    public void register(String phoneNum, String password, final String code, String pid, final ResponseCallback callback) {
        // callback must be non-null, since it is invoked unchecked when a response arrives or the
        // request fails.
        // Registration stores no token and does not log in.
        HttpClient.builder().url(ApiUrls.buildUrl("/xiangjia/v1/app/user/register")).body(buildRegisterBody(phoneNum, password, code, pid)).build().post(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                onRegisterResult((BaseResponse) data);
            }

            public void onRegisterResult(BaseResponse response) {
                if (response != null) {
                    callback.onResponse(response.code, response.msg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onResponse(code, msg);
            }
        });
    }
    /**
     * 拉取用户信息并保存到session
     * @param callback 可为null
     */
    public void fetchUserInfo(final ResponseCallback callback) {
        // callback may be null. It is called after the session fields are updated from a reply with
        // code 0, or with a reply's other code, and never on failure.
        HttpClient.builder().url(ApiUrls.buildUrl("/xiangjia/v1/app/userInfo/info")).build().get(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                onUserInfoResult((UserResponse) data);
            }

            public void onUserInfoResult(UserResponse response) {
                if (response != null) {
                    // Only a reply with code 0 overwrites the session fields.
                    if (response.code == 0) {
                        UserSession.this.setUserData(response);
                        UserSession.this.setUserInfo(response.userInfo);
                        UserSession.this.setMobile(response.mobile);
                        UserSession.this.setUsername(response.username);
                        UserSession.this.setHeadPic(response.headPic);
                        UserSession.this.setHBalance(response.hBalance);
                        // Hands over the new credentials, which may be null or empty, in which
                        // case loginChat returns without logging in.
                        UserSession.this.setHxCredentials(response.hxUsername, response.hxPassword);
                    }
                    if (callback != null) callback.onResponse(response.code, response.msg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
    public void loginChat() {
        // Skips the login whenever the client reports an earlier login, whatever credentials it
        // used. The callback results are only logged.
        if (!ChatClient.getInstance().isLoggedInBefore()) {
            if (StringUtils.isEmpty(hxUsername) || StringUtils.isEmpty(hxPassword)) {
                return;
            }
            ChatClient.getInstance().login(hxUsername, hxPassword, new Callback() {
                @Override
                public void onSuccess() {
                    Log.e("api2", "在线客服登录成功");
                }

                @Override
                public void onError(int i, String s) {
                    Log.e("api2", "Login code: " + i + "    error:   " + s);
                }

                @Override
                public void onProgress(int i, String s) {
                    Log.e("api2", "progress: " + i + "    status:   " + s);
                }
            });
        }
    }


}
