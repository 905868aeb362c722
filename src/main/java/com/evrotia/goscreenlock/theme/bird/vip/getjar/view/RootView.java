/*
 * The lock screen's root view: it sets the background, records the screen size into Global, and
 * stacks a ContentView clock, battery text, phone and SMS icons, alarm text, a centered UnlockView
 * and missed-call and unread-SMS counters. The host drives it through onStart with the full
 * settings bundle, onMonitor with single counter changes, then onResume, onPause and onDestroy,
 * which together set Global.mIsRuning. A press inside a central zone of the unlock view arms a
 * downward drag; crossing a threshold vibrates once, and releasing below it plays the unlock
 * animation and, 800 ms later on a background thread, calls Global.sendUnlockWithIntent.
 * Long-pressing the phone or SMS icon unlocks with "phone" or "sms" instead.
 */
package com.evrotia.goscreenlock.theme.bird.vip.getjar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.bird.vip.getjar.R;
import com.evrotia.goscreenlock.theme.bird.vip.getjar.utils.Global;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义View，锁屏主界面。
 */
public class RootView extends FrameLayout {
	/** 日期格式 **/
	public static String mDateFormat = "default";

	/** 主View实例 **/
	public static RootView mRootView = null;
	/**
	 * Event coordinates relative to mUnlockView; xDown and the Y values drive the unlock checks.
	 */
	int xDown;
	int xMove;
	int xUp;
	int yDown;
	int yMove;
	int yUp;
	private DisplayMetrics mDm = null;

	private Context mContext = null;

	/**
	 * Counts set by onStart or onMonitor; zero hides the matching counter view.
	 */
	private int mCall = 0;
	private int mSMS = 0;
	private int mBatterylevel = 0;
	/**
	 * A value of 1 selects the charging label, any other value the battery label.
	 */
	private int mBatteryState = 0;
	private ContentView mContentView = null;// 时间日期容器
	private TextView mChargeView = null;// 充电
	private ImageView mPhoneView = null;// 电话
	private ImageView mSmsView = null;// 信息
	private TextView mAlarmView = null; // 闹铃
	private UnlockView mUnlockView = null;// 解锁按钮动画
	private TextView mMissedPhoneView = null;// 未接电话数
	private TextView mUnreadSmsView = null;// 未读短信数
	/**
	 * Set on ACTION_DOWN only when the press lands in the unlock zone; move and release handling
	 * for that gesture depend on it.
	 */
	private boolean startUnlock = false;
	/**
	 * Keeps the drag from vibrating more than once per crossing of the unlock threshold.
	 */
	private boolean mIsVibrate = false;

	public RootView(Context context) {
		super(context);
		init(context);
	}

