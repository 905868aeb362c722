/*
 * Static holder for per-platform app ids and tokens, base gold amounts, a billing key, a log
 * switch and the device IMEI. The string fields start as null until other code assigns them.
 */
package com.evrotia.goscreenlock.theme.bird.vip.getjar;

public class PayId {

	// 商务平台的应用id
	public static String sAppid_GetJar;
	public static String sToken_GetJar;

	public static String sAppid_Spon;
	public static String sToken_Spon;

	public static String sAppid_TapJoy;
	public static String sToken_TapJoy;

	// 玩家购买后，对应得到的金币数
	public static int sBase_Gold_GetJar = 200;
	public static int sBase_Gold_Spon = 100;
	public static int sBase_Gold_TapJoy = 150;

	public static String APP_BILLING_SECURITY_KEY;
	

	// 是否保存日志信息
	public static boolean sIsLog = false;

	// 手机设备的IMEI值
	public static String IMEI;
}
