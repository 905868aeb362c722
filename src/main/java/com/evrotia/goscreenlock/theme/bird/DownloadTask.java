/*
 * Downloads one APK over HTTP on whatever thread runs it, saves it under the service's
 * DOWNLOAD_PATH and shows progress in an ongoing notification. The constructor posts the 0%
 * notification. run then picks an output file, calls download and posts itself to the service
 * handler: what 0 if at least one byte was read, otherwise 1, which is also sent on any exception.
 * The notification id doubles as a suffix for fallback file names. The service's notification
 * manager and handler must already be set when a task is built and run.
 */
package com.evrotia.goscreenlock.theme.bird;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;

import com.evrotia.goscreenlock.theme.bird.vip.getjar.GoDownloadService;
import com.evrotia.goscreenlock.theme.bird.vip.getjar.HttpMachine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;

/**
 * 下载任务
 */
final class DownloadTask implements Runnable {

	/** 下载服务 */
	final GoDownloadService service;

	/** 下载地址 */
	String url = null;

	/** 文件名称 */
	String fileName = null;

	/** 安装包文件 */
	File apkFile = null;

	/** 通知Id */
	int notificationId = (int) SystemClock.elapsedRealtime();

	/** 通知项目 */
	Notification notification = null;

	/** 下载等待的意图 */
	Intent intent = null;

	/** 下载等待的挂起意图 */
	PendingIntent pendingIntent = null;

	/**
	 * Posts the initial ongoing notification at once, so it shows before run starts;
	 * notificationId was taken from elapsedRealtime cast to int.
	 */
	public DownloadTask(GoDownloadService service, String url, String fileName) {
		this.service = service;
		this.url = url;
		this.fileName = fileName;
		intent = new Intent();
		// This PendingIntent wraps an empty Intent and is reused by DownloadHandler for the
		// failure notification.
		pendingIntent = PendingIntent.getActivity(service, 0, intent, 0);
		String ticker = this.service.getResources().getString(R.string.server_begin_download);
		notification = new Notification(R.drawable.icon, ticker, System
				.currentTimeMillis());
		notification.setLatestEventInfo(service, fileName, "0%", pendingIntent);
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		this.service.mUpdateNotificationManager.notify(notificationId, notification);
	}

	@Override
	public final void run() {
		// The message is obtained up front, so the success path and the exception path send the
		// same object, with this task as obj.
		Message msg = service.mHandler.obtainMessage();
		msg.obj = this;
		try {
			apkFile = new File(service.DOWNLOAD_PATH, fileName + ".apk");
			if (!apkFile.exists()) {
				apkFile.createNewFile();
			} else { // 已存在
				try {
					// If an old file cannot be deleted, the notification id is appended to the
					// name: fileName "bird" with id 123456 gives "bird123456.apk". The same
					// fallback is used on SecurityException.
					if (!apkFile.delete()) {
						apkFile = new File(service.DOWNLOAD_PATH, fileName + notificationId
								+ ".apk");
					}
					apkFile.createNewFile();
				} catch (SecurityException e) {
					e.printStackTrace();
					apkFile = new File(service.DOWNLOAD_PATH, fileName + notificationId + ".apk");
					apkFile.createNewFile();
				}
			}
			// 读到0字节也算失败
			msg.what = download(url, apkFile) > 0 ? 0 : 1;
			service.mHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure, including a non-200 response thrown by download, reports code 1.
			msg.what = 1;
			service.mHandler.sendMessage(msg);
		}
	}

	/**
	 * 下载文件
	 * 
	 * @param urlStr
	 *            下载的URL地址
	 * @param outputFile
	 *            写入的文件
	 * @return 下载的文件大小
	 */
	private long download(String urlStr, File outputFile) throws Exception {
		final int bufferSize = 4096;
		long totalRead = 0;
		HttpURLConnection httpConnection = null;
		InputStream input = null;
		OutputStream output = null;
		try {
			URL url = new URL(urlStr);
			// 检查代理
			if (HttpMachine.isCWWAPConnect(service.getApplicationContext())
					&& HttpMachine.getNetWorkType(service.getApplicationContext())
							!= HttpMachine.NETTYPE_UNICOM) {
				// The proxy path is taken only when HttpMachine reports a CWWAP connection on a
				// network type other than NETTYPE_UNICOM. Host and port come from HttpMachine, and
				// the timeouts are 60 s instead of 45 s.
				String proxyHost = HttpMachine.getProxyHost(service.getApplicationContext());
				int proxyPort = HttpMachine.getProxyPort(service.getApplicationContext());
				SocketAddress proxyAddress = new InetSocketAddress(proxyHost, proxyPort);
				Proxy proxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
				// connect
				httpConnection = (HttpURLConnection) url.openConnection(proxy);
				httpConnection.setConnectTimeout(60 * 1000);
				httpConnection.setReadTimeout(60 * 1000);
				
				httpConnection.setChunkedStreamingMode(bufferSize);
			} else {
				httpConnection = (HttpURLConnection) url.openConnection();
				httpConnection.setConnectTimeout(45 * 1000);
				httpConnection.setReadTimeout(45 * 1000);
			}
			httpConnection.setDoInput(true);
			int returnCode = httpConnection.getResponseCode();
			// Any status other than 200 throws; the catch below logs it and rethrows it to run.
			if (returnCode != HttpURLConnection.HTTP_OK) {
				throw new Exception("fail!");
			} else {
				input = httpConnection.getInputStream();
				// 获取文件长度
				int length = httpConnection.getContentLength();
				String ticker = service.getResources().getString(R.string.server_downloading);
				int percent = 0; // 百分比
				int currentPercent = 0; // 当前百分比
				byte[] buffer = new byte[bufferSize];
				// The false flag truncates the file that run just created.
				output = new FileOutputStream(outputFile, false);
				int bytesRead = 0;
				while ((bytesRead = input.read(buffer)) > 0) {
					output.write(buffer, 0, bytesRead);
					totalRead += bytesRead;
					// With a content length of 100000, reading 4096 bytes gives 4096*100/100000 =
					// 4, and 8192 bytes give 8.
					currentPercent = (int) (totalRead * 100 / length);
					// This throttles updates. The threshold rises by 5 on each notify, so the
					// values above notify at 4 (threshold 0→5), then 8 (5→10), then 12 (10→15).
					if (currentPercent > percent || percent >= 100) {
						percent += 5;
						notification
								.setLatestEventInfo(service, ticker + " - " + fileName,
										currentPercent + "%", pendingIntent);
						service.mUpdateNotificationManager.notify(notificationId, notification);
					}
				}
				// Returns the bytes actually read, not the header length; run treats 0 as failure.
				return totalRead;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Runs on both the success path and the error path, so the connection and both streams
			// are released either way.
			if (null != httpConnection) {
				httpConnection.disconnect();
			}
			if (null != input) {
				input.close();
			}
			if (null != output) {
				output.close();
			}
		}
	}

}
