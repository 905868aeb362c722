/*
 * Runs one set of lock-screen tests against both RootView classes. Each view is driven the way the
 * host app drives it: built by class name with a Context, then onStart, onResume, onMonitor,
 * onPause and onDestroy called by reflection. Every call is followed by idling the main looper.
 * Checks cover the visible texts, the clock's measured width, the bird's height over time, unlock
 * broadcasts, vibration, and clean-up of receivers and threads. The two classes name their fields
 * differently, so each parameter row carries the field names to read.
 */
package com.evrotia.goscreenlock.theme.bird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.bird.vip.getjar.utils.Global;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Both lock screens, driven as GO Locker drives them (by class name and reflection). */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LockScreenTest {

	@Parameters(name = "{0}")
	public static Collection<Object[]> rootViews() {
		// Each row gives the RootView class, the name of its int[] field whose element 3 is the
		// bird's y, and the name of its field holding the time text.
		return Arrays.asList(new Object[][] {
				{ "com.evrotia.goscreenlock.theme.bird.view.RootView", "points", "timeText" },
				{ "com.evrotia.goscreenlock.theme.bird.vip.getjar.view.RootView", "mPts", "mTime" } });
	}

	private final String rootViewClass;
	private final String birdPointsField;
	private final String timeTextField;
	private final Application app = RuntimeEnvironment.getApplication();
	private Context themeContext = app;
	private ViewGroup root;

	public LockScreenTest(String rootViewClass, String birdPointsField, String timeTextField) {
		this.rootViewClass = rootViewClass;
		this.birdPointsField = birdPointsField;
		this.timeTextField = timeTextField;
	}

	@After
	public void destroy() throws Exception {
		// Tests that already destroyed the view set root to null, so onDestroy isn't called twice.
		if (root != null) {
			call("onDestroy");
		}
	}

	private Object call(String method, Object... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		// Every argument is looked up as a Bundle. This fits onStart(Bundle), onMonitor(Bundle)
		// and the no-argument calls, but no other parameter type.
		Arrays.fill(types, Bundle.class);
		Object result = root.getClass().getMethod(method, types).invoke(root, args);
		// Idling lets work that the call posted to the main looper finish before assertions run.
		idle();
		return result;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Bundle bundle(Object... keysAndValues) {
		Bundle b = new Bundle();
		// By default the date is shown, the format is "default" and battery level is 80. No call
		// or sms counts are set.
		b.putBoolean("isdisplaydate", true);
		b.putString("dateformat", "default");
		b.putInt("batterylevel", 80);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			String key = (String) keysAndValues[i];
			Object value = keysAndValues[i + 1];
			// Boolean values go in as booleans and Integer values as ints. Anything else, null
			// included, goes in as a String.
			if (value instanceof Boolean) {
				b.putBoolean(key, (Boolean) value);
			} else if (value instanceof Integer) {
				b.putInt(key, (Integer) value);
			} else {
				b.putString(key, (String) value);
			}
		}
		return b;
	}

	/** GO Locker: create with the theme's context, onStart with the bundle, onResume. */
	private void start(Object... keysAndValues) throws Exception {
		// themeContext is normally the application. One test swaps in a wrapper whose resources
		// lack some images.
		root = (ViewGroup) Class.forName(rootViewClass).getConstructor(Context.class).newInstance(themeContext);
		call("onStart", bundle(keysAndValues));
		call("onResume");
		// Measuring and laying out at exactly 480×800 matches the configured screen, so measured
		// widths can be checked.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	private List<String> visibleTexts() {
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		// A view that is GONE or INVISIBLE drops out together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A TextView counts as a leaf even if it is a container subclass, so its text is taken
		// once.
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private View find(ViewGroup group, String simpleNameSuffix) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// The search is depth-first and returns the first view whose class simple name ends
			// with the suffix.
			if (child.getClass().getSimpleName().endsWith(simpleNameSuffix)) {
				return child;
			}
			if (child instanceof ViewGroup) {
				View found = find((ViewGroup) child, simpleNameSuffix);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private View bird() {
		View bird = find(root, "BirdView");
		// One RootView uses a BirdView and the other an UnlockView.
		return bird != null ? bird : find(root, "UnlockView");
	}

	private int birdY(View bird) throws Exception {
		Field field = bird.getClass().getDeclaredField(birdPointsField);
		field.setAccessible(true);
		// Element 3 of the points array is taken as the bird's y.
		return ((int[]) field.get(bird))[3];
	}

	private static String now(String format) {
		// The English locale matches Global.getDateTime, so weekday names compare equal.
		return new SimpleDateFormat(format, Locale.ENGLISH).format(new Date());
	}

	private List<Intent> unlockRequests() {
		List<Intent> requests = new ArrayList<Intent>();
		// The shadow records every broadcast the app sent. Only the unlock action counts here.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (Global.ACTION_UNLOCK.equals(intent.getAction())) {
				requests.add(intent);
			}
		}
		return requests;
	}

	private void touch(View view, int action, int y) {
		// The touch is at x 240, the middle of the 480-pixel width, with down time 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 240, y, 0));
	}

	private static void sleep(long millis) throws InterruptedException {
		// A real sleep lets the view's own threads move on. The idle that follows then runs what
		// they posted to the UI.
		Thread.sleep(millis);
		idle();
	}

	@Test
	public void lockScreenShowsWhatTheStartBundleAsks() throws Exception {
		// A plain text alarm is shown as is, after a leading space.
		Settings.System.putString(app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, "Mon 07:00");
		// batterystate 1 shows "Charging". A call count of 3 is shown, while an sms count of 0 is
		// hidden.
		start("call", 3, "sms", 0, "batterystate", 1, "batterylevel", 80, "istime24", 1);
		List<String> texts = visibleTexts();
		assertTrue(texts.toString(), texts.contains(now("yyyy-MM-dd")));
		assertTrue(texts.toString(), texts.contains(now("EEEE")));
		assertTrue(texts.toString(), texts.contains("Charging 80%"));
		assertTrue(texts.toString(), texts.contains(" Mon 07:00"));
		assertTrue(texts.toString(), texts.contains("3"));
		// the sms count (0) is hidden: battery, alarm, call count, date, weekday
		assertEquals(texts.toString(), 5, texts.size());
		// 24 h: four digits and the dot, no am/pm image
		assertEquals(4 * 32 + 12, find(root, "TimeView").getMeasuredWidth());
	}

	@Test
	public void twelveHourClockAddsTheAmPmImage() throws Exception {
		start("istime24", 0);
		// 12-hour mode adds a 28-pixel am/pm image to the four 32-pixel digits and the 12-pixel
		// dot.
		assertEquals(4 * 32 + 12 + 28, find(root, "TimeView").getMeasuredWidth());
	}

	@Test
	public void twentyFourHourClockReadsZeroHoursAfterMidnight() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// a zone where it is now 00:30
		TimeZone.setDefault(new SimpleTimeZone(30 * 60000 - (int) (System.currentTimeMillis() % 86400000), "00:30"));
		try {
			start("istime24", 1);
			View timeView = find(root, "TimeView");
			Field field = timeView.getClass().getDeclaredField(timeTextField);
			field.setAccessible(true);
			assertEquals("00:30", field.get(timeView));
		} finally {
			// The default zone is JVM-wide, so it is restored even when the assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void themeWithoutAmPmImagesStillDrawsTheDot() throws Exception {
		final Resources res = app.getResources();
		final Resources withoutAmPm = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
			@Override
			public int getIdentifier(String name, String type, String pkg) {
				// Any image name ending in _am or _pm resolves to 0, as in a theme that ships
				// without them.
				return name.endsWith("_am") || name.endsWith("_pm") ? 0 : super.getIdentifier(name, type, pkg);
			}
		};
		themeContext = new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return withoutAmPm;
			}
		};
		start("istime24", 0);
		// Without am/pm images the width is the same as in 24-hour mode, so the dot is still
		// counted.
		assertEquals(4 * 32 + 12, find(root, "TimeView").getMeasuredWidth());
	}

	@Test
	public void clockImagesOutliveAnEarlierLockScreen() throws Exception {
		start();
		call("onDestroy");
		start();
		View clock = find(root, "TimeView");
		for (Field field : clock.getClass().getDeclaredFields()) {
			field.setAccessible(true);
			// Every List field is scanned. Bitmaps recycled by the first view's onDestroy must not
			// show up in the second view.
			if (field.get(clock) instanceof List) {
				for (Object item : (List<?>) field.get(clock)) {
					assertFalse(field.getName(), item instanceof Bitmap && ((Bitmap) item).isRecycled());
				}
			}
		}
	}

	@Test
	public void dateFormatCustomOrHidden() throws Exception {
		// batterystate 0 reads "Battery" rather than "Charging".
		start("dateformat", "dd/MM/yyyy", "batterystate", 0);
		assertTrue(visibleTexts().contains(now("dd/MM/yyyy")));
		assertTrue(visibleTexts().contains("Battery 80%"));
		call("onDestroy");
		start("isdisplaydate", false);
		assertFalse(visibleTexts().contains(now("yyyy-MM-dd")));
		assertFalse(visibleTexts().contains(now("EEEE")));
		// A new onStart on the same instance with isdisplaydate true shows the date again.
		call("onStart", bundle());
		assertTrue(visibleTexts().contains(now("yyyy-MM-dd")));
	}

	@Test
	@Config(qualifiers = "zh-w480dp-h800dp-mdpi")
	public void chineseLocaleShowsTheChineseWeekday() throws Exception {
		start();
		String[] week = app.getResources().getStringArray(R.array.week);
		// The "u" pattern gives 1 for Monday up to 7 for Sunday, so %7 maps Sunday to index 0 of
		// R.array.week.
		int day = Integer.parseInt(now("u")) % 7; // 7 = Sunday
		assertTrue(visibleTexts().toString(), visibleTexts().contains(week[day]));
	}

	@Test
	public void alarmFromTimestampIsFormattedAndNoAlarmIsHidden() throws Exception {
		long time = 1700000000000L;
		// A numeric value is treated as epoch milliseconds and shown as "EE HH:mm" in the default
		// locale, after a space.
		Settings.System.putString(app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, "" + time);
		start();
		assertTrue(visibleTexts().contains(" " + new SimpleDateFormat("EE HH:mm").format(new Date(time))));
		call("onDestroy");
		Settings.System.putString(app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, null);
		start();
		// With no alarm and no counts, only battery, date and weekday are left.
		assertEquals(visibleTexts().toString(), 3, visibleTexts().size());
	}

	@Test
	public void monitorUpdatesCountsAndBattery() throws Exception {
		start("call", 0, "sms", 0, "batterystate", 0, "batterylevel", 50);
		// Each onMonitor bundle names one item in "type" and its new value in "param".
		call("onMonitor", monitor("call", 2));
		call("onMonitor", monitor("sms", 7));
		call("onMonitor", monitor("batterystate", 1));
		call("onMonitor", monitor("batterylevel", 51));
		List<String> texts = visibleTexts();
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("2", "7", "Charging 51%")));
		// Setting a count back to 0 hides it again.
		call("onMonitor", monitor("call", 0));
		assertFalse(visibleTexts().contains("2"));
	}

	private static Bundle monitor(String type, int param) {
		Bundle b = new Bundle();
		b.putString("type", type);
		b.putInt("param", param);
		return b;
	}

	@Test
	public void timeTickRefreshesTheClock() throws Exception {
		start("istime24", 0);
		// Setting the static directly and then ticking shows that the clock reads Global.mIsTime24
		// again on each tick. The receiver posts the refresh, so the idle is needed before
		// measuring.
		Global.mIsTime24 = 1;
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle();
		assertEquals(4 * 32 + 12, find(root, "TimeView").getMeasuredWidth());
	}

	/** The distinct heights of the bird over half a second. */
	private int birdHeights(View bird) throws Exception {
		java.util.Set<Integer> heights = new java.util.HashSet<Integer>();
		// Five samples taken 100 ms apart. More than one distinct value means the bird is moving.
		for (int i = 0; i < 5; i++) {
			sleep(100);
			heights.add(birdY(bird));
		}
		return heights.size();
	}

	@Test
	public void birdBobsUntilPausedAndAgainAfterResume() throws Exception {
		start();
		assertTrue(birdHeights(bird()) > 1);
		call("onPause");
		// The extra 100 ms lets a step already in progress finish before sampling starts.
		sleep(100);
		assertEquals(1, birdHeights(bird()));
		call("onResume");
		assertTrue(birdHeights(bird()) > 1);
	}

	@Test
	public void dragPastTheLineVibratesOnceAndUnlocksAfterTheFall() throws Exception {
		start("isquake", true);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		View bird = bird();
		touch(bird, MotionEvent.ACTION_DOWN, 300);
		// Moving from 300 down to 500 crosses the unlock line, and with isquake on it vibrates.
		touch(bird, MotionEvent.ACTION_MOVE, 500);
		assertTrue(shadowOf(vibrator).isVibrating());
		vibrator.cancel();
		// After cancelling, a further move past the line must not vibrate again: one vibration per
		// crossing.
		touch(bird, MotionEvent.ACTION_MOVE, 520);
		assertFalse(shadowOf(vibrator).isVibrating());
		touch(bird, MotionEvent.ACTION_UP, 520);
		assertTrue("not before the fall", unlockRequests().isEmpty());
		// The bird's y is sampled twice 300 ms apart, and the later value must be smaller.
		sleep(300);
		int fallingY = birdY(bird());
		sleep(300);
		assertTrue("the bird falls", birdY(bird()) < fallingY);
		// The unlock may come only after the fall, so this waits up to 2 more seconds.
		for (int i = 0; i < 20 && unlockRequests().isEmpty(); i++) {
			sleep(100);
		}
		assertEquals(1, unlockRequests().size());
		// A null type marks a plain unlock, not one into the phone or sms app.
		assertNull(unlockRequests().get(0).getStringExtra("type"));
	}

	@Test
	public void dragWithoutQuakeDoesNotVibrate() throws Exception {
		start("isquake", false);
		touch(bird(), MotionEvent.ACTION_DOWN, 300);
		touch(bird(), MotionEvent.ACTION_MOVE, 500);
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void releasedTooHighKeepsBobbingAndDoesNotUnlock() throws Exception {
		start();
		touch(bird(), MotionEvent.ACTION_DOWN, 300);
		// 400 stays short of the line, so releasing there must leave the bird bobbing and send no
		// unlock.
		touch(bird(), MotionEvent.ACTION_MOVE, 400);
		touch(bird(), MotionEvent.ACTION_UP, 400);
		sleep(1200);
		assertTrue(unlockRequests().isEmpty());
		assertTrue(birdHeights(bird()) > 1);
	}

	@Test
	public void longPressOnPhoneAndSmsIconsUnlocksIntoThem() throws Exception {
		start();
		List<View> icons = new ArrayList<View>();
		for (int i = 0; i < root.getChildCount(); i++) {
			// Only direct children of the root are searched. Exactly two long-clickable ImageViews
			// are expected, in the order phone and then sms.
			if (root.getChildAt(i) instanceof ImageView && root.getChildAt(i).isLongClickable()) {
				icons.add(root.getChildAt(i));
			}
		}
		assertEquals(2, icons.size());
		icons.get(0).performLongClick();
		icons.get(1).performLongClick();
		idle();
		assertEquals("phone", unlockRequests().get(0).getStringExtra("type"));
		assertEquals("sms", unlockRequests().get(1).getStringExtra("type"));
	}

	@Test
	public void destroyReleasesTheTimeTickReceiverAndStopsTheBird() throws Exception {
		start();
		View bird = bird();
		assertEquals(1, timeTickReceivers());
		// The pointer stays down so the bird is mid-drag when onDestroy runs.
		touch(bird, MotionEvent.ACTION_DOWN, 300); // held when the screen goes off
		sleep(300);
		call("onDestroy");
		assertEquals(0, timeTickReceivers());
		assertEquals(0, root.getChildCount());
		// root is cleared so the @After hook doesn't destroy the view a second time.
		root = null;
		for (Field field : bird.getClass().getDeclaredFields()) {
			field.setAccessible(true);
			// Every Thread field that is set must end within a second of onDestroy.
			if (field.getType() == Thread.class && field.get(bird) != null) {
				Thread thread = (Thread) field.get(bird);
				thread.join(1000);
				assertFalse(field.getName() + " still runs", thread.isAlive());
			}
		}
	}

	private int timeTickReceivers() {
		int count = 0;
		for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			// Receivers are told apart by their filter, so any receiver registered for
			// ACTION_TIME_TICK counts.
			if (wrapper.getIntentFilter().hasAction(Intent.ACTION_TIME_TICK)) {
				count++;
			}
		}
		return count;
	}
}
