/*
 * A dialog that, on any key press, lets the normal AlertDialog handling run first and then calls
 * finish on the install dialog it holds.
 */
package com.evrotia.goscreenlock.theme.bird;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;

final class KeyFinishDialog extends AlertDialog {
	/** 安装提示框 */
	final GOScreenLockInstallDialog installDialog;

	public KeyFinishDialog(GOScreenLockInstallDialog installDialog, Context context) {
		super(context);
		this.installDialog = installDialog;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = super.onKeyDown(keyCode, event);
		installDialog.finish();
		return handled;
	}

}
