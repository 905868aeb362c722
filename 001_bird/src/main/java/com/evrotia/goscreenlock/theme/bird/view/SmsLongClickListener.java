package com.evrotia.goscreenlock.theme.bird.view;

import android.view.View;

import com.evrotia.goscreenlock.theme.bird.util.ThemeUtil;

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
		ThemeUtil.unlock(rootView.context, "sms");
		return true;
	}
}
