/*
 * Static, process-wide lock-screen settings together with small helpers for screen size, status
 * bar, time text, locale, drawables, vibration and the unlock broadcast. The settings fields are
 * plain mutable statics, so a value written by one component is read by all others. The helpers
 * keep no other state.
 */
package com.evrotia.goscreenlock.theme.bird.vip.getjar.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 锁屏的全局设置与工具方法
 */
public class Global {

	/** GO锁屏接收的解锁广播 */
	public static final String ACTION_UNLOCK = "com.jiubang.goscreenlock.unlock";

	/** 屏幕宽高 */
	public static int ScreenWidth = 480;
	public static int ScreenHeight = 800;

	/** 是否显示日期 */
	public static boolean mIsDisplayDate = true;
	/** 是否震动 */
	public static boolean mIsquake = false;
	/** 是否24小时制：0为12小时制，1为24小时制 */
	public static int mIsTime24 = 0;
	/** 是否全屏（无状态栏） */
	public static boolean mIsFullScreen = false;
	/** 锁屏是否在运行 */
	public static boolean mIsRuning = false;

	/**
	 * 布局按竖屏计算：宽取短边，高取长边
	 */
	public static void setScale(Context context) {
		// The context is unused. With 800×480 the sizes swap to 480×800, and with 480×800 nothing
		// changes.
		if (ScreenWidth > ScreenHeight) {
			int width = ScreenHeight;
			ScreenHeight = ScreenWidth;
			ScreenWidth = width;
		}
	}

	/**
	 * 状态栏高度，全屏时为0
	 */
	public static int getStatusBarHeight(Context context) {
		if (mIsFullScreen) {
			return 0;
		}
		Resources res = context.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// An id of 0 means the platform defines no such dimension, so the height falls back to 0.
		return id != 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/**
	 * 按格式取当前时间，用英文（调用者按英文星期名和AM/PM转换）；k按安卓的格式为0-23时（引号外的k换成H）
	 */
	public static String getDateTime(String format, Context context) {
		// The lookahead matches only when an even number of quotes follows, that is, outside
		// quoted text. So "kk:mm 'ok'" becomes "HH:mm 'ok'". In SimpleDateFormat, k would show
		// midnight as 24 and H shows it as 00.
		String pattern = format.replaceAll("k(?=([^']*'[^']*')*[^']*$)", "H");
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
	}

	public static boolean isChinese(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale != null && "zh".equals(locale.getLanguage());
	}

	public static boolean isNumeric(String str) {
		// Character.isDigit also accepts non-ASCII digits.
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		// A string with no characters skips the loop and is not counted as numeric.
		return str.length() > 0;
	}

	/**
	 * 按名字取本包的图片，没有时为null；每次新解码，调用者可回收
	 */
	public static Drawable getDrawable(Context context, String name) {
		Resources res = context.getResources();
		int id = res.getIdentifier(name, "drawable", context.getPackageName());
		// The lookup is by name in this package's drawables. Each call decodes a new bitmap, so
		// two calls never share one.
		return id != 0 ? new BitmapDrawable(res, BitmapFactory.decodeResource(res, id)) : null;
	}

	/**
	 * 短震动
	 */
	public static void vibrate(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(50);
		}
	}

	/**
	 * 请求GO锁屏解锁
	 * 
	 * @param type
	 *            "phone"、"sms"，或null直接解锁
	 * @param pkgName
	 *            解锁后要启动的包名，可为null
	 * @param className
	 *            解锁后要启动的类名，可为null
	 */
	public static void sendUnlockWithIntent(Context context, String type, String pkgName,
			String className) {
		// Null arguments are put as null extras, and the receiver tells a plain unlock by the
		// missing type.
		Intent intent = new Intent(ACTION_UNLOCK);
		intent.putExtra("type", type);
		intent.putExtra("pkgname", pkgName);
		intent.putExtra("classname", className);
		context.sendBroadcast(intent);
	}
}
