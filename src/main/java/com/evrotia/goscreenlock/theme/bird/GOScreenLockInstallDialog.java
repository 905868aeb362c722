/*
 * Launch activity whose only visible part is a dialog offering to install the lock-screen app.
 * Confirming starts GoDownloadService with the PublicDefine.INSTALL_GOLOCKER flag set and then
 * closes the activity. Cancelling only closes it, so no service is started.
 */
package com.evrotia.goscreenlock.theme.bird;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.evrotia.goscreenlock.theme.bird.vip.getjar.GoDownloadService;
import com.evrotia.goscreenlock.theme.bird.vip.getjar.PublicDefine;

/**
 * 主题的启动界面：提示安装GO锁屏
 */
public class GOScreenLockInstallDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KeyFinishDialog dialog = new KeyFinishDialog(this, this);
		dialog.setTitle(R.string.install_golocker_title);
		dialog.setMessage(getString(R.string.install_golocker_message));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.install),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						Intent intent = new Intent(GOScreenLockInstallDialog.this,
								GoDownloadService.class);
						intent.putExtra(PublicDefine.INSTALL_GOLOCKER, true);
						// startService comes before finish(), so the service is already requested
						// when the activity goes; the service then runs on without it.
						startService(intent);
						finish();
					}
				});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						finish();
					}
				});
		dialog.show();
	}
}
