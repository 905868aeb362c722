package com.evrotia.goscreenlock.theme.bird.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.bird.R;
import com.evrotia.goscreenlock.theme.bird.vip.getjar.utils.Global;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Root of the lock screen. The lifecycle methods keep Global.mIsRuning in step with the animation
 * threads.
 */
public class RootView extends FrameLayout {
    private DisplayMetrics displayMetrics = null;
    int downX;
    int moveX;
    int upX;
    int downY;
    int moveY;
    int upY;
    Context context = null;
    private int callCount = 0;
    private int smsCount = 0;
    private int batteryLevel = 0;
    private int batteryState = 0;

    public static String dateFormat = "default";//yyyy-MM-dd
    private ClockView clockView = null;
    private TextView batteryText = null;
    public static RootView instance = null;
    private ImageView leftIcon = null;
    private ImageView rightIcon = null;

    private TextView alarmText = null;
    BirdView unlockView = null;

    private TextView callCountText = null;
    private TextView smsCountText = null;
    boolean touchInArea = false;
    boolean pastThreshold = false;

    public RootView(Context context) {
        super(context);
        initViews(context);
    }

    public RootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundResource(R.drawable.bg);

        this.context = context;
        displayMetrics = context.getResources().getDisplayMetrics();
        // Screen size must be stored before ClockView is built, because its constructor computes
        // margins from these values.
        Global.ScreenWidth = displayMetrics.widthPixels;
        Global.ScreenHeight = displayMetrics.heightPixels;
        Global.setScale(context);

        clockView = new ClockView(this.context);
        addView(clockView);

        //电池
        batteryText = new TextView(this.context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // Margins scale from a 480x800 layout; 12/800 of a 1280-pixel height gives a 19 px bottom
        // margin after truncation.
        params.bottomMargin = Global.ScreenHeight * 12 / 800;
        params.rightMargin = Global.ScreenWidth * 15 / 480;
        batteryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        batteryText.setTextColor(Color.WHITE);
        batteryText.setLayoutParams(params);
        addView(batteryText);

        //phone icon		
        leftIcon = new ImageView(this.context);
        leftIcon.setImageResource(R.drawable.phone_selector);
        leftIcon.setContentDescription(this.context.getString(R.string.phone));
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.bottomMargin = Global.ScreenHeight * 64 / 800;
        params.leftMargin = Global.ScreenWidth * 12 / 480;
        leftIcon.setLayoutParams(params);
        leftIcon.setOnLongClickListener(new PhoneLongClickListener(this));
        addView(leftIcon);
        
        //sms icon
        rightIcon = new ImageView(this.context);
        rightIcon.setImageResource(R.drawable.sms_selector);
        rightIcon.setContentDescription(this.context.getString(R.string.sms));
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.bottomMargin = Global.ScreenHeight * 64 / 800;
        params.rightMargin = Global.ScreenWidth * 12 / 480;
        rightIcon.setLayoutParams(params);
        rightIcon.setOnLongClickListener(new SmsLongClickListener(this));
        addView(rightIcon);

        //alarm text
        alarmText = new TextView(this.context);
        Drawable drawable = this.context.getResources().getDrawable(R.drawable.clock);
        alarmText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.bottomMargin = Global.ScreenHeight * 12 / 800;
        params.leftMargin = Global.ScreenWidth * 15 / 480;
        alarmText.setLayoutParams(params);
        alarmText.setTextColor(Color.WHITE);
        alarmText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        addView(alarmText);

        //锁定/解锁区域
        unlockView = new BirdView(this.context);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        unlockView.setLayoutParams(params);
        // This listener drives both the bird position and the unlock gesture.
        unlockView.setOnTouchListener(new RootViewTouchListener(this));
        addView(unlockView);

        //callCountText		
        callCountText = new TextView(this.context);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.leftMargin = Global.ScreenWidth * 98 / 800;
        params.bottomMargin = Global.ScreenHeight * 52 / 480;
        callCountText.setLayoutParams(params);
        callCountText.setTextColor(Color.WHITE);
        callCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        addView(callCountText);

        //smsCountText		
        smsCountText = new TextView(this.context);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.rightMargin = Global.ScreenWidth * 98 / 800;
        params.bottomMargin = Global.ScreenHeight * 52 / 480;
        smsCountText.setLayoutParams(params);
        smsCountText.setTextColor(Color.WHITE);
        smsCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        addView(smsCountText);
    }

