/*
 * Resolves the distribution channel code through a layered lookup. It tries an in-memory static
 * cache first, then the default shared preferences, then a file kept on external storage (or in
 * the cache directory when external storage is not mounted), and last the channel built into the
 * package via ChannelSource. When only the built-in value is found, it is written back to both the
 * preference and the file, so later processes find it earlier in the chain. getChannel drives the
 * lookup, and every file read and write goes through getChannelFile for its location.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 渠道号管理类
 */
public class ChannelManager {
    private static final String CHANNEL_KEY = "zhangyutvchannel";
    private static final String ORIGINAL_CHANNEL_KEY = "zhangyutvchannel_original";
    /**
     * Process-wide cache filled by getChannel. Once it is non-empty it short-circuits every later
     * lookup, so a changed preference or file is not seen until the process restarts.
     */
    private static String channel;
    public static final String DEFAULT_CHANNEL = "";

    /**
     * 返回打包时渠道号
     */
    public static String getSourceChannel(Context context) {
        // The context argument is not used; the value comes solely from ChannelSource.
        return ChannelSource.getChannel();
    }

    /**
     * Earlier sources win: if the preference holds "A" and the build holds "B", this returns "A"
     * and never consults the build. With a null context only a non-empty static cache can produce
     * a result; otherwise DEFAULT_CHANNEL is returned.
     */
    public static String getChannel(Context context) {
        //先从静态变量中取
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        //从SharedPreference中取,这种方式取回来的是原始渠道号，因为这里没有写入非原始渠道号，本身就是原始渠道号
        if (null != context) {
            // A missing preference yields "", which isEmpty treats as unset, so the lookup falls
            // through to the file.
            channel = readChannelPref(context);
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            }
        }
        //从channel文件中取
        if (null != context) {
            // readChannelFile returns null when the file is missing or unreadable, so channel
            // becomes null and the built-in channel is tried next.
            channel = readChannelFile(context);
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            }
        }
        //取打包时渠道号
        if (null != context) {
            channel = getSourceChannel(context);
            if (!TextUtils.isEmpty(channel)) {
                //作为原始渠道号存入SharedPreference
                saveChannelPref(context, channel);
                //写入channel文件
                writeChannelFile(context, channel);
                return channel;
            }
        }
        return DEFAULT_CHANNEL;
    }

    private static String readChannelPref(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(ORIGINAL_CHANNEL_KEY, "");
    }

    private static void saveChannelPref(Context context, String channelCode) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(ORIGINAL_CHANNEL_KEY, channelCode);
        // commit writes synchronously and blocks the caller until the preference is stored.
        editor.commit();
    }

    /**
     * Only the first line is read, so a file holding "X\nY" yields "X". Any failure prints the
     * stack trace and returns null.
     */
    public static String readChannelFile(Context context) {
        String issuedChannel = null;
        File file = getChannelFile(context);
        if (file.exists()) {
            try {
                InputStreamReader is = new InputStreamReader(new FileInputStream(file));
                BufferedReader reader = new BufferedReader(is);
                issuedChannel = reader.readLine();
                is.close();
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return issuedChannel;
    }

    private static void writeChannelFile(Context context, String channelCode) {
        File file = getChannelFile(context);
        FileWriter outputStreamWriter = null;
        try {
            // FileWriter truncates any existing file, so the file holds just the latest channel
            // with no trailing newline, which readLine reads back whole.
            outputStreamWriter = new FileWriter(file);

            outputStreamWriter.write(channelCode);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != outputStreamWriter) {
                try {
                    // Flush and close sit in finally, so the writer is closed even when write
                    // threw.
                    outputStreamWriter.flush();
                    outputStreamWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private static File getChannelFile(Context context) {
        File channelFile;
        // The location depends on the mount state at each call. A file written while external
        // storage was mounted is looked for in the cache directory if storage is unmounted later,
        // and is then not found.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File filePath = new File(Environment.getExternalStorageDirectory(),
                    "Android");
            // The mkdirs result is not checked; if it fails, the later FileWriter throws and
            // writeChannelFile catches it.
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            channelFile = new File(filePath, ORIGINAL_CHANNEL_KEY);
        } else {
            File filePath = context.getCacheDir();
            if (!filePath.exists()){
                filePath.exists();
            }

            channelFile = new File(filePath, ORIGINAL_CHANNEL_KEY);
        }
        return channelFile;
    }

    /**
     * Returns -1 when package info for this app's own package cannot be found.
     */
    private static int getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

}
