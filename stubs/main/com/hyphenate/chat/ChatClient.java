// Stand-in for the customer-service chat SDK's client: keeps its options and the logged-in
// account in memory. Login accepts any non-empty credentials; results come through the callback.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {
    private static final ChatClient instance = new ChatClient();
    private Options options;
    private String user;

    public static ChatClient getInstance() {
        return instance;
    }

    public boolean init(Context context, Options options) {
        this.options = options;
        return true;
    }

    public boolean isLoggedInBefore() {
        return user != null;
    }

    /**
     * Any non-empty pair succeeds here with no server check, unlike the real SDK, and the login is
     * kept only in memory.
     */
    public void login(String username, String password, Callback callback) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            callback.onError(1, "username or password is empty");
            return;
        }
        user = username;
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, Callback callback) {
        user = null;
        callback.onSuccess();
    }

    public static class Options {
        public String appkey;
        public String tenantId;

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }

        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }
    }
}
