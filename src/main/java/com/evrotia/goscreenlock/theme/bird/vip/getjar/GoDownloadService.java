/*
 * Downloads a file named in the start intent to external storage, shows its progress in an ongoing
 * notification, then offers the downloaded package for installation. onStartCommand counts each
 * accepted request and runs a DownloadRunnable on its own thread. The runnable posts exactly one
 * message, carrying itself, to DownloadHandler for success or failure. The handler swaps the
 * progress notification for a finished or failed one under the same id, starts the installer on
 * success, and decrements the counter. When the counter reaches zero it stops the service and
 * kills its process. An intent with INSTALL_GOLOCKER set skips downloading and delegates to
 * DownLoadGLManager.
 */
package com.evrotia.goscreenlock.theme.bird.vip.getjar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * 下载服务
 */
public class GoDownloadService extends Service{
	
	/**
	 * Directory for every download; onCreate creates it so the runnables can create files in it
	 * directly.
	 */
	public final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/GoLocker/download/";
	
	public NotificationManager mUpdateNotificationManager = null;
	
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the service, so
	 * completion messages are handled there and not on the download threads.
	 */
	public Handler mHandler = new DownloadHandler();
	
	/**
	 * Number of downloads started but not yet reported. It is incremented in onStartCommand and
	 * decremented in handleMessage, and the service shuts down when it returns to zero.
	 */
	private int mDownloadCount = 0;
	
