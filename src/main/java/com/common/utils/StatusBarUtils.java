/*
 * Adjusts an activity's status bar by adding flags to the decor view's current system UI
 * visibility; below Lollipop it does nothing.
 */
package com.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * @param transparent lays the content under a transparent status bar
     * @param darkText    dark status bar icons, for a light background (API 23 and up)
     */
    public static void setStatusBar(Activity activity, boolean transparent, boolean darkText) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // Starting from the current flags keeps bits that other code has already set.
        int flags = window.getDecorView().getSystemUiVisibility();
        if (transparent) {
            // The translucent flag is cleared and the bar-background flag added, because
            // setStatusBarColor has effect only in that state.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // Lets content draw under the status bar while keeping its insets stable.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        // Flags are only ever added: passing false does not remove a LIGHT_STATUS_BAR bit that an
        // earlier call set.
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
