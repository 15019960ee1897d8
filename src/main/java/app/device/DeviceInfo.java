/*
 * Lazily created singleton that gathers device and app facts once per process in init: package
 * version, telephony values, Wi-Fi MAC and IP, channel, a persisted device UUID and screen
 * metrics. init also builds the comma-separated device string stored in LocalStore through
 * sendDeviceInfo. It pushes session and hardware values into the static RequestParams map, whose
 * query becomes the Cookie header in getHeaders. Getters hand back "" or zero rather than null for
 * anything not collected, and getResources needs init to have run first.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.session.UserSession;
import app.store.LocalStore;
import com.zb.hj.SoftApplication;
import com.zb.hj.home.util.AdManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DeviceInfo {
    private static DeviceInfo instance;
    private Context appContext; // app.getApplicationContext()
    /**
     * Makes the collection block in init one-shot, while the RequestParams puts and refreshHome at
     * the end of init still run on every call.
     */
    private static boolean initialized;

    // 基本信息
    public static final String PLATFORM = "android";
    public static final String PLACEHOLDER_B = "";

    public static final String CHANNEL_CODE = "88554";
    public static final String PLACEHOLDER_C = "";
    public static final String PLACEHOLDER_D = "";
    public static final String PLACEHOLDER_E = "";

    public static final String KEFU_CHANNEL_IMID = "YOUR_KEFU_CHANNEL_IM_ID";
    public static final String PLACEHOLDER_H = "";
    public static final String PLACEHOLDER_I = "";

    /**
     * These defaults hold until init reads PackageInfo, and they stay if that lookup throws.
     */
    private String versionName = "0"; // mutable
    private int versionCode = 0;
    private String channel = null;
    private String imei = null;
    private String macAddress = null;
    /**
     * Wi-Fi form of the IPv4 address, with the first octet in the low byte (see
     * DeviceUtils.formatIpAddress).
     */
    private int ipAddress = 0;
    private UUID deviceUuid = null;
    private String phoneNumber = null;
    private String sessionId = null;
    private String networkOperator = "";//运营商

    /**
     * Reads the built-in channel through ChannelManager on every call; it does not use the cached
     * channel field or the layered ChannelManager.getChannel lookup.
     */
    public String getChannel() {
        return ChannelManager.getSourceChannel(SoftApplication.context);
    }

    public String getNetworkOperator() {
        return networkOperator;
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    private RequestParams params = new RequestParams();

    private DeviceInfo() {
    }

    @SuppressLint("MissingPermission")
    public void init(Context context) {
        // A null context skips all collection but still runs the param puts and refreshHome below.
        if (context != null && !initialized) {
            initialized = true;

            appContext = context.getApplicationContext();
            // PackageInfo
            String packageName = appContext.getPackageName();
            // Each service group sits in its own try with an empty catch, so a missing permission
            // or service leaves only that group's fields at their defaults.
            try {
                PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(packageName,
                        0);
                this.versionName = packageInfo.versionName;
                this.versionCode = packageInfo.versionCode;
            } catch (Exception ex) {
            }

            // TelephonyManager
            try {
                TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
                this.phoneNumber = tm.getLine1Number();
                this.imei = tm.getDeviceId();
                this.networkOperator = tm.getNetworkOperator();
            } catch (Exception e) {
            }

            // WifiManager
            try {
                WifiManager wifi = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);

                WifiInfo info = wifi.getConnectionInfo();
                this.macAddress = info.getMacAddress();
                this.ipAddress = info.getIpAddress();
            } catch (Exception ex) {
            }

            // sendDeviceInfo runs before the UUID is resolved; its string uses
            // DeviceUtils.getDeviceId, not deviceUuid.
            this.channel = getChannel();
            sendDeviceInfo();
            try {
                // A stored UUID always wins, so the id stays stable across launches. Otherwise it
                // is derived from IMEI plus MAC, or from ANDROID_ID plus MAC, or made random, and
                // the result is stored. If UUID.fromString rejects the stored text, the outer
                // catch leaves deviceUuid null and getDeviceUuid returns "".
                String storedUuid = LocalStore.getInstance().getStoredUuid();
                if (storedUuid != null) {
                    this.deviceUuid = UUID.fromString(storedUuid);
                } else {
                    // A null IMEI, or the literal value compared here, moves on to the ANDROID_ID
                    // branch.
                    if (imei != null && !TextUtils.equals("000000000000000", imei)) {
                        // 能获取到手机IMEI的，采用硬件ID生成UUID
                        this.deviceUuid = UUID.nameUUIDFromBytes((this.imei + this.macAddress).getBytes("utf8"));
                        if (TextUtils.equals(deviceUuid.toString(), "")) {
                            this.deviceUuid = UUID.randomUUID(); // 兼容处理，防止生成一样的uuid
                        } else if (TextUtils.equals(deviceUuid.toString(), "")) {
                            this.deviceUuid = UUID.randomUUID(); // 兼容处理，防止生成一样的uuid
                        }
                    } else {
                        // android_id替代：
                        String androidID;
                        // Settings.Secure.getString can return null. A null fails the ""
                        // comparison and takes the name-based branch with the text "null" prefixed
                        // to the MAC.
                        androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        if ("".equals(androidID)) {
                            // 拿不到android_id，使用随机UUID
                            this.deviceUuid = UUID.randomUUID();
                        } else {
                            try {
                                // 采用android_id替代，加上MAC地址,基本上不会重复
                                deviceUuid = UUID.nameUUIDFromBytes((androidID + this.macAddress).getBytes("utf8"));
                            } catch (Exception ex) {

                            }
                        }
                    }
                }
                if (deviceUuid.toString().equals("")) {
                    this.deviceUuid = UUID.randomUUID(); // 兼容处理，防止生成一样的uuid
                }
                LocalStore.getInstance().setStoredUuid(this.deviceUuid.toString());
            } catch (Exception ex) {
            }

            // Get screen size
            saveDisplayMetrics(context.getResources().getDisplayMetrics());
        }
        // Each putParam rebuilds the RequestParams query, and each rebuild appends the deviceUuid
        // current at that moment.
        RequestParams.putParam("", getSessionId());
        RequestParams.putParam("", DeviceInfo.getInstance().getImei());

        RequestParams.putParam("", DeviceInfo.getInstance().getMacAddress());
        RequestParams.putParam("num", DeviceInfo.getInstance().getPhoneNumber());
        // Triggers ad loading on every init call, including calls after the first.
        refreshHome();
    }

    /**
     * Random per process and created on first use, so each process start gets a new session id.
     */
    public String getSessionId() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }

        return sessionId;
    }

    public Context getContext() {
        return appContext;
    }

    public Resources getResources() throws IllegalStateException {
        if (!initialized) {
            throw new IllegalStateException();
        }
        return appContext.getResources();
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getStoredDeviceInfo() {
        return LocalStore.getInstance().getDeviceInfo();
    }

    public String getDeviceUuid() {
        return (deviceUuid == null ? "" : deviceUuid.toString());
    }

    public String getImei() {
        return imei == null ? "" : imei;
    }

    public String getDeviceModel() {
        String model = Build.MODEL;
        if (model == null || model.length() <= 0) {
            model = "";
        }
        return model;
    }

    public String getMacAddress() {
        // Colons are stripped: "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
        if (macAddress == null)
            return "";
        else
            return macAddress.replaceAll(":", "");
    }

    public int getIpAddress() {
        return ipAddress;
    }

    public String getPhoneNumber() {
        // Returns "" before init even though the field could only have been set by init.
        if (initialized) {
            return phoneNumber == null ? "" : phoneNumber;
        } else {
            return "";
        }
    }

    private void saveDisplayMetrics(DisplayMetrics dm) {
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        densityDpi = dm.densityDpi;
    }

    private int screenWidth;
    private int screenHeight;
    private float density;
    private int densityDpi;

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public float getDensity() {
        return density;
    }

    public int getDensityDpi() {
        return densityDpi;
    }

    /**
     * With dp true, pixels are divided by density and truncated: 1080 px at density 2.75 gives
     * 392.7, returned as 392.
     */
    public static int getDisplayWidth(Context context, boolean dp) {
        DisplayMetrics dm;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        if (!dp) {
            return dm.widthPixels;
        } else {
            return (int) (dm.widthPixels / dm.density);
        }
    }

    /**
     * 计算摘要并转为十六进制字符串
     */
    public static String digestHex(String data) {
        MessageDigest md;
        byte[] binaryData;
        // Returns null on any failure, including an unknown algorithm or encoding.
        try {
            // 创建具有指定算法名称的信息摘要
            md = MessageDigest.getInstance("");
            // 使用指定的byte数组对摘要进行最后更新，然后完成摘要计算
            binaryData = md.digest(data.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // 摘要的十六进制字符串
        StringBuilder sBuilder = new StringBuilder(binaryData.length * 2);
        for (byte b : binaryData) {
            // Masking turns a signed byte into 0..255; without it a byte of -1 would print as
            // "ffffffff" instead of "ff".
            int v = b & 0xFF;
            // Pads single hex digits so each byte takes two characters: 0x0A becomes "0a".
            if (v < 16)
                sBuilder.append("0");
            sBuilder.append(Integer.toHexString(v));
        }
        return sBuilder.toString();
    }

    /**
     * 获取HTTP请求需要的头部信息
     */
    public Map<String, String> getHeaders() {
        // Combines the device string stored by sendDeviceInfo, the escaped RequestParams query as
        // Cookie, and the current UserSession token.
        Map<String, String> headers = new HashMap<>();
        headers.put("", LocalStore.getInstance().getDeviceInfo());
        headers.put("Accept-Charset", "UTF-8");
        headers.put("Cookie", RequestParams.getEncodedQuery());
        headers.put("token", UserSession.getInstance().getToken());
        return headers;
    }

    public void sendDeviceInfo() {
        StringBuilder sb = new StringBuilder();
        LocalStore store = LocalStore.getInstance();
        sb.delete(0, sb.length());
        // Seven comma-separated fields: a fixed app name, a fixed "100", the app version name, the
        // built-in channel, "Android " plus the OS release, manufacturer plus space plus model,
        // and the device id from DeviceUtils.getDeviceId.
        String infoStr = (sb.append("acmecorp").append(",").append("100").append(",").append(DeviceUtils.getAppVersionName()).append(",").append(getChannel())
        .append(",").append("Android ").append(DeviceUtils.getOsRelease()).append(",").append(DeviceUtils.getDeviceManufacturer()).append(" ").append(DeviceUtils.getDeviceModel())
        .append(",").append(DeviceUtils.getDeviceId(SoftApplication.context))).toString();
        // Escaping happens before storage, so getHeaders sends the already escaped string.
        infoStr = escapeUnicode(infoStr);
        store.setDeviceInfo(infoStr);
    }

    // 特殊字符转义
    private static String escapeUnicode(String input) {
        StringBuffer b = new StringBuffer();
        int len = input.length();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            if (c > 31 && c < 127) {
                b.append(c);
            } else
                b.append(String.format("", (int) c));
        }
        return b.toString();
    }

    public void refreshHome() {
        AdManager.getInstance().loadAd();// 刷新广告
    }

    public String getPlatformType() {
        return "android_phone";
    }

    public String getOsName() {
        return PLATFORM;
    }
}
