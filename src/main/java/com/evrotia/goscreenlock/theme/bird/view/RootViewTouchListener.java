/*
 * Drives the slide-down unlock gesture on the root view: a press inside a central box pauses the
 * bird, dragging moves it, and releasing low enough makes it fall and unlocks after a delay.
 */
package com.evrotia.goscreenlock.theme.bird.view;

import android.view.MotionEvent;
import android.view.View;

import com.evrotia.goscreenlock.theme.bird.vip.getjar.utils.Global;

final class RootViewTouchListener implements View.OnTouchListener
{
	final RootView rootView;

	RootViewTouchListener(RootView view)
	{
		super();
		rootView = view;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				rootView.downX = (int) event.getX();
				rootView.downY = (int) event.getY();
				rootView.pastThreshold = false;

				// The box spans 59-407 of 480 width units and 249-410 of 800 height units, so on a
				// 480x800 screen these are pixels; returning true claims the gesture so its moves
				// and release arrive here.
				if (rootView.downX > Global.ScreenWidth * 59 / 480
						&& rootView.downX < Global.ScreenWidth * 407 / 480
						&& rootView.downY > Global.ScreenHeight * 249 / 800
						&& rootView.downY < Global.ScreenHeight * 410 / 800)
				{
					rootView.unlockView.pauseFlapping();
					rootView.touchInArea = true;
					return true;
				} else
				{
					rootView.touchInArea = false;
					return false;
				}

			case MotionEvent.ACTION_UP:
				rootView.upX = (int) event.getX();
				rootView.upY = (int) event.getY();
				rootView.unlockView.resumeFlapping();

				// Unlocking needs a press that started inside the box, a drag of more than 40
				// pixels down and a release below 430/800 of the screen height.
				if (rootView.touchInArea && rootView.upY - rootView.downY > 40
						&& rootView.upY > Global.ScreenHeight * 430 / 800)
				{
					rootView.unlockView.falling = true;
					rootView.unlockView.pauseFlapping();
					rootView.unlockView.startFalling();
					(new Thread(new DelayedActionRunnable(this))).start();
					return true;
				}
				// released without unlocking: handled like a move

			case MotionEvent.ACTION_MOVE:
				rootView.moveX = (int) event.getX();
				rootView.moveY = (int) event.getY();
				if (rootView.touchInArea)
				{
					if (rootView.moveY - rootView.downY > 40
							&& rootView.moveY > Global.ScreenHeight * 430 / 800
							&& !rootView.pastThreshold)
					{
						if (Global.mIsquake)
						{
							Global.vibrate(rootView.context);
						}
						// pastThreshold makes the vibration fire once per crossing; moving back
						// above 360/800 re-arms it.
						rootView.pastThreshold = true;
					} else if (rootView.moveY < Global.ScreenHeight * 360 / 800)
					{
						rootView.pastThreshold = false;
					}
					rootView.unlockView.setBirdY(rootView.moveY);
				}
				break;

			default:
				break;
		}
		return false;
	}
}
