/*
 * Refreshes the ClockView held by its owning TimeTickReceiver whenever it runs.
 */
package com.evrotia.goscreenlock.theme.bird.view;

/**
 * 时间通知抛出运行对象
 */
final class TimeTickRunnable implements Runnable {

	/** 时间通知对象 */
	final TimeTickReceiver owner;

	TimeTickRunnable(TimeTickReceiver owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.clockView.refresh();
	}

}