	public RootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 设置主题背景
		this.setBackgroundResource(R.drawable.bg);
		mContext = context;
		mDm = context.getResources().getDisplayMetrics();
		// Must be set before the add methods run, since every margin here and in ContentView is
		// computed from these sizes.
		Global.ScreenWidth = mDm.widthPixels;
		Global.ScreenHeight = mDm.heightPixels;
		Global.setScale(context);
		// 添加时间，日期，星期容器
		addContentView();
		// 电量View
		addChargeView();
		// 电话View
		addPhoneView();
		// 信息View
		addSmsView();
		// 闹铃View
		addAlarmView();
		// 解锁View
		addUnlockVIew();
		// 未接电话
		addMissedPhoneView();
		// 未读短信
		addUnreadSmsView();

	}

	/**
	 * 主入口方法：接收并解析启动intent
	 * 
	 * @param extrasBundle
	 */
	public void onStart(Bundle extrasBundle) {
		// Made visible even when extras are null, but settings and Global.mIsRuning change only
		// when a bundle is given.
		this.setVisibility(View.VISIBLE);
		if (extrasBundle != null) {
			Global.mIsDisplayDate = extrasBundle.getBoolean("isdisplaydate");// 是否显示日期
			// Bundle.getString returns null for an absent key, which ContentView maps to
			// yyyy-MM-dd; absent booleans and ints read as false and 0.
			mDateFormat = extrasBundle.getString("dateformat");// 日期样式
			extrasBundle.getBoolean("islocksound");// 是否播放加锁声音
			extrasBundle.getBoolean("isunlocksound");// 是否播放解锁声音
			extrasBundle.getString("name");// 锁屏名
			Global.mIsquake = extrasBundle.getBoolean("isquake");// 是否震动
			// Stored as an int because ContentView uses it as an index into
			// TimeView.mStrTimeFormat.
			Global.mIsTime24 = extrasBundle.getInt("istime24");// 是否24小时制
			mCall = extrasBundle.getInt("call");// 未接电话个数
			mSMS = extrasBundle.getInt("sms");// 未读信息个数
			mBatteryState = extrasBundle.getInt("batterystate");// 是否在充电
			mBatterylevel = extrasBundle.getInt("batterylevel");// 电池电量
			extrasBundle.getInt("lockbg");// 壁纸ID
			Global.mIsFullScreen = extrasBundle.getBoolean("isfullscreen");// 是否为全屏模式
																								// （无状态栏）
			Global.getStatusBarHeight(mContext);// 获得状态栏高度
			updateChargingView();// 充电和未读信息View
			updateAlarmView();// 闹铃View
			updateMissedView();// 未接电话View
			if (!Global.mIsDisplayDate) {
				if (mContentView != null) {
					mContentView.setVisibility(View.GONE);
				}
			} else if (mContentView != null) {
				mContentView.setVisibility(View.VISIBLE);
			}
			if (mContentView != null) {
				// Refreshes at once so a new date format or 24-hour setting shows without waiting
				// for the next minute tick.
				mContentView.updateDateTime();
			}
			Global.mIsRuning = true;
		}
	}

	private void addMissedPhoneView() {
		mMissedPhoneView = new TextView(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;
		// On a 480x800 screen this gives leftMargin 480*98/800 = 58 and bottomMargin 800*52/480 =
		// 86 pixels.
		params.leftMargin = (Global.ScreenWidth * 98) / 800;
		params.bottomMargin = (Global.ScreenHeight * 52) / 480;
		mMissedPhoneView.setLayoutParams(params);
		mMissedPhoneView.setTextColor(Color.WHITE);
		mMissedPhoneView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		addView(mMissedPhoneView);
	}

	private void addUnreadSmsView() {
		mUnreadSmsView = new TextView(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		params.rightMargin = (Global.ScreenWidth * 98) / 800;
		params.bottomMargin = (Global.ScreenHeight * 52) / 480;
		mUnreadSmsView.setLayoutParams(params);
		mUnreadSmsView.setTextColor(Color.WHITE);
		mUnreadSmsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		addView(mUnreadSmsView);

	}

	private void updateMissedView() {
		if (mMissedPhoneView != null) {
			// A count of 3 shows "3"; zero hides the view rather than showing "0".
			if (mCall != 0) {
				mMissedPhoneView.setText("" + mCall);
				mMissedPhoneView.setVisibility(View.VISIBLE);
			} else {
				mMissedPhoneView.setVisibility(View.GONE);
			}

			if (mSMS != 0) {
				mUnreadSmsView.setText("" + mSMS);
				mUnreadSmsView.setVisibility(View.VISIBLE);
			} else {
				mUnreadSmsView.setVisibility(View.GONE);
			}
		}
	}

	private void updateAlarmView() {
		if (mAlarmView != null) {
			// The setting may hold preformatted text or, when Global.isNumeric accepts it, epoch
			// milliseconds that are reformatted as "EE HH:mm"; null or strings of two characters
			// or fewer hide the alarm line.
			String nextAlarm = Settings.System.getString(mContext.getContentResolver(),
					Settings.System.NEXT_ALARM_FORMATTED);
			if (nextAlarm != null && nextAlarm.length() > 2) {
				if (Global.isNumeric(nextAlarm)) {
					Date date = new Date(Long.parseLong(nextAlarm));
					SimpleDateFormat dateFormat = new SimpleDateFormat("EE HH:mm");
					nextAlarm = dateFormat.format(date);
				}
				// The leading space separates the text from the clock drawable set on the left.
				nextAlarm = " " + nextAlarm;
				mAlarmView.setText(nextAlarm);
				mAlarmView.setVisibility(View.VISIBLE);
			} else {
				mAlarmView.setVisibility(View.GONE);
			}
			mAlarmView.invalidate();
		}
	}

	private void updateChargingView() {
		if (mChargeView != null) {
			if (mBatteryState != 1) {
				mChargeView.setText(mContext.getText(R.string.battery).toString() + " " + mBatterylevel + "%");
			} else {
				mChargeView.setText(mContext.getText(R.string.charging).toString() + " " + mBatterylevel + "%");
			}
		}
	}

	private void addUnlockVIew() {
		mUnlockView = new UnlockView(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		mUnlockView.setLayoutParams(params);
		mUnlockView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the unlock view's own onTouchEvent handle the event.
				boolean consume = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					xDown = (int) event.getX();
					yDown = (int) event.getY();
					mIsVibrate = false;
					// On a 480x800 screen the arming zone is x 59 to 407 and y 249 to 410, in
					// mUnlockView's coordinates.
					if (xDown > (Global.ScreenWidth * 59) / 480
							&& xDown < (Global.ScreenWidth * 407) / 480
							&& yDown > (Global.ScreenHeight * 249) / 800
							&& yDown < (Global.ScreenHeight * 410) / 800) {
						mUnlockView.pauseJumpAnimation();
						startUnlock = true;
						consume = true;
					} else {
						startUnlock = false;
						consume = false;
					}
					break;

				case MotionEvent.ACTION_UP:
					xUp = (int) event.getX();
					yUp = (int) event.getY();
					// Restarted on every release; the unlock branch pauses it again right away.
					mUnlockView.restartJumpAnimation();
					if (startUnlock) {
						// Both the drag length and the final position count: on an 800-pixel-high
						// screen, pressing at y 300 and releasing at 450 gives 150 > 40 and 450 >
						// 430, so it unlocks.
						if ((yUp - yDown > 40) && yUp > (Global.ScreenHeight * 430) / 800) {
							mUnlockView.mIsUnlocking = true;
							mUnlockView.pauseJumpAnimation();
							mUnlockView.startUnlockAnimation();
							// Sleeping off the UI thread lets the unlock animation play for 800 ms
							// before the unlock is sent without blocking drawing.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(800);
									} catch (InterruptedException e) {

										e.printStackTrace();
									}
									Global.sendUnlockWithIntent(mContext, null, null, null);
								}
							}).start();
							consume = true;
							// Breaking here skips the move handling that a release without unlock
							// falls through to.
							break;
						}
					}
					// 未解锁时按抬起位置继续处理
				case MotionEvent.ACTION_MOVE:
					xMove = (int) event.getX();
					yMove = (int) event.getY();
					if (startUnlock) {
						// Uses the same threshold as release; the vibration flag resets only after
						// the finger returns above 360/800 of the height (288 on 800 pixels), so
						// hovering between 360 and 430 cannot retrigger it.
						if (yMove - yDown > 40 && yMove > (Global.ScreenHeight * 430) / 800) {
							if (mIsVibrate == false) {
								if (Global.mIsquake) {
									Global.vibrate(mContext);
								}
								mIsVibrate = true;
							}
						} else {
							if (yMove < (Global.ScreenHeight * 360) / 800) {
								mIsVibrate = false;
							}
						}
						// Moves the animation's bottom edge with the finger's current Y while the
						// gesture is armed.
						mUnlockView.setBottomPosition(yMove);
					}
					break;
				}
				return consume;
			}
		});
		addView(mUnlockView);
	}

	private void addAlarmView() {
		mAlarmView = new TextView(mContext);
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.clock);
		mAlarmView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;
		// Mirrors the charge view's margins on the opposite side, so the alarm and battery texts
		// share one bottom row.
		params.bottomMargin = (Global.ScreenHeight * 12) / 800;
		params.leftMargin = (Global.ScreenWidth * 15) / 480;
		mAlarmView.setLayoutParams(params);
		mAlarmView.setTextColor(Color.WHITE);
		mAlarmView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		addView(mAlarmView);
	}

	/**
	 * 短信小图标
	 */
	private void addSmsView() {
		mSmsView = new ImageView(mContext);
		mSmsView.setImageResource(R.drawable.sms_selector);
		mSmsView.setContentDescription(mContext.getString(R.string.sms));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		params.bottomMargin = (Global.ScreenHeight * 64) / 800;
		params.rightMargin = (Global.ScreenWidth * 12) / 480;
		mSmsView.setLayoutParams(params);
		mSmsView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press so no click follows it.
				Global.sendUnlockWithIntent(mContext, "sms", null, null);
				return true;
			}
		});
		addView(mSmsView);
	}

	private void addPhoneView() {
		mPhoneView = new ImageView(mContext);
		mPhoneView.setImageResource(R.drawable.phone_selector);
		mPhoneView.setContentDescription(mContext.getString(R.string.phone));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;
		params.bottomMargin = (Global.ScreenHeight * 64) / 800;
		params.leftMargin = (Global.ScreenWidth * 12) / 480;
		mPhoneView.setLayoutParams(params);
		mPhoneView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Global.sendUnlockWithIntent(mContext, "phone", null, null);
				return true;
			}
		});
		addView(mPhoneView);
	}

	private void addContentView() {
		// ContentView registers a time-tick receiver on construction, which only its onDestroy
		// releases.
		mContentView = new ContentView(mContext);
		addView(mContentView);
	}

	/**
	 * 电量显示
	 */
	private void addChargeView() {
		mChargeView = new TextView(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		params.bottomMargin = (Global.ScreenHeight * 12) / 800;
		params.rightMargin = (Global.ScreenWidth * 15) / 480;
		mChargeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		mChargeView.setTextColor(Color.WHITE);
		mChargeView.setLayoutParams(params);
		addView(mChargeView);
	}

	/**
	 * 主入口方法：接收并解析监控intent
	 * 
	 * @param monitorBundle
	 */
	public void onMonitor(Bundle monitorBundle) {
		if (monitorBundle != null) {
			// The type key picks which counter param replaces; param reads as 0 when absent, and
			// other types change nothing but still trigger a redraw.
			String type = monitorBundle.getString("type");
			int param = monitorBundle.getInt("param");
			if (type.equals("call")) {
				mCall = param;
				updateMissedView();
			} else if (type.equals("sms")) {
				mSMS = param;
				updateMissedView();
			} else if (type.equals("batterystate")) {
				mBatteryState = param;
				updateChargingView();
			} else if (type.equals("batterylevel")) {
				mBatterylevel = param;
				updateChargingView();
			}
			// postInvalidate can be called from a thread other than the UI thread.
			postInvalidate();
		}
	}

	/**
	 * 系统回调方法：当屏幕重新启用时
	 */
	public void onResume() {
		// Re-read on resume because the next alarm may have changed while the screen was off.
		updateAlarmView();
		Global.mIsRuning = true;
		if (mUnlockView != null) {
			mUnlockView.onResume();
		}
	}

	/**
	 * 系统回调方法：当屏幕关闭时
	 */
	public void onPause() {
		if (mUnlockView != null) {
			mUnlockView.onPause();
		}
		Global.mIsRuning = false;
	}

	public void onDestroy() {
		// Children are detached first, then ContentView and UnlockView get their own cleanup so
		// the tick receiver is unregistered.
		removeAllViews();
		if (mContentView != null) {
			mContentView.onDestroy();
			mContentView = null;
		}
		if (mUnlockView != null) {
			mUnlockView.onDestory();
			mUnlockView = null;
		}
		Global.mIsRuning = false;
	}// end onDestroy
}// end class
