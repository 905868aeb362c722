package com.evrotia.goscreenlock.theme.bird.view;

import android.view.MotionEvent;
import android.view.View;

import com.evrotia.goscreenlock.theme.bird.util.ThemeUtil;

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

				if (rootView.downX > ThemeUtil.screenWidth * 59 / 480
						&& rootView.downX < ThemeUtil.screenWidth * 407 / 480
						&& rootView.downY > ThemeUtil.screenHeight * 249 / 800
						&& rootView.downY < ThemeUtil.screenHeight * 410 / 800)
				{
					rootView.slider.pause();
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
				rootView.slider.resume();

				if (rootView.touchInArea && rootView.upY - rootView.downY > 40
						&& rootView.upY > ThemeUtil.screenHeight * 430 / 800)
				{
					rootView.slider.unlocking = true;
					rootView.slider.pause();
					rootView.slider.finish();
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
							&& rootView.moveY > ThemeUtil.screenHeight * 430 / 800
							&& !rootView.pastThreshold)
					{
						if (ThemeUtil.feedbackEnabled)
						{
							ThemeUtil.performFeedback(rootView.context);
						}
						rootView.pastThreshold = true;
					} else if (rootView.moveY < ThemeUtil.screenHeight * 360 / 800)
					{
						rootView.pastThreshold = false;
					}
					rootView.slider.moveTo(rootView.moveY);
				}
				break;

			default:
				break;
		}
		return false;
	}
}
