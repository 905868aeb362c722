/*
 * Receiver that answers each ACTION_TIME_TICK broadcast by posting a TimeTickRunnable to the clock
 * view's handler; it ignores every other action.
 */
package com.evrotia.goscreenlock.theme.bird.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 时间通知接收者：每分钟刷新时钟
 */
final class TimeTickReceiver extends BroadcastReceiver {

	/** 时钟 */
	final ClockView clockView;

	TimeTickReceiver(ClockView clockView) {
		this.clockView = clockView;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
			clockView.handler.post(new TimeTickRunnable(this));
		}
	}

}
