/*
 * Long-press handler that asks Global to unlock with the argument "sms" and the root view's
 * context, consuming the press.
 */
package com.evrotia.goscreenlock.theme.bird.view;

import android.view.View;

import com.evrotia.goscreenlock.theme.bird.vip.getjar.utils.Global;

final class SmsLongClickListener implements View.OnLongClickListener
{
	final RootView rootView;

	SmsLongClickListener(RootView view)
	{
		rootView = view;
	}

	@Override
	public final boolean onLongClick(View v)
	{
		Global.sendUnlockWithIntent(rootView.context, "sms", null, null);
		return true;
	}
}
