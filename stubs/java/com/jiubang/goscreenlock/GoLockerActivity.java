/*
 * STAND-IN for GO Locker (package com.jiubang.goscreenlock), the lock-screen app that hosts this
 * theme. GO Locker itself can't be had here; this plain stand-in does its part and no more:
 * it finds the installed theme by the intent filter of its ForSearch activity, creates the theme's
 * RootView by class name through the theme's package context, shows it in its own window, drives
 * it (onStart with a start bundle, onResume, onMonitor, onPause, onDestroy), and closes the lock
 * screen when the theme's unlock broadcast asks for it.
 */
package com.jiubang.goscreenlock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

public class GoLockerActivity extends Activity {

	/** the action of the theme activity GO Locker looks for (ForSearch in the theme's manifest) */
	public static final String ACTION_THEME = "com.jiubang.goscreenlock.theme";
	/** the broadcast by which a theme asks GO Locker to unlock */
	public static final String ACTION_UNLOCK = "com.jiubang.goscreenlock.unlock";

	private View mThemeView;

	private final BroadcastReceiver mUnlockReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("GO Locker: unlock requested: type=" + intent.getStringExtra("type")
					+ ", package=" + intent.getStringExtra("pkgname") + ", class="
					+ intent.getStringExtra("classname"));
			finish();
			System.out.println("GO Locker: lock screen closed");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		try {
			List<ResolveInfo> themes = getPackageManager().queryIntentActivities(new Intent(ACTION_THEME), 0);
			String themePackage = themes.get(0).activityInfo.packageName;
			Context themeContext = createPackageContext(themePackage,
					Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			String rootView = System.getProperty("golocker.rootview", themePackage + ".view.RootView");
			System.out.println("GO Locker: theme " + themePackage + ", showing " + rootView);
			mThemeView = (View) themeContext.getClassLoader().loadClass(rootView)
					.getConstructor(Context.class).newInstance(themeContext);
		} catch (Exception e) {
			throw new IllegalStateException("GO Locker: no theme to show", e);
		}
		setContentView(mThemeView);
		registerReceiver(mUnlockReceiver, new IntentFilter(ACTION_UNLOCK));
		call("onStart", startBundle());
	}

	/** GO Locker's settings: from system properties golocker.KEY, with plain defaults. */
	private static Bundle startBundle() {
		Bundle bundle = new Bundle();
		for (String key : new String[] { "isdisplaydate=true", "isquake=true", "islocksound=false",
				"isunlocksound=false", "isfullscreen=false" }) {
			String[] pair = key.split("=");
			bundle.putBoolean(pair[0], Boolean.parseBoolean(System.getProperty("golocker." + pair[0], pair[1])));
		}
		for (String key : new String[] { "istime24=0", "call=0", "sms=0", "batterystate=0",
				"batterylevel=100", "lockbg=0" }) {
			String[] pair = key.split("=");
			bundle.putInt(pair[0], Integer.parseInt(System.getProperty("golocker." + pair[0], pair[1])));
		}
		bundle.putString("dateformat", System.getProperty("golocker.dateformat", "default"));
		bundle.putString("name", System.getProperty("golocker.name", "bird"));
		return bundle;
	}

	public View getThemeView() {
		return mThemeView;
	}

	/** a change GO Locker watches: type call / sms / batterystate / batterylevel */
	public void monitor(String type, int param) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putInt("param", param);
		call("onMonitor", bundle);
	}

	@Override
	protected void onResume() {
		super.onResume();
		call("onResume");
	}

	@Override
	protected void onPause() {
		call("onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mUnlockReceiver);
		call("onDestroy");
		super.onDestroy();
	}

	private void call(String method, Bundle... bundle) {
		try {
			Class<?>[] types = bundle.length == 0 ? new Class<?>[0] : new Class<?>[] { Bundle.class };
			mThemeView.getClass().getMethod(method, types).invoke(mThemeView, (Object[]) bundle);
		} catch (Exception e) {
			throw new IllegalStateException("GO Locker: theme's " + method + " failed", e);
		}
	}
}
