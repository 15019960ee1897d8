/*
 * Answers questions about the device's active network through the system ConnectivityManager. Each
 * method falls back to a fixed default (false or "unKnow") when there is no active network or when
 * any exception is thrown, so callers never see an exception.
 */
package com.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接工具类<br>
 * 
 * <ul>
 * <li>网络是否可用：isNetworkAvailable()</li>
 * <li>WIFI网络：isWifiConnected()</li>
 * <li>网络类型名称：getNetworkTypeName()</li>
 * </ul>
 */
public class NetworkUtils {
	
	public static boolean isNetworkAvailable(Context c){
		boolean result = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			if(cm.getActiveNetworkInfo() != null) {
				// A null context or a missing service throws into the empty catch below, which
				// leaves the result false.
				result = cm.getActiveNetworkInfo().isAvailable();
			}
		} catch (Exception e) {
			
		}
		return result;
	}
	
	public static boolean isWifiConnected(Context c){
		boolean result = false;
		try {
			ConnectivityManager conManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
			// The comparison ignores case, so both "WIFI" and "wifi" match; a null or empty type
			// name gives false.
			if(networkInfo != null && StringUtils.isNotEmpty(networkInfo.getTypeName()) && 
					networkInfo.getTypeName().toLowerCase().equals("wifi")) {
				result = true;
			}
		} catch (Exception e) {
			
		}
		return result;
	}
	
	/**
	 * 判断网络类型
	 * 
	 */
	public static String getNetworkTypeName(Context c) {
		// Returned unchanged for a null context, a missing manager, no active network, or an
		// exception.
		String type = "unKnow";
		if (c != null) {
			ConnectivityManager manager = null;
			NetworkInfo network = null;
			try {
				manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (manager != null) {
					network = manager.getActiveNetworkInfo();
					if (network != null) {
						type = network.getTypeName();
					}
				}
			} catch (Exception e) {
			}
		}
		return type;
	}

}
