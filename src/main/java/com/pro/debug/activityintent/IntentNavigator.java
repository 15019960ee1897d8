package com.pro.debug.activityintent;

import android.app.Activity;
import android.os.Bundle;

/**
 * Every debug screen in this package calls attachActivity from onCreate, before a click can
 * trigger openPage.
 */
public interface IntentNavigator {
    /**
     * 界面跳转
     * @param tag activity的tag值
     */
    void openPage(String tag);

    /**
     * 界面跳转
     * @param tag activity的tag值
     * @param bundle 需要传给目标界面的参数
     */
    void openPage(String tag, Bundle bundle);

    /**
     * 传入当前activity
     */
    void attachActivity(Activity activity);
}
