package com.pro.debug.settings;

/**
 * SettingsActivity calls these after updating DebugManager. Environment is 1 only while
 * prepareEnvironment is set, and 2 only while testEnvironment is set.
 */
public interface SettingsCallback {

    /**
     * 设置用户id
     */
    void setUserId(String userId);

    /**
     * 设置token
     */
    void setToken(String token);

    /**
     * 设置当前环境
     * 预发布：1；测试：2；其他：0
     */
    void setEnvironment(int environment);

    /**
     * 设置环境地址
     */
    void setBaseUrl(String baseUrl);

    /**
     * 设置是否显示日志
     * @param logEnabled true显示，false不显示
     */
    void setLogEnabled(boolean logEnabled);

    /**
     * 设置settings开关
     * @param settingsEnabled true开启，false关闭
     */
    void setSettingsEnabled(boolean settingsEnabled);
}
