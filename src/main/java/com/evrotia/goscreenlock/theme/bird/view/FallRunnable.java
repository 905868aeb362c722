/*
 * Posts a fall message every 45 ms, about 22 a second, until Global.mIsRuning or the view's
 * falling flag is cleared, or the thread is interrupted.
 */
package com.evrotia.goscreenlock.theme.bird.view;

import com.evrotia.goscreenlock.theme.bird.vip.getjar.utils.Global;

final class FallRunnable implements Runnable {
	final BirdView birdView;

	FallRunnable(final BirdView birdView) {
		this.birdView = birdView;
	}

	@Override
	public final void run() {
		while (true) {
			if ((!Global.mIsRuning) || (!this.birdView.falling)) {
				return;
			}
			this.birdView.handler.sendEmptyMessage(BirdView.fallMessage);
			try {
				Thread.sleep(45L);
			} catch (InterruptedException e) {
				// interrupted by the view: stop this thread
				return;
			}
		}
	}
}