    /**
     * Without a bundle only visibility changes. State, counts and the running flag are applied
     * only when a bundle is given.
     */
    public void onStart(Bundle bundle) {
        setVisibility(View.VISIBLE);
        if (bundle != null) {
            //显示日期
            Global.mIsDisplayDate = bundle.getBoolean("isdisplaydate");
            //日期格式
            dateFormat = bundle.getString("dateformat");
            //锁屏声音是否打开
            boolean isLockSound = bundle.getBoolean("islocksound");
            //解锁声音是否打开
            boolean isUnlockSound = bundle.getBoolean("isunlocksound");
            //主题名字
            String name = bundle.getString("name");
            //是否摇晃
            Global.mIsquake = bundle.getBoolean("isquake");
            //时间格式
            Global.mIsTime24 = bundle.getInt("istime24");
            //未读电话数
            callCount = bundle.getInt("call");
            //未读短信数
            smsCount = bundle.getInt("sms");
            //电池充电状态
            batteryState = bundle.getInt("batterystate");
            //电池电量
            batteryLevel = bundle.getInt("batterylevel");
            //锁屏背景
            int bgIndex = bundle.getInt("lockbg");
            //是否是全屏
            Global.mIsFullScreen = bundle.getBoolean("isfullscreen");

            Global.getStatusBarHeight(context);

            updateBattery();
            updateAlarm();
            updateCounts();

            if (!Global.mIsDisplayDate && clockView != null) {
                clockView.setVisibility(View.GONE);
            } else if (clockView != null) {
                clockView.setVisibility(View.VISIBLE);
            }

            if (clockView != null) {
                clockView.refresh();
            }
            // Set last, once the views reflect the new state.
            Global.mIsRuning = true;
        }
    }

    private void updateCounts() {
        if (callCountText != null) {
            // A count of zero hides its badge instead of showing "0".
            if (callCount != 0) {
                callCountText.setText(callCount + "");
                callCountText.setVisibility(View.VISIBLE);
            } else {
                callCountText.setVisibility(View.GONE);
            }
            if (smsCount != 0) {
                smsCountText.setText("" + smsCount);
                smsCountText.setVisibility(View.VISIBLE);
            } else {
                smsCountText.setVisibility(View.GONE);
            }
        }
    }

    private void updateAlarm() {
        if (alarmText != null) {
            String alarm = Settings.System.getString(context.getContentResolver(),
                    Settings.System.NEXT_ALARM_FORMATTED);
            // Null values, or values of two characters or fewer, hide the alarm line.
            if (alarm != null && alarm.length() > 2) {
                // A purely numeric value is treated as milliseconds since the epoch and shown as a
                // short weekday plus 24-hour time.
                if (Global.isNumeric(alarm)) {
                    Date date = new Date(Long.parseLong(alarm));
                    SimpleDateFormat format =
                            new SimpleDateFormat("EE HH:mm");
                    alarm = format.format(date);
                }
                // The leading space separates the text from the clock drawable on its left.
                alarm = " " + alarm;
                alarmText.setText(alarm);
                alarmText.setVisibility(View.VISIBLE);
            } else {
                alarmText.setVisibility(View.GONE);
            }
            alarmText.invalidate();

        }
    }

    private void updateBattery() {
        if (batteryText != null) {
            // State 1 selects the charging label; every other state shows the plain battery label,
            // giving for example "<label> 85%".
            if (batteryState != 1) {
                batteryText.setText(context.getText(R.string.battery) + " "
                        + batteryLevel + "%");
            } else {
                batteryText.setText(context.getText(R.string.charging) + " "
                        + batteryLevel + "%");
            }
        }
    }

    public void onMonitor(Bundle bundle) {
        if (bundle != null) {
            String action = bundle.getString("type");
            int param = bundle.getInt("param");
            if (action.equals("call")) {
                callCount = param;
                updateCounts();
            } else if (action.equals("sms")) {
                smsCount = param;
                updateCounts();
            } else if (action.equals("batterystate")) {
                batteryState = param;
                updateBattery();
            } else if (action.equals("batterylevel")) {
                batteryLevel = param;
                updateBattery();
            }
            // postInvalidate may be called from any thread, unlike invalidate.
            postInvalidate();
        }
    }

    public void onResume() {
        updateAlarm();
        // Must be true before restart(), since the animation loops exit as soon as mIsRuning is
        // false.
        Global.mIsRuning = true;
        if (unlockView != null) {
            unlockView.restart();
        }
    }

    public void onPause() {
        if (unlockView != null) {
            // Clearing mIsRuning afterwards also ends any loop that is still checking the flag.
            unlockView.stopThreads();
        }
        Global.mIsRuning = false;
    }

    public void onDestroy() {
        removeAllViews();
        // release() unregisters the clock's tick receiver; clockView is nulled so this runs only
        // once.
        if (clockView != null) {
            clockView.release();
            clockView = null;
        }
        if (unlockView != null) {
            unlockView.stopAll();
            unlockView = null;
        }

        Global.mIsRuning = false;
    }
}
