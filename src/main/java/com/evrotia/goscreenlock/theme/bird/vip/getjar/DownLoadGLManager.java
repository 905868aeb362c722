/*
 * Rebuilds an APK on external storage by joining asset parts named in a string-array resource,
 * then opens the system package installer on it, or starts a download service if the merge fails.
 * installGOLocker starts a background task that deletes any old merged file first, merges on a
 * worker thread and acts on the outcome on the main thread. The public mNeedToInstall flag is
 * shared by the caller and the task, so whichever sees it already set triggers installation. The
 * held Context must stay non-null until the task finishes.
 */
package com.evrotia.goscreenlock.theme.bird.vip.getjar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DownLoadGLManager {
	private Context mContext = null;
	/**
	 * Starts false; the first of installGOLocker and the task's completion sets it, and the later
	 * one finds it true and installs.
	 */
	public boolean mNeedToInstall = false;
	public final static String MERGE_FILENAME = "golocker.apk";
	/**
	 * Built once at class load from the external storage root, ending in a slash so a file name
	 * can be appended directly.
	 */
	public final static String MERGE_FILEDIR = Environment
			.getExternalStorageDirectory() + "/golocker/";

	public DownLoadGLManager(Context context) {
		this.mContext = context;
	}

	public void execute() {
		InstallGOLockerTask task = new InstallGOLockerTask();
		task.execute();
	}

	public void installApplication(String fileName) {
		try {
			// installation
			Uri uri = Uri.fromFile(new File(fileName));
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(uri,
					"application/vnd.android.package-archive");
			// A non-Activity context has no task to launch into, so Android requires
			// FLAG_ACTIVITY_NEW_TASK here.
			if (!(mContext instanceof Activity)) {
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			mContext.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when starting the installer threw, so the process ends either way.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void gotoDownloadFileDirectly(String fileUrl) {
		Intent it = new Intent();
		it.setClass(mContext, GoDownloadService.class);
		// Fallback name, kept if the string resource lookup fails.
		String downLoadFileName = "GO Locker";
		try {
			downLoadFileName = mContext.getResources().getString(
					R.string.server_download_file_name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		it.putExtra(PublicDefine.DOWNLOAD_FILENAME_KEY, downLoadFileName);
		it.putExtra(PublicDefine.DOWNLOAD_URL_KEY, fileUrl);
		mContext.startService(it);

	}

	public void installGOLocker() {
		execute();
		String fileName = MERGE_FILEDIR + MERGE_FILENAME;
		File file = new File(fileName);
		if (file != null && file.exists() && mNeedToInstall) {
			installApplication(fileName);
		} else {
			mNeedToInstall = true;
		}
	}

	public void cleanup() {
		mContext = null;
	}

	public void downLoadGolocker() {
		String downUrl = "https://download.example/soft/golocker/GOLocker.apk";
		gotoDownloadFileDirectly(downUrl);
	}

	private class InstallGOLockerTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Removes a stale merged file on the main thread before the merge starts.
			File file = new File(MERGE_FILEDIR + MERGE_FILENAME);
			if (file != null && file.exists()) {
				try {
					file.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Log.d("DownLoadGLManager", "doInBackground");
			String[] fileNames = mContext.getApplicationContext()
					.getResources().getStringArray(R.array.package_files);
			boolean result = mergeAssetFiles(mContext.getApplicationContext()
					.getAssets(), MERGE_FILEDIR, MERGE_FILENAME, fileNames);
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Log.d("DownLoadGLManager", "pnPost:" + result);
			if (result) {
				if (mNeedToInstall) {
					installApplication(MERGE_FILEDIR + MERGE_FILENAME);
				} else {
					mNeedToInstall = true;
				}
			} else {
				// A failed merge falls back to fetching the APK through GoDownloadService.
				downLoadGolocker();
			}
		}

		// Concatenates the given asset parts into a single file; the file is
		// removed again if any part fails.
		private boolean mergeAssetFiles(AssetManager assetManager, String path,
				String fileName, String[] files) {
			File pathFile = new File(path);
			if (!pathFile.exists()) {
				try {
					pathFile.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
			File mergeFile = new File(path + fileName);
			if (mergeFile.exists()) {
				try {
					mergeFile.delete();
				} catch (Exception e1) {
					e1.printStackTrace();
					return false;
				}
			}
			FileOutputStream fileOutputStream;
			try {
				mergeFile.createNewFile();
				fileOutputStream = new FileOutputStream(mergeFile);
			} catch (Exception e1) {
				e1.printStackTrace();
				return false;
			}
			final byte[] bs = new byte[8192];
			int readSize = 0;
			boolean result = true;
			// Parts are appended in array order, so the resource array order fixes the byte
			// layout; an empty array leaves an empty file and returns true.
			for (int i = 0; i < files.length; i++) {
				InputStream inputStream = null;
				try {
					inputStream = assetManager.open(files[i]);
					// Reads until end of stream, reusing the 8192-byte buffer for every part.
					while ((readSize = inputStream.read(bs)) > 0) {
						fileOutputStream.write(bs, 0, readSize);
					}
				} catch (Exception e) {
					result = false;
					break;
				} finally {
					try {
						inputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!result) {
					break;
				}
			}
			try {
				fileOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!result) {
				try {
					mergeFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}
	}
}
