/*
 * Reads the active network's APN name to tell whether a mobile WAP connection is in use and which
 * kind it is, and reports the system's default proxy host and port. getApn is the shared source
 * for both APN checks.
 */
package com.evrotia.goscreenlock.theme.bird.vip.getjar;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络接入点：WAP方式的手机网络要经代理访问
 */
public class HttpMachine {

	/** 联通（uniwap、3gwap），其WAP不需代理 */
	public static final int NETTYPE_UNICOM = 1;
	private static final int NETTYPE_OTHER = 0;

	private static String getApn(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE
				|| info.getExtraInfo() == null) {
			// Wi-Fi, no active network or a missing APN name all give an empty string, so
			// isCWWAPConnect returns false and getNetWorkType returns NETTYPE_OTHER.
			return "";
		}
		return info.getExtraInfo().toLowerCase();
	}

	/** 当前是否为WAP接入点的手机网络 */
	public static boolean isCWWAPConnect(Context context) {
		return getApn(context).contains("wap");
	}

	public static int getNetWorkType(Context context) {
		String apn = getApn(context);
		// For example, "cmwap" contains "wap", so it counts as WAP, but it matches neither prefix
		// and gives NETTYPE_OTHER.
		return apn.startsWith("uniwap") || apn.startsWith("3gwap") ? NETTYPE_UNICOM : NETTYPE_OTHER;
	}

	/** 接入点的代理主机 */
	public static String getProxyHost(Context context) {
		// The context is not used; host and port come from android.net.Proxy's process-wide
		// defaults.
		return android.net.Proxy.getDefaultHost();
	}

	public static int getProxyPort(Context context) {
		return android.net.Proxy.getDefaultPort();
	}
}
