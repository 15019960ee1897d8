/*
 * Works out which of the app's processes the code is running in and caches flags about it. init
 * reads the name once through readProcessName, stores it, and sets the main flag on an exact match
 * with the main process name and the web flag when the name contains the web suffix. Until init
 * succeeds, the getters return false and null. Two other methods query the activity manager
 * through the application's static context: one looks for a running main process, the other for a
 * task whose base activity is the main activity.
 */
package app.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.utils.LogUtils;
import com.zb.hj.SoftApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

public class ProcessUtils {

    private static String mainProcessName = "com.zb.hj";

    public static boolean isMainProcess() {
        return isMainProcess;
    }

    public static boolean isWebProcess() {
        return isWebProcess;
    }

    private static boolean isMainProcess = false;
    private static boolean isWebProcess = false;

    /**
     * Matched with contains rather than equality, so "com.zb.hj:proweb" sets the web flag but not
     * the main flag.
     */
    private static String webProcessSuffix = ":proweb";

    private static String currentProcessName;


    /**
     * Set only at the end of a successful init, so a failed read leaves later calls free to try
     * again.
     */
    private static boolean initialized = false;

    /**
     * 初始化数据
     */
    public static void init(Context context) {

        if (initialized) {
            LogUtils.debug("gnhprocess check", "is init");
            return;
        }

        String processName = readProcessName(context);
        // An empty name returns before initialized is set, leaving both flags false and the stored
        // name unchanged.
        if (TextUtils.isEmpty(processName)) {
            return;
        }
        currentProcessName = processName;
        LogUtils.debug("gnhprocess name: ", "" + currentProcessName);

        if (TextUtils.equals(currentProcessName, mainProcessName)) {
            isMainProcess = true;
        }

        if (!TextUtils.isEmpty(currentProcessName) && currentProcessName.contains(webProcessSuffix)) {
            isWebProcess = true;
        }
        initialized = true;
    }

    public static String getProcessName() {
        return currentProcessName;
    }

    /**
     * Tries three sources in order and returns the first usable one: the first line of
     * /proc/self/cmdline, then the running process whose pid is this one (API 21 and up), and
     * finally the application's default process name from its ApplicationInfo.
     */
    public static String readProcessName(Context context) {
        File cmdlineFile = new File("/proc/self/cmdline");
        if (cmdlineFile.exists() && !cmdlineFile.isDirectory()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(cmdlineFile)));

                String line = reader.readLine();
                if (!TextUtils.isEmpty(line)) {
                    // trim also removes the NUL padding in cmdline, because it drops every
                    // character at or below U+0020; "com.zb.hj\0\0" becomes "com.zb.hj".
                    return line.trim();
                }
            } catch (Exception e) {
                // A read failure is only printed, and control falls through to the
                // activity-manager lookup.
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
                if (processes != null) {
                    Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();

                    while (iterator.hasNext()) {
                        ActivityManager.RunningAppProcessInfo info = iterator.next();
                        // Matches on pid because several of the app's processes can appear in this
                        // list.
                        if (info.pid == android.os.Process.myPid()) {
                            return info.processName.trim();
                        }
                    }
                }
            }
        }

        return context.getApplicationInfo().processName;
    }

    public static boolean isUiProcessRunning() {
        ActivityManager activityManager = (ActivityManager) SoftApplication.context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
        ActivityManager.RunningAppProcessInfo info;
        // Loops until an entry's name equals the main process name; it returns false once the list
        // runs out with no match.
        do {
            if (!iterator.hasNext()) {
                return false;
            }
            info = iterator.next();
        } while (!TextUtils.equals(mainProcessName, info.processName));

        LogUtils.debug("process check", "isUIProcessExist");
        return true;
    }


    public static boolean isMainActivityTop() {
        ActivityManager activityManager = (ActivityManager) SoftApplication.context.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks at most five tasks and compares each task's base activity, not its top activity,
        // so the result is true if any of them was rooted at the main activity.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(5);
        Iterator<ActivityManager.RunningTaskInfo> iterator;
        if (tasks != null) {
            iterator = tasks.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningTaskInfo task = iterator.next();
                if (task.baseActivity.getClassName().equals("com.zb.hj.MainActivity")) {
                    return true;
                }
            }
        }


        return false;
    }
}
