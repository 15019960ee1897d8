/*
 * Each setter writes straight to a shared holder, so the change applies to whatever reads that
 * holder next, without a restart; setEnvironment and setSettingsEnabled have empty bodies.
 */
package com.zb.hj;

import com.common.utils.LogUtils;
import com.pro.debug.settings.SettingsCallback;

import app.session.UserSession;
import app.store.LocalStore;
import base.ApiUrls;

/**
 * The app's side of the debug settings screen: user id and token go into the session, the base
 * URL into ApiUrls and the log switch into LogUtils. The environment and the settings switch are
 * kept by DebugManager itself.
 */
public class DebugSettings implements SettingsCallback {

    @Override
    public void setUserId(String userId) {
        // The user id goes to LocalStore, while the token goes through UserSession.
        LocalStore.getInstance().saveUid(userId);
    }

    @Override
    public void setToken(String token) {
        UserSession.getInstance().setToken(token);
    }

    @Override
    public void setEnvironment(int environment) {
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        // Only URLs built after this call use the new base; the value is stored as given, without
        // checks.
        ApiUrls.BASE_URL = baseUrl;
    }

    @Override
    public void setLogEnabled(boolean logEnabled) {
        LogUtils.debuggable = logEnabled;
    }

    @Override
    public void setSettingsEnabled(boolean settingsEnabled) {
    }
}
