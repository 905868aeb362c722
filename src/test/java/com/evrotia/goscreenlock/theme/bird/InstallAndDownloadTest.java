/*
 * Tests for the install dialog and GoDownloadService. Confirming the dialog starts the service.
 * The service joins the APK parts from the assets and opens the installer, or falls back to
 * downloading when joining fails. Downloads go against a local HttpServer, either directly or
 * through the proxy that a WAP connection uses. The service does its work off the main thread, so
 * results are polled with await, which idles the main looper between tries.
 */
package com.evrotia.goscreenlock.theme.bird;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.evrotia.goscreenlock.theme.bird.vip.getjar.DownLoadGLManager;
import com.evrotia.goscreenlock.theme.bird.vip.getjar.GoDownloadService;
import com.evrotia.goscreenlock.theme.bird.vip.getjar.PublicDefine;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** The launcher's install dialog, joining GO Locker from the assets, and the download service. */
@RunWith(RobolectricTestRunner.class)
public class InstallAndDownloadTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private final List<String> requests = new ArrayList<String>();

	@After
	public void stopServer() {
		// Only the tests that call serve create a server.
		if (server != null) {
			server.stop(0);
		}
		// The WAP test sets these JVM-wide properties, and leaving them would send later tests'
		// requests through a stopped proxy.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Idles the main looper until what is awaited is there (not null) or the time is up. */
	private static <T> T await(Supplier<T> awaited) throws InterruptedException {
		// 100 tries with 50 ms sleeps give up after about 5 seconds and return null.
		for (int i = 0; i < 100; i++) {
			// Idling first runs anything the service's background work has posted to the main
			// thread.
			shadowOf(Looper.getMainLooper()).idle();
			T result = awaited.get();
			if (result != null) {
				return result;
			}
			Thread.sleep(50);
		}
		return null;
	}

	private static void runService(Intent intent) {
		// startCommand is called with flags 0 and startId 1, as for a first start.
		Robolectric.buildService(GoDownloadService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void launcherInstallJoinsThePartsAndOpensTheInstaller() throws Exception {
		GOScreenLockInstallDialog activity = Robolectric.buildActivity(GOScreenLockInstallDialog.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// After the click the activity must be finishing, and it must have started the service
		// with the install flag set.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(GoDownloadService.class.getName(), service.getComponent().getClassName());
		assertTrue(service.getBooleanExtra(PublicDefine.INSTALL_GOLOCKER, false));

		runService(service);
		Intent installer = await(() -> shadowOf(app).getNextStartedActivity());
		// The joined APK is expected at MERGE_FILEDIR + MERGE_FILENAME.
		File apk = new File(DownLoadGLManager.MERGE_FILEDIR + DownLoadGLManager.MERGE_FILENAME);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(apk.getPath(), installer.getData().getPath());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		String[] parts = app.getResources().getStringArray(R.array.package_files);
		ByteArrayOutputStream joined = new ByteArrayOutputStream();
		// The parts are joined in the order R.array.package_files lists them, and the merged file
		// must match them byte for byte.
		for (String part : parts) {
			joined.write(app.getAssets().open(part).readAllBytes());
		}
		assertEquals(2, parts.length);
		assertArrayEquals(joined.toByteArray(), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void joiningFailsSoGoLockerIsDownloadedInstead() throws Exception {
		// a file where the folder should be: the folder can't be made
		File folder = new File(DownLoadGLManager.MERGE_FILEDIR);
		// The parent is created first, so the only thing blocking the folder is the plain file put
		// in its place.
		folder.getParentFile().mkdirs();
		// A folder left by an earlier test is emptied before deletion, since a non-empty directory
		// can't be deleted.
		for (File file : folder.isDirectory() ? folder.listFiles() : new File[0]) {
			file.delete();
		}
		folder.delete();
		assertTrue(folder.createNewFile());
		Intent install = new Intent(app, GoDownloadService.class).putExtra(PublicDefine.INSTALL_GOLOCKER, true);
		runService(install);
		// When joining fails, the service starts itself again, this time with a download URL and a
		// display name.
		Intent download = await(() -> shadowOf(app).getNextStartedService());
		assertNotNull(download);
		assertEquals(GoDownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals("https://download.example/soft/golocker/GOLocker.apk",
				download.getStringExtra(PublicDefine.DOWNLOAD_URL_KEY));
		assertEquals("GO Locker", download.getStringExtra(PublicDefine.DOWNLOAD_FILENAME_KEY));
	}

	@Test
	public void anyKeyOrCancelClosesTheDialog() {
		ActivityController<GOScreenLockInstallDialog> controller = Robolectric.buildActivity(GOScreenLockInstallDialog.class).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// A volume key, not only back, is expected to finish the activity.
		dialog.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(controller.get().isFinishing());

		GOScreenLockInstallDialog second = Robolectric.buildActivity(GOScreenLockInstallDialog.class).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(second.isFinishing());
		// Cancel must start no service.
		assertEquals(null, shadowOf(second).getNextStartedService());
	}

	/** A local server answering every request with the status and body given; it records the request lines. */
	private int serve(final int status, final byte[] body) throws Exception {
		// Port 0 lets the system pick a free port, which is returned for building URLs.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Each request is recorded as method plus request URI. A proxied request shows the
			// absolute URL here.
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			// With a 404 the body has length 0, so no body bytes follow.
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server.getAddress().getPort();
	}

	private Notification download(String url, String name) throws Exception {
		runService(new Intent(app, GoDownloadService.class).putExtra(PublicDefine.DOWNLOAD_URL_KEY, url)
				.putExtra(PublicDefine.DOWNLOAD_FILENAME_KEY, name));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification is taken as final once it carries FLAG_AUTO_CANCEL. Progress
		// updates lack that flag, so await keeps polling until then.
		return await(() -> {
			Notification notification = shadowOf(manager).getAllNotifications().get(0);
			return (notification.flags & Notification.FLAG_AUTO_CANCEL) != 0 ? notification : null;
		});
	}

	private static File downloaded(String name) {
		return new File(Environment.getExternalStorageDirectory() + "/GoLocker/download/" + name + ".apk");
	}

	/**
	 * The finished and failed notifications are told apart by their content text.
	 */
	private static String text(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void downloadSavesTheFileNotifiesAndOpensTheInstaller() throws Exception {
		byte[] body = "the GO Locker package".getBytes("UTF-8");
		int port = serve(200, body);
		Notification finished = download("http://127.0.0.1:" + port + "/GOLocker.apk", "golocker");
		// A 200 answer must end with the finished text, the body saved unchanged, the installer
		// opened on that file and exactly one GET for the path.
		assertEquals("Download finished, touch to install", text(finished));
		assertArrayEquals(body, Files.readAllBytes(downloaded("golocker").toPath()));
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(downloaded("golocker").getPath(), installer.getData().getPath());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals("[GET /GOLocker.apk]", requests.toString());
	}

	@Test
	public void httpErrorGivesTheFailedNotification() throws Exception {
		int port = serve(404, new byte[0]);
		assertEquals("Download failed", text(download("http://127.0.0.1:" + port + "/missing.apk", "missing")));
		// A failed download must not open any installer.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void wapConnectionDownloadsThroughItsProxy() throws Exception {
		// A connected mobile network whose APN name is "cmwap" makes HttpMachine.isCWWAPConnect
		// true.
		NetworkInfo wap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		wap.setExtraInfo("cmwap");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wap);
		int proxyPort = serve(200, "through the proxy".getBytes("UTF-8"));
		// android.net.Proxy's default host and port are read from these properties, so the local
		// server acts as the proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + proxyPort);
		// The socket is bound and then closed so that the URL points at a port where nothing
		// listens. The download can only succeed by going through the proxy.
		ServerSocket closed = new ServerSocket(0);
		String url = "http://127.0.0.1:" + closed.getLocalPort() + "/GOLocker.apk";
		closed.close();
		assertEquals("Download finished, touch to install", text(download(url, "viaproxy")));
		// Through a proxy the request line carries the full URL, so the recorded line proves the
		// proxy was used.
		assertEquals("[GET " + url + "]", requests.toString());
		assertEquals("through the proxy", new String(Files.readAllBytes(downloaded("viaproxy").toPath()), "UTF-8"));
	}
}
