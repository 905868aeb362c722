/*
 * A FrameLayout that shows a clock, a date line and a weekday line at fixed positions scaled from
 * a 480x800 reference layout, and refreshes all three once a minute. The constructor loads the
 * weekday names, adds the three child views, then registers a receiver for the system time tick on
 * the given context. Each tick posts updateDateTime to mHandler, which reformats the time with the
 * format picked by Global.mIsTime24, the date with RootView.mDateFormat, and the weekday.
 * onDestroy must be called to unregister that receiver.
 */
package com.evrotia.goscreenlock.theme.bird.vip.getjar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.bird.vip.getjar.R;
import com.evrotia.goscreenlock.theme.bird.vip.getjar.utils.Global;

public class ContentView extends FrameLayout {
	private Context mContext = null;
	private TimeView mTimeView = null;
	private TextView mDateView = null;
	private TextView mWeekView = null;
	/**
	 * Created on the thread that builds the view, so tick updates posted to it run on that thread.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * checkWeek indexes this 0 for Sunday through 6 for Saturday, so R.array.week needs at least
	 * seven entries.
	 */
	private String[] mWeek = null;
	private BroadcastReceiver mReceiver = null;

	public ContentView(Context context) {
		super(context);
		this.mContext = context;
		// Loaded before the init calls because initWeekView reaches checkWeek, which reads mWeek.
		mWeek = this.getResources().getStringArray(R.array.week);
		initTimeView();
		initDateView();
		initWeekView();
		initReceiver();
	}

	private void initTimeView() {
		mTimeView = new TimeView(mContext, "time", Global.mIsTime24);
		// Global.mIsTime24 is an int used as an index into TimeView.mStrTimeFormat, so it must
		// stay within that array's bounds.
		String timeFormat = TimeView.mStrTimeFormat[Global.mIsTime24];
		String timeformat = "HH:MM A";
		mTimeView.setTimeFormat(timeformat);
		mTimeView.setTime(Global.getDateTime(timeFormat,mContext));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		// Margins scale from a 480x800 reference; on a 720x1280 screen this is 720*18/480 = 27 and
		// 1280*75/800 = 120 pixels, multiplying before dividing to keep integer precision.
		params.leftMargin = Global.ScreenWidth * 18 / 480;
		params.topMargin = Global.ScreenHeight * 75 / 800;
		mTimeView.setLayoutParams(params);
		this.addView(mTimeView);
	}

	private void initDateView() {
		mDateView = new TextView(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.topMargin = Global.ScreenHeight * 130 / 800;
		params.leftMargin = Global.ScreenWidth * 15 / 480;
		mDateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		mDateView.setTextColor(0xff8aa4a5);
		mDateView.setLayoutParams(params);
		mDateView.setText(getDate());
		this.addView(mDateView);
	}

	private void initWeekView() {
		mWeekView = new TextView(mContext);
		mWeekView.setTextColor(0xff8aa4a5);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// With no vertical gravity FrameLayout places the child from the top, so topMargin still
		// applies and the weekday sits on the same row height as the date.
		params.gravity = Gravity.LEFT;
		params.topMargin = Global.ScreenHeight * 130 / 800;
		params.leftMargin = Global.ScreenWidth * 125 / 480;
		mWeekView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		mWeekView.setLayoutParams(params);
		mWeekView.setText(getWeek());
		this.addView(mWeekView);
	}

	private void initReceiver() {
		// ACTION_TIME_TICK is sent once a minute and can only be received by a receiver registered
		// in code.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_TIME_TICK.equals(action)) {
					mHandler.post(new Runnable() {
						public void run() {
							updateDateTime();
						}
					});
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		mContext.registerReceiver(mReceiver, filter);
	}
	/**
	 * Public so RootView.onStart can refresh right after changing the date format or 24-hour flag
	 * instead of waiting for the next tick; the null checks skip views already cleared by
	 * onDestroy.
	 */
	public void updateDateTime() {
		if (mTimeView != null) {
			String timeFormat = TimeView.mStrTimeFormat[Global.mIsTime24];
			mTimeView.setTime(Global.getDateTime(timeFormat,mContext));
			mTimeView.invalidate();
		}
		if (mDateView != null) {
			mDateView.setText(getDate());
			mDateView.invalidate();
		}
		if (mWeekView != null) {
			mWeekView.setText(getWeek());
			mWeekView.invalidate();
		}
	}

	/**
	 * RootView.mDateFormat is static and becomes null when RootView.onStart gets extras without
	 * "dateformat"; checkDateFormat maps both null and "default" to yyyy-MM-dd.
	 */
	private String getDate() {
		String dateFormat = RootView.mDateFormat;
		String dateTime = null;
		dateFormat = checkDateFormat(dateFormat);
		dateTime = Global.getDateTime(dateFormat,mContext);
		return dateTime;
	}

	/**
	 * "EEEE" yields the full weekday name; when Global.isChinese is true and it matches an English
	 * name, e.g. "Monday", it becomes mWeek[1], and any other string passes through unchanged.
	 */
	private String getWeek() {
		String week = Global.getDateTime("EEEE",mContext);
		week = checkWeek(week);
		return week;
	}

	private String checkDateFormat(String dateFormat) {
		if (dateFormat == null) {
			dateFormat = "yyyy-MM-dd";
		} else if (dateFormat != null && dateFormat.equals("default")) {
			dateFormat = "yyyy-MM-dd";
		}
		return dateFormat;
	}

	private String checkWeek(String week) {
		if(Global.isChinese(mContext)){
		if (week.equals("Sunday")) {
			week = mWeek[0];
		} else if (week.equals("Monday")) {
			week = mWeek[1];
		} else if (week.equals("Tuesday")) {
			week = mWeek[2];
		} else if (week.equals("Wednesday")) {
			week = mWeek[3];
		} else if (week.equals("Thursday")) {
			week = mWeek[4];
		} else if (week.equals("Friday")) {
			week = mWeek[5];
		} else if (week.equals("Saturday")) {
			week = mWeek[6];
		}
		}
		return week;
	}

	private void unregisterReceiver() {
		// Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so onDestroy should run only once per instance.
		mContext.unregisterReceiver(mReceiver);
	}

	public void onDestroy() {
		// Unregistering first stops further ticks from posting updates to views about to be
		// cleared.
		unregisterReceiver();
		if (mTimeView != null) {
			mTimeView.onDestroy();
			mTimeView = null;
		}
		if (mDateView != null) {
			mDateView = null;
		}
		if (mWeekView != null) {
			mWeekView = null;
		}
	}

}
