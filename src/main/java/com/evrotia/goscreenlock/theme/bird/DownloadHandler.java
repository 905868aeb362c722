/*
 * Receives the finished DownloadTask that its run method posts, and turns the outcome into a
 * notification. A message with what 0 replaces the progress notification with a "finished" one and
 * opens the package installer on the saved APK. A message with what 1 posts a "failed"
 * notification instead. For any message carrying a task, it then stops the download service and
 * kills the current process; messages with a null obj are ignored.
 */
package com.evrotia.goscreenlock.theme.bird;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.evrotia.goscreenlock.theme.bird.vip.getjar.GoDownloadService;

import java.io.File;

/**
 * The service supplies the notification manager, the resources and the context used to start the
 * installer.
 */
final class DownloadHandler extends Handler {

	/** 下载服务 */
	final GoDownloadService service;

	DownloadHandler(GoDownloadService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		int type = msg.what;
		DownloadTask downloadTask = (DownloadTask) msg.obj;
		if (null != downloadTask) {
			switch (type) {
				// The intent opens the APK with the package-archive MIME type, so tapping the
				// finished notification launches the installer again later.
				case 0 : {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(downloadTask.apkFile),
							"application/vnd.android.package-archive");
					PendingIntent pendingIntent = PendingIntent.getActivity(service
							.getApplicationContext(), 0, intent, 0);
					// Cancelling removes the ongoing progress notification, which was posted under
					// the same id with FLAG_ONGOING_EVENT, before the replacement goes up under
					// that id.
					service.mUpdateNotificationManager.cancel(downloadTask.notificationId);
					Notification notification = new Notification(
							R.drawable.icon,
							"", System.currentTimeMillis());
					notification.setLatestEventInfo(service, downloadTask.fileName, service
							.getResources().getString(R.string.server_download_finish),
							pendingIntent);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					service.mUpdateNotificationManager.notify(downloadTask.notificationId,
							notification);
					// 启动安装
					File apkFile = downloadTask.apkFile;
					Intent installIntent = new Intent();
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					installIntent.setAction(Intent.ACTION_VIEW);
					installIntent.setDataAndType(Uri.fromFile(apkFile),
							"application/vnd.android.package-archive");
					// The installer is also started right away; FLAG_ACTIVITY_NEW_TASK is needed
					// because a service, not an activity, starts it.
					service.startActivity(installIntent);
				}
					break;
				case 1 : {
					service.mUpdateNotificationManager.cancel(downloadTask.notificationId);
					Notification notification = new Notification(
							R.drawable.icon,
							"", System.currentTimeMillis());
					notification.setLatestEventInfo(service, downloadTask.fileName, service
							.getResources().getString(R.string.server_download_fail),
							downloadTask.pendingIntent);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					service.mUpdateNotificationManager.notify(downloadTask.notificationId,
							notification);
				}
					break;

				default :
					break;
			}
			// This runs for every non-null task, including unknown codes that fall to default;
			// killing our own pid ends the whole app process.
			service.stopSelf();
			Process.killProcess(Process.myPid());
		}
	}

}
