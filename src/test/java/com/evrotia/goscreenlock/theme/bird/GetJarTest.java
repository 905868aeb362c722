/*
 * Robolectric tests for the getjar helpers: language and country taken from the SIM or the locale,
 * price tables from resources, purchase state kept across PurchaseStateManager instances, and VIP
 * status checked against another package's preferences. They also check the LogUtil switch and
 * that ForSearch is the only activity answering GoLockerActivity.ACTION_THEME. Static state that a
 * test changes is put back in restore().
 */
package com.evrotia.goscreenlock.theme.bird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.telephony.TelephonyManager;

import com.evrotia.goscreenlock.theme.bird.vip.getjar.CryptTool;
import com.evrotia.goscreenlock.theme.bird.vip.getjar.ForSearch;
import com.evrotia.goscreenlock.theme.bird.vip.getjar.GetJarUtils;
import com.evrotia.goscreenlock.theme.bird.vip.getjar.LogUtil;
import com.evrotia.goscreenlock.theme.bird.vip.getjar.PurchaseStateManager;
import com.jiubang.goscreenlock.GoLockerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** GetJar helpers, purchase state, LogUtil, GO Locker finding the theme by ForSearch. */
@RunWith(RobolectricTestRunner.class)
public class GetJarTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Locale locale = Locale.getDefault();

	@After
	public void restore() {
		// Locale default and LogUtil.PRINT_LOG are JVM-wide, so without this a test's changes
		// would carry into the next test.
		Locale.setDefault(locale);
		LogUtil.PRINT_LOG = true;
	}

	@Test
	public void languageAndCountryFromTheSimElseFromTheLocale() {
		Locale.setDefault(new Locale("de", "AT"));
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A SIM country of "fr" wins over the locale's "AT". Both results come out lowercase,
		// joined to the locale's language as "de_fr".
		shadowOf(telephony).setSimCountryIso("fr");
		assertEquals("de_fr", GetJarUtils.getLanguage(app));
		assertEquals("fr", GetJarUtils.getCountry(app));
		// An empty SIM country counts as none, so the locale's country is used.
		shadowOf(telephony).setSimCountryIso("");
		assertEquals("de_at", GetJarUtils.getLanguage(app));
		assertEquals("at", GetJarUtils.getCountry(app));
	}

	@Test
	public void priceTablesByCountryFromTheResources() {
		HashMap<String, Integer> prices = GetJarUtils.getPriceByCountry(app);
		// Each table is expected to hold three countries.
		assertEquals(3, prices.size());
		assertEquals(Integer.valueOf(100), prices.get("us"));
		assertEquals(Integer.valueOf(60), prices.get("cn"));
		HashMap<String, Integer> deadPrices = GetJarUtils.getDeadPriceByCountry(app);
		assertEquals(3, deadPrices.size());
		assertEquals(Integer.valueOf(180), deadPrices.get("gb"));
	}

	@Test
	public void purchaseStateIsKeptInPreferences() {
		PurchaseStateManager manager = new PurchaseStateManager(app);
		// Before anything is saved, the product id reads as null, the price as 0 and the
		// transaction id as an empty string.
		assertNull(manager.getShowRewardsProductId());
		manager.saveShowRewards("theme.bird", 300);
		// A fresh instance sees the saved values, which shows they are stored and not just kept in
		// fields.
		PurchaseStateManager again = new PurchaseStateManager(app);
		assertEquals("theme.bird", again.getShowRewardsProductId());
		assertEquals(300, again.getShowRewardsPrice());
		again.removeShowRewards();
		// The first instance sees a removal made through the second, so its getters read the
		// stored state each time.
		assertNull(manager.getShowRewardsProductId());
		assertEquals(0, manager.getShowRewardsPrice());

		assertEquals("", manager.getLatestTransactionId());
		assertTrue(manager.saveLatestTransactionId("tx-42"));
		assertTrue(manager.saveConis(250));
		assertTrue(manager.saveStatus(2));
		again = new PurchaseStateManager(app);
		assertEquals("tx-42", again.getLatestTransactionId());
		assertEquals(250, again.getConis());
		assertEquals(2, again.getStatus());
	}

	/** GO Launcher installed by the test itself, its paid-status preferences holding the given keys. */
	private void installGoLauncher(String... paidKeys) throws Exception {
		// The package is registered under PurchaseStateManager.PACKAGE_LAUNCHER with a data
		// directory in the cache, so its preferences can be written from here.
		PackageInfo info = new PackageInfo();
		info.packageName = PurchaseStateManager.PACKAGE_LAUNCHER;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.dataDir = app.getCacheDir() + "/launcher";
		// From API 24 targets MODE_WORLD_READABLE throws a SecurityException, so the fake package
		// targets 23.
		info.applicationInfo.targetSdkVersion = 23;
		shadowOf(app.getPackageManager()).installPackage(info);
		Context launcher = app.createPackageContext(info.packageName, 0);
		// Each key gets the value "paid". A second call installs the package again and adds its
		// keys to the same preferences.
		for (String key : paidKeys) {
			launcher.getSharedPreferences("theme_paid_status", Context.MODE_WORLD_READABLE).edit()
					.putString(key, "paid").commit();
		}
	}

	@Test
	public void vipOnlyWithGoLauncherHoldingTheUsersLevelKey() throws Exception {
		PurchaseStateManager manager = new PurchaseStateManager(app);
		assertFalse("no GO Launcher", manager.isVipUser("user1"));
		installGoLauncher();
		assertFalse("no key", manager.isVipUser("user1"));
		// Keys are CryptTool.encrypt of a level constant with the user id as key, so user1's level
		// 1 and user2's level 2 are both found. user3 has no key of its own.
		installGoLauncher(CryptTool.encrypt(PurchaseStateManager.THEME_CUSTOMER_LEVEL_1, "user1"),
				CryptTool.encrypt(PurchaseStateManager.THEME_CUSTOMER_LEVEL_2, "user2"));
		assertTrue(manager.isVipUser("user1"));
		assertTrue(manager.isVipUser("user2"));
		assertFalse("another user", manager.isVipUser("user3"));
	}

	@Test
	public void logUtilLogsOnlyWhilePrintLogIsOn() {
		LogUtil.d("BirdLog", "shown");
		LogUtil.PRINT_LOG = false;
		// With PRINT_LOG off, even an error-level call logs nothing, so only the earlier debug
		// line reaches ShadowLog.
		LogUtil.e("BirdLog", "hidden");
		assertEquals(1, ShadowLog.getLogsForTag("BirdLog").size());
		assertEquals("shown", ShadowLog.getLogsForTag("BirdLog").get(0).msg);
	}

	@Test
	public void goLockerFindsTheThemeByForSearchsIntentFilter() {
		List<ResolveInfo> themes = app.getPackageManager()
				.queryIntentActivities(new Intent(GoLockerActivity.ACTION_THEME), 0);
		// The match comes from the manifest's intent filter. Exactly one activity must answer, and
		// it must be ForSearch in this package.
		assertEquals(1, themes.size());
		assertEquals(app.getPackageName(), themes.get(0).activityInfo.packageName);
		assertEquals(ForSearch.class.getName(), themes.get(0).activityInfo.name);
	}
}
