/*
 * Started on its own thread by the touch listener: sleeps 800 ms, then asks Global to unlock with
 * the root view's context, even if the sleep was interrupted.
 */
package com.evrotia.goscreenlock.theme.bird.view;

import com.evrotia.goscreenlock.theme.bird.vip.getjar.utils.Global;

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
		Global.sendUnlockWithIntent(touchListener.rootView.context, null, null, null);
	}
}
