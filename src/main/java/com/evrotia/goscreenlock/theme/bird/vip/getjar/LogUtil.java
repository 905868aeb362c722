/*
 * Thin wrappers over android.util.Log that write only while the static PRINT_LOG switch is true
 * and otherwise return 0 without logging. Each method mirrors the Log overload with the same name
 * and arguments.
 */
package com.evrotia.goscreenlock.theme.bird.vip.getjar;

import android.util.Log;

/**
 * log打印工具 
 */
public class LogUtil {
	
	/**
	 * Public and mutable, so any caller can turn all logging through this class on or off at
	 * runtime.
	 */
	public static boolean PRINT_LOG = true;
	
	public static int v(String tag, String msg){
		return PRINT_LOG ? Log.v(tag, msg) : 0;
	}
	
	public static int v(String tag, String msg, Throwable tr) {
		return PRINT_LOG ? Log.v(tag, msg, tr) : 0;
	}
	
	public static int d(String tag, String msg) {
		return PRINT_LOG ? Log.d(tag, msg) : 0;
	}
	
	public static int d(String tag, String msg, Throwable tr) {
		return PRINT_LOG ? Log.d(tag, msg, tr) : 0;
	}
	
	public static int i(String tag, String msg) {
		return PRINT_LOG ? Log.i(tag, msg) : 0;
	}
	
	public static int i(String tag, String msg, Throwable tr) {
		return PRINT_LOG ? Log.i(tag, msg, tr) : 0;
	}
	
	public static int w(String tag, String msg) {
		return PRINT_LOG ? Log.w(tag, msg) : 0;
	}
	
	public static int w(String tag, String msg, Throwable tr) {
		return PRINT_LOG ? Log.w(tag, msg, tr) : 0;
	}

	public static int w(String tag, Throwable tr) {
		return PRINT_LOG ? Log.w(tag, tr) : 0;
	}
	
	public static int e(String tag, String msg) {
		return PRINT_LOG ? Log.e(tag, msg) : 0;
	}
	
	public static int e(String tag, String msg, Throwable tr) {
		return PRINT_LOG ? Log.e(tag, msg, tr) : 0;
	}
}
