/*
 * Long-press handler that asks Global to unlock with the argument "phone" and the root view's
 * context, returning true to consume the press.
 */
package com.evrotia.goscreenlock.theme.bird.view;

import android.view.View;

import com.evrotia.goscreenlock.theme.bird.vip.getjar.utils.Global;

final class PhoneLongClickListener implements View.OnLongClickListener
{
	final RootView rootView;

	PhoneLongClickListener(RootView view)
	{
		rootView = view;
	}

	@Override
	public final boolean onLongClick(View v)
	{
		Global.sendUnlockWithIntent(rootView.context, "phone", null, null);
		return true;
	}
}
