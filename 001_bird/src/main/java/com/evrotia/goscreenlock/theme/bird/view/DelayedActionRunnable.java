package com.evrotia.goscreenlock.theme.bird.view;

import com.evrotia.goscreenlock.theme.bird.util.ThemeUtil;

final class DelayedActionRunnable implements Runnable
{
	
	final RootViewTouchListener touchListener;

	DelayedActionRunnable(RootViewTouchListener listener)
	{
		touchListener = listener;
	}


	@Override
	public final void run()
	{
		// wait before unlocking
		try
		{
			Thread.sleep(800L);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		ThemeUtil.unlock(touchListener.rootView.context, null);
	}
}
