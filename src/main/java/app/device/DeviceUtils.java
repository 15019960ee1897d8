/*
 * Static helpers that read hardware, telephony, network and display facts from Android services.
 * Most of them swallow failures and return an empty value, "null" text, zero or a fallback. Device
 * identity follows a fallback chain: getDeviceId tries the IMEI, then the subscriber ID, then a
 * random UUID persisted in LocalStore by getOrCreateUuid. Several methods read the static
 * SoftApplication.context instead of taking a parameter, so that context must be set before they
 * are called.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.common.utils.AppUtils;
import com.common.utils.NetworkUtils;
import com.common.utils.StringUtils;
import com.zb.hj.SoftApplication;

import app.store.LocalStore;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

/**
 * 获取设备信息 deviceId 手机的唯一标识设备ID osName 手机操作系统 osVersion 手机操作系统版本 appName 应用名称 appVersion 广告应用版本
 * 广告应用版本号 channel 广告应用渠道号
 */

public class DeviceUtils {

	@SuppressLint("MissingPermission")
	public static String getDeviceId(Context context) {
		// A null context returns "" straight away, skipping every fallback.
		String deviceId = "";
		if (context == null) {
			return deviceId;
		}

		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			// Below API 21 getDeviceId is called directly. Otherwise getImei is looked up by name
			// through reflection, and a missing method throws and is caught.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				deviceId = telephonyManager.getDeviceId();
			} else {
				deviceId = (String) telephonyManager.getClass()
						.getMethod("getImei").invoke(telephonyManager);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The fallbacks sit in finally, so they apply both when the lookup threw and when it
			// returned nothing.
			if (StringUtils.isEmpty(deviceId)) {//获取不到设备号的情况下，通过该方式获取 IMSI
				deviceId = getSubscriberId(context);
			}
			if (StringUtils.isEmpty(deviceId)) {//若上面方式都无法获取,则生成一个 UUID
				deviceId = getOrCreateUuid();
			}
		}
		return deviceId;
	}

	@SuppressLint("MissingPermission")
	public static String getSubscriberId(Context context) {
		String subscriberId = "";
		if (context == null) {
			return subscriberId;
		}
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The result may be null; a failure leaves the initial "".
			subscriberId = telephonyManager.getSubscriberId();
		} catch (Exception e) {
		}
		return subscriberId;
	}

	public enum Carrier {
		chinaMobile(""),
		chinaUnicom(""),
		chinaTelecom(""),
		chinaNetcom(""),
		other("");
		private String text = "";

		Carrier(String text) {
			this.text = text;
		}

		String getText() {
			return text;
		}
	}

	public static String getCarrierName(Context context) {
		String subscriberId = getSubscriberId(context);
		if (!TextUtils.isEmpty(subscriberId)) {
			// IMSI prefixes are the country code 460 plus a two-digit network code.
			// "460011234567890" starts with 46001 and yields the chinaUnicom text.
			if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002") || subscriberId.startsWith("46007")) {
				return Carrier.chinaMobile.getText();
			} else if (subscriberId.startsWith("46001")) {
				return Carrier.chinaUnicom.getText();
			} else if (subscriberId.startsWith("46003")) {
				return Carrier.chinaTelecom.getText();
			} else {
				return Carrier.other.getText();
			}
		} else {
			return Carrier.other.getText();
		}
	}

    /**
     * 获取手机本地IP地址
     */
	public static String getLocalIp(Context context) {
		try {
			if (NetworkUtils.isWifiConnected(context)) {
				//当前使用无线网络
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
					WifiInfo info = wifiManager.getConnectionInfo();
					int ipAddress = info.getIpAddress();
					return formatIpAddress(ipAddress);
				}
			}
			//从网络接口中取第一个非回环地址
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();
				Enumeration<InetAddress> ias = ni.getInetAddresses();
				while (ias.hasMoreElements()) {
					InetAddress ia = ias.nextElement();
					if (!ia.isLoopbackAddress()) {// 非127.0.0.1
						return ia.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.e("error", e.toString());
		}
		return "";
	}

	private static String formatIpAddress(int ipAddress) {

		// Low byte first: 0x0100A8C0 gives 192.168.0.1.
		return  (ipAddress & 0xFF ) + "." +
				((ipAddress >> 8 ) & 0xFF) + "." +
				((ipAddress >> 16 ) & 0xFF) + "." +
				( ipAddress >> 24 & 0xFF) ;
	}
	/**
	 * 获取当前的wifi热点
	 */
	public static String getWifiSsid(Context context) {
		try {
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (!wifiMgr.isWifiEnabled())
				return "";
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			// The SSID is returned as the platform gives it, which wraps UTF-8 SSIDs in double
			// quotes.
			if (wifiInfo != null)
				return wifiInfo.getSSID();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取当前wifi热点的BSSID
	 */
	public static String getWifiBssid(Context context) {
		try {
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (!wifiMgr.isWifiEnabled())
				return "";
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			if (wifiInfo != null)
				return wifiInfo.getBSSID();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/*
	 * 获取UUID
	 */
    public static String getOrCreateUuid() {
        // Generates and stores a random UUID only when none is stored, then re-reads the store so
        // the caller gets whatever LocalStore holds.
        LocalStore localStore = LocalStore.getInstance();
        String uuid = localStore.getStoredDeviceId();
        try {
            if (StringUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                localStore.setStoredDeviceId(uuid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localStore.getStoredDeviceId();
    }



	public static String getHashedDeviceId() {
		String uuid;
		try {
			String androidId = getAndroidId();
			String deviceId = getDeviceId(SoftApplication.context);
			String serial = getSimSerial();
			UUID deviceUUID;
			// A null input makes hashCode throw, and the catch then returns the persisted UUID
			// from getOrCreateUuid. An empty ANDROID_ID hashes to 0, giving zero most-significant
			// bits.
			if (androidId != null && deviceId != null && serial != null) {
				deviceUUID = new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | serial.hashCode());
				uuid = deviceUUID.toString();
			} else {
				deviceUUID = new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | serial.hashCode());
				uuid = deviceUUID.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			uuid = getOrCreateUuid();
		}
		return uuid;
	}

	public static String getAndroidId() {
		String androidId = Settings.Secure.getString(SoftApplication.context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Maps whatever StringUtils.isNotEmpty rejects to "", so callers never get that value
		// back.
		if (!StringUtils.isNotEmpty(androidId))
			return "";
		else
			return androidId;
	}

	public static String getSimSerial() {
		String simSer = "";
		try {
			TelephonyManager tm = (TelephonyManager) SoftApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
			// May return null, and returns "" if the service call throws.
			simSer = tm.getSimSerialNumber();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return simSer;
	}

	public static String getOsRelease() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		// The sanitized model is used when non-empty; otherwise the literal text "null" is
		// returned, never a null reference.
		return StringUtils.isNotEmpty(ValueSanitizer.sanitize(Build.MODEL)) ? ValueSanitizer.sanitize(Build.MODEL) : "null";
	}

	public static String getDeviceBrand() {
		return StringUtils.isNotEmpty(ValueSanitizer.sanitize(Build.BRAND)) ? ValueSanitizer.sanitize(Build.BRAND) : "null";
	}

	public static String getDeviceManufacturer() {
		return StringUtils.isNotEmpty(ValueSanitizer.sanitize(Build.MANUFACTURER)) ? ValueSanitizer.sanitize(Build.MANUFACTURER) : "null";
	}

	public static float getScreenWidth(Context context) {
		// Width of the app-usable display area in pixels, widened to float; the height method
		// below works the same way.
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}

	public static float getScreenHeight(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
	}
	public static int getRealScreenHeight(Context context) {
        int heightPixels = 0;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        try {
            // getRealMetrics is called through reflection and counts system decoration areas; any
            // failure returns 0.
            Class clazz = Class.forName("android.view.Display");
            Method method = clazz.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, realDisplayMetrics);
            heightPixels = realDisplayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return heightPixels;
    }

	public static String getAppVersionName() {
		return AppUtils.getVersionName(SoftApplication.context);
	}

	public static int getAppVersionCode() {
		return AppUtils.getVersionCode(SoftApplication.context);
	}

	public static String getChannel() {
		return ChannelManager.getSourceChannel(SoftApplication.context);
	}

	public static int pxToDp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to nearest: 100 px at density 2.75
		// gives 36.36 + 0.5, so 36.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dpToPx(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// 16 dp at density 2.75 gives 44 + 0.5, truncated to 44.
		return (int) (dipValue * scale + 0.5f);
	}


}
