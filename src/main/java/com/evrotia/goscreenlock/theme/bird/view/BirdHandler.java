/*
 * Applies one animation step to a BirdView per message, on the Looper of the thread that built the
 * view. The worker loops only post message codes, while this handler changes the shared points and
 * requests a redraw. Each step rechecks the view's flag and Global.mIsRuning, so messages still
 * queued after a stop do nothing.
 */
package com.evrotia.goscreenlock.theme.bird.view;

import android.os.Handler;
import android.os.Message;

import com.evrotia.goscreenlock.theme.bird.vip.getjar.utils.Global;

final class BirdHandler extends Handler {
	final BirdView birdView;

	BirdHandler(final BirdView birdView) {
		this.birdView = birdView;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
			case BirdView.flapMessage:
				if ((this.birdView.flapping) && (Global.mIsRuning)) {
					this.birdView.points[3] += this.birdView.flapStep;
					// Bounces the middle y between 20/800 and 90/800 of screen height below the
					// left end; at height 800 with a step of 3 that is 20 to 90 px.
					if (this.birdView.points[3] > this.birdView.points[1] + Global.ScreenHeight * 90 / 800) {
						this.birdView.points[3] = (this.birdView.points[1] + Global.ScreenHeight * 90 / 800);
						this.birdView.flapStep = (-this.birdView.flapStep);
					} else if (this.birdView.points[3] < this.birdView.points[1] + Global.ScreenHeight * 20 / 800) {
						this.birdView.points[3] = (this.birdView.points[1] + Global.ScreenHeight * 20 / 800);
						this.birdView.flapStep = (-this.birdView.flapStep);
					}
					this.birdView.points[5] = (this.birdView.points[3]);
					this.birdView.updateBirdPositions();
					this.birdView.postInvalidate();
				}
				return;
			case BirdView.fallMessage:
				if ((this.birdView.falling) && (Global.mIsRuning)) {
					this.birdView.fallTicks = (1 + this.birdView.fallTicks);
					// Each point moves by its own speed plus a growing tick count, so steps get
					// larger: with points[1] at 300, its y shrinks by 11, then 12, then 13.
					this.birdView.points[1] -= this.birdView.topDropSpeed + this.birdView.fallTicks;
					this.birdView.points[3] -= this.birdView.midDropSpeed + this.birdView.fallTicks;
					this.birdView.points[5] -= this.birdView.lowDropSpeed + this.birdView.fallTicks;
					this.birdView.points[7] -= this.birdView.bottomDropSpeed + this.birdView.fallTicks;
					this.birdView.updateBirdPositions();
					this.birdView.postInvalidate();
				}
				return;
		}
	}
}
