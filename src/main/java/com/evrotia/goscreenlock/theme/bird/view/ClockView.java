/*
 * Builds a lock-screen clock panel with three children: a BirdTimeView for the time and two
 * TextViews for the date and weekday. They are placed with margins scaled from a 480x800 layout.
 * The constructor registers a receiver for ACTION_TIME_TICK, which the system sends every minute;
 * TimeTickRunnable reaches refresh through that receiver's clockView. refresh re-reads the time,
 * date and weekday formats. release must be called when the view is discarded, to unregister the
 * receiver; after that, refresh skips the cleared views.
 */
package com.evrotia.goscreenlock.theme.bird.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.bird.R;
import com.evrotia.goscreenlock.theme.bird.vip.getjar.utils.Global;

public final class ClockView extends FrameLayout {
    private Context context = null;
    private BirdTimeView timeView = null;
    private TextView dateText = null;
    private TextView weekdayText = null;

    /**
     * Created on the constructing thread, so anything posted to it runs on that thread's looper.
     */
    final Handler handler = new Handler();

    /**
     * Localized names from R.array.week, indexed Sunday=0 to Saturday=6 by formatWeekday, so the
     * array needs at least seven entries in that order.
     */
    private String[] weekdayNames = null;
    private BroadcastReceiver timeTickReceiver = null;

    public ClockView(Context context) {
        super(context);
        this.context = context;
        weekdayNames = getResources().getStringArray(R.array.week);
        //选择时间格式
        int timeIndex = Global.mIsTime24;
        // Global.mIsTime24 is used directly as an index into TIME_FORMATS, so it must stay within
        // that array's bounds.
        String timeString = BirdTimeView.TIME_FORMATS[timeIndex];
        timeView = new BirdTimeView(this.context, "time");
        timeView.setMode("HH:MM A");
        timeView.setTime(Global.getDateTime(timeString, context));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT | Gravity.TOP;

        // Margins scale the 480x800 design to the screen. At 720x1280, left is 18*720/480 = 27 and
        // top is 75*1280/800 = 120; multiplying before the integer division keeps the truncation
        // to one step.
        lp.leftMargin = 18 * Global.ScreenWidth / 480;
        lp.topMargin = 75 * Global.ScreenHeight / 800;
        timeView.setLayoutParams(lp);
        addView(timeView);

        //选择日期格式
        dateText = new TextView(context);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        // The date and the weekday share topMargin 130 so they sit on one row, with the weekday
        // shifted to a left margin of 125.
        lp.topMargin = 130 * Global.ScreenHeight / 800;
        lp.leftMargin = 15 * Global.ScreenWidth / 480;
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        dateText.setTextColor(0xff8aa4a5);
        dateText.setLayoutParams(lp);
        dateText.setText(formatDate());
        addView(dateText);

        //选择星期格式
        weekdayText = new TextView(context);
        weekdayText.setTextColor(0xff8aa4a5);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // With no vertical gravity, FrameLayout places the child at the top, matching the TOP
        // gravity of the date.
        lp.gravity = Gravity.LEFT;
        lp.topMargin = 130 * Global.ScreenHeight / 800;
        lp.leftMargin = 125 * Global.ScreenWidth / 480;
        weekdayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        weekdayText.setLayoutParams(lp);
        weekdayText.setText(formatWeekday());
        addView(weekdayText);

        timeTickReceiver = new TimeTickReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        // This registration stays active until release unregisters it.
        this.context.registerReceiver(timeTickReceiver, filter);
    }

    /**
     * Recomputes all three texts from the current Global and RootView settings, so a changed time
     * or date format shows on the next call. Each view is null-checked because release clears
     * them.
     */
    public final void refresh() {
        if (timeView != null) {
            int timeIndex = Global.mIsTime24;
            String timeString = BirdTimeView.TIME_FORMATS[timeIndex];
            timeView.setTime(Global.getDateTime(timeString, context));
            timeView.invalidate();
        }

        if (dateText != null) {
            dateText.setText(formatDate());
            dateText.invalidate();
        }

        if (weekdayText != null) {
            weekdayText.setText(formatWeekday());
            weekdayText.invalidate();
        }
    }

    /**
     * 格式化日期为字符串
     */
    private String formatDate() {
        String format = null;
        // A null value and "default" both give yyyy-MM-dd; any other value is passed straight to
        // Global.getDateTime as the pattern.
        if (RootView.dateFormat == null) {
            format = "yyyy-MM-dd";
        } else if (RootView.dateFormat != null && RootView.dateFormat.equals("default")) {
            format = "yyyy-MM-dd";
        } else {
            format = RootView.dateFormat;
        }
        return Global.getDateTime(format, context);
    }

    /**
     * 格式化星期
     */
    private String formatWeekday() {
        // EEEE gives the full weekday name. English names are replaced from weekdayNames only when
        // Global.isChinese is true; a name that matches none of the seven is returned unchanged.
        String weekdayString = Global.getDateTime("EEEE", context);
        if (!Global.isChinese(context)) {
            return weekdayString;
        } else {
            if (weekdayString.equals("Sunday")) {
                weekdayString = weekdayNames[0];
            } else if (weekdayString.equals("Monday")) {
                weekdayString = weekdayNames[1];
            } else if (weekdayString.equals("Tuesday")) {
                weekdayString = weekdayNames[2];
            } else if (weekdayString.equals("Wednesday")) {
                weekdayString = weekdayNames[3];
            } else if (weekdayString.equals("Thursday")) {
                weekdayString = weekdayNames[4];
            } else if (weekdayString.equals("Friday")) {
                weekdayString = weekdayNames[5];
            } else if (weekdayString.equals("Saturday")) {
                weekdayString = weekdayNames[6];
            }
        }
        return weekdayString;
    }

    public final void release() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is no longer
        // registered, so release must run only once.
        context.unregisterReceiver(timeTickReceiver);
        if (timeView != null) {
            timeView.recycle();
            timeView = null;
        }
        if (dateText != null) {
            dateText = null;
        }
        if (weekdayText != null) {
            weekdayText = null;
        }
    }
}