	@Override
	public void onCreate() {
		super.onCreate();
		createDownloadPath();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void createDownloadPath() {
		try {
			File downloadFile = new File(DOWNLOAD_PATH);
			// A failed mkdirs is not checked here; a missing directory later makes createNewFile
			// throw in the runnable, which reports a failed download.
			if(downloadFile != null && !downloadFile.exists()) {
				downloadFile.mkdirs();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no request, so nothing is started or counted.
		if(intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		if(!intent.getBooleanExtra(PublicDefine.INSTALL_GOLOCKER, false)) {
			// Must be set before any runnable is built, because the DownloadRunnable constructor
			// posts its first notification through it.
			mUpdateNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			// url
			String downloadUrl = intent.getStringExtra(PublicDefine.DOWNLOAD_URL_KEY);
			// file name
			String downloadFileName = intent.getStringExtra(PublicDefine.DOWNLOAD_FILENAME_KEY);
			// Requests with a missing or blank URL or file name are dropped without being counted.
			if(downloadUrl != null && !"".equals(downloadUrl.trim())
					&& downloadFileName != null && !"".equals(downloadFileName.trim())) {
				// Counted before the thread starts, so the handler cannot see the count reach zero
				// while this download is still pending.
				mDownloadCount++;
				new Thread(new DownloadRunnable(downloadUrl, downloadFileName)).start();
			}
		} else {
			// This branch starts no download and leaves mDownloadCount unchanged.
			new DownLoadGLManager(getApplicationContext()).installGOLocker();
	    }
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 下载线程
	 */
	private class DownloadRunnable implements Runnable {
		
		/**
		 * 下载url
		 */
		String mDownloadUrl = null;
		
		/**
		 * 下载文件名
		 */
		String mDownloadFileName = null;
		
		/**
		 * 下载的文件
		 */
		File mDownloadFile = null;
		
		/**
		 * 通知id
		 */
		int mNotifyId = (int)SystemClock.elapsedRealtime();
		
		/**
		 * 下载通知 
		 */
		Notification mUpdateNotification = null;
		/**
		 * 下载通知的意图
		 */
		Intent mUpdateIntent = null;
		/**
		 * 下载通知的延时执行意图 
		 */
		PendingIntent mUpdatePendingIntent = null;
		
		/**
		 * 构造函数
		 * @param url
		 * @param fileName
		 */
		public DownloadRunnable(String url, String fileName) {
			mDownloadUrl = url;
			mDownloadFileName = fileName;
			
			mUpdateIntent = new Intent();
			// The pending intent wraps an empty Intent, and the failure notification reuses this
			// same pending intent.
			mUpdatePendingIntent = PendingIntent.getActivity(GoDownloadService.this, 0, mUpdateIntent, 0);
			
			String tickerText = getResources().getString(R.string.server_begin_download);
			
			// Runs on the thread calling onStartCommand, so the 0% notification is posted before
			// the download thread starts. Its id is the elapsed realtime cast to int, taken when
			// the runnable is created.
			mUpdateNotification = new Notification(R.drawable.icon, tickerText, System.currentTimeMillis());
			mUpdateNotification.setLatestEventInfo(GoDownloadService.this, fileName, "0%", mUpdatePendingIntent);
			// The ongoing flag keeps the progress notification in place until the handler cancels
			// it.
			mUpdateNotification.flags = Notification.FLAG_ONGOING_EVENT;
			mUpdateNotificationManager.notify(mNotifyId, mUpdateNotification);
		}

		/**
		 * 下载线程
		 */
		@Override
		public void run() {
			Message msg = mHandler.obtainMessage();
			msg.obj = this;
			try {
				// An existing file with the same name is replaced. If it cannot be deleted, the
				// notification id is appended, e.g. "theme" with id 12345 becomes
				// "theme12345.apk".
				mDownloadFile = new File(DOWNLOAD_PATH, mDownloadFileName + ".apk");
				if(!mDownloadFile.exists()) {
					mDownloadFile.createNewFile();
				} else {
					try {
						if(!mDownloadFile.delete()) {
							mDownloadFile = new File(DOWNLOAD_PATH, mDownloadFileName + mNotifyId + ".apk");
						}
						mDownloadFile.createNewFile();
					} catch(SecurityException e) {
						e.printStackTrace();
						// A SecurityException from delete or create also falls back to the name
						// with the id suffix.
						mDownloadFile = new File(DOWNLOAD_PATH, mDownloadFileName + mNotifyId + ".apk");
						mDownloadFile.createNewFile();
					}
				}
				
				long result = downloadFile(mDownloadUrl, mDownloadFile);
				// 读到0字节也算失败
				msg.what = result > 0 ? DOWNLOAD_COMPLETE : DOWNLOAD_FAIL;
				mHandler.sendMessage(msg);
			} catch(Exception e) {
				e.printStackTrace();
				// Any exception, including a non-200 response or a file creation error, is
				// reported as a failure through the same message.
				msg.what = DOWNLOAD_FAIL;
				mHandler.sendMessage(msg);
			}
		}
		
		/**
		 * 文件下载 
		 * @param downloadurl	下载url
		 * @param targetFile	下载的文件
		 * @return
		 * @throws Exception
		 */
		private long downloadFile(String downloadurl, File targetFile) throws Exception {
			HttpURLConnection con = null;
			InputStream is = null;
			FileOutputStream fos = null;
			long totalSize = 0;
			try {
				URL url = new URL(downloadurl);
				// When HttpMachine.isCWWAPConnect is true and the network type is not
				// NETTYPE_UNICOM, the request goes through the HTTP proxy that HttpMachine
				// reports, with 60-second timeouts. Every other case connects directly with
				// 45-second timeouts.
				if(HttpMachine.isCWWAPConnect(getApplicationContext()) && 
						HttpMachine.getNetWorkType(getApplicationContext()) != HttpMachine.NETTYPE_UNICOM) {
					String hostname = HttpMachine.getProxyHost(getApplicationContext());
                	int port= HttpMachine.getProxyPort(getApplicationContext());
                	InetSocketAddress addr = new InetSocketAddress(hostname, port);  
                	Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
                	con = (HttpURLConnection) url.openConnection(proxy);
                	con.setConnectTimeout(60*1000);
                	con.setReadTimeout(60*1000); //读取超时为60秒
                } else {
                	con = (HttpURLConnection) url.openConnection();
                	con.setConnectTimeout(45*1000); // 连接超时为45秒
                	con.setReadTimeout(45*1000);
                }
				con.setDoInput(true);
				// Any status other than 200, including redirects, is thrown as a failure and ends
				// up in run's catch block.
				if( con.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new Exception("fail!");
				}
				is = con.getInputStream();
                int length = con.getContentLength();
               
                String downloadingText = getResources().getString(R.string.server_downloading);
                int temp = 0;
                byte[] buf = new byte[4096];
                int ch = -1;
                fos = new FileOutputStream( targetFile, false );
                while ((ch = is.read(buf)) > 0) {
                	fos.write(buf, 0, ch);
                	totalSize += ch;
                	// The multiply is done in long arithmetic before the int cast, so large files
                	// do not overflow; e.g. 1,000,000 of 4,000,000 bytes gives 25.
                	int percent = (int) ((totalSize * 100) / length);
                    // temp is a threshold that rises by 5 per refresh, so the notification is not
                    // rebuilt for every 4 KB chunk. If percent jumps ahead, refreshes continue on
                    // the following chunks until temp catches up.
                    if( percent > temp || temp >= 100) {
                       temp += 5;
                       mUpdateNotification.setLatestEventInfo(GoDownloadService.this, downloadingText + " - " +mDownloadFileName ,
                               percent + "%", mUpdatePendingIntent); 
                       mUpdateNotificationManager.notify(mNotifyId, mUpdateNotification);
                    }
                }
            } catch( Exception e ) {
            	e.printStackTrace();
                // Rethrown so that run reports DOWNLOAD_FAIL; the finally block still disconnects
                // and closes both streams.
                throw e;
            }finally {
                if( con != null ) {
                   con.disconnect();
                }
                if( is != null ) {
                   is.close();
                }
                if( fos != null ) {
                   fos.close();
                }
            }
            return totalSize;
		}
	}
	
	/**
	 * 下载完毕
	 */
	private final int DOWNLOAD_COMPLETE = 0;
	
	/**
	 * 下载失败
	 */
	private final int DOWNLOAD_FAIL		= 1;
	
	/**
	 * Runs on the service's looper, so notification changes, the installer start and the counter
	 * decrement all happen on one thread.
	 */
	private class DownloadHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			// msg.obj is the runnable that posted the message, and it supplies the file, the
			// display name and the notification id.
			DownloadRunnable runnable = (DownloadRunnable)msg.obj;
			if(runnable == null) {
				return;
			}
			switch (what) {
			case DOWNLOAD_COMPLETE:
				//Apk文件下载完毕，开始安装
				
				final Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(runnable.mDownloadFile),"application/vnd.android.package-archive");
				
				PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
				
				// Cancels the ongoing progress notification and replaces it, under the same id,
				// with an auto-cancelling one whose tap opens the installer for the file.
				mUpdateNotificationManager.cancel(runnable.mNotifyId);
				Notification updateNotification = new Notification(R.drawable.icon, "", System.currentTimeMillis());
				updateNotification.setLatestEventInfo(GoDownloadService.this, runnable.mDownloadFileName, 
						getResources().getString(R.string.server_download_finish), pendingIntent);
				updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
				mUpdateNotificationManager.notify(runnable.mNotifyId, updateNotification);
				
				// The installer is also launched at once; the notification stays for a later tap.
				openFile(runnable.mDownloadFile);
				
				break;
			case DOWNLOAD_FAIL:
				// The failure notification reuses the runnable's original pending intent.
				mUpdateNotificationManager.cancel(runnable.mNotifyId);
				
				Notification updateNotification2 = new Notification(R.drawable.icon, "", System.currentTimeMillis());
				updateNotification2.setLatestEventInfo(GoDownloadService.this, runnable.mDownloadFileName, 
						getResources().getString(R.string.server_download_fail), runnable.mUpdatePendingIntent);
				updateNotification2.flags |= Notification.FLAG_AUTO_CANCEL;
				mUpdateNotificationManager.notify(runnable.mNotifyId, updateNotification2);
				
				break;
			default:
				break;
			}
			// 还有下载在进行时不结束服务
			if(--mDownloadCount == 0) {
				// Runs once the last outstanding download has reported. It stops the service and
				// ends the whole app process, not just this service.
				stopSelf();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
		
		/**
		 * apk安装
		 * @param file
		 */
		private void openFile(File file) {
    		// Builds the same viewing intent as the completion notification and starts it
    		// directly; FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
    		// context.
    		Intent intent = new Intent();
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		intent.setAction(android.content.Intent.ACTION_VIEW);
            String type = "application/vnd.android.package-archive";
            intent.setDataAndType(Uri.fromFile(file), type);
            startActivity(intent);
	    }
	}
}
