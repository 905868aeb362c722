/*
 * Posts a flap message every 30 ms while the view is flapping. While paused it keeps looping
 * without posting, and it ends only when Global.mIsRuning clears or the thread is interrupted.
 */
package com.evrotia.goscreenlock.theme.bird.view;

import com.evrotia.goscreenlock.theme.bird.vip.getjar.utils.Global;

final class FlapRunnable implements Runnable {
	final BirdView birdView;

	FlapRunnable(final BirdView birdView) {
		this.birdView = birdView;
	}

	@Override
	public final void run() {
		while (true) {
			if (!Global.mIsRuning) {
				return;
			}
			if (this.birdView.flapping) {
				this.birdView.handler.sendEmptyMessage(BirdView.flapMessage);
			}
			try {
				Thread.sleep(30L);
			} catch (InterruptedException e) {
				// interrupted by the view: stop this thread
				return;
			}
		}
	}
}
