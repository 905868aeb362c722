/*
 * STAND-IN for the phone: starts the app under Robolectric, as the README says.
 *  lockScreen: GO Locker's stand-in (GoLockerActivity) shows the theme's lock screen, writes it
 *              as a PNG, then, when golocker.unlock is phone, sms or drag, does that on the screen.
 *  launcher:   the phone's launcher starts the theme app's launcher activity; the dialog it shows
 *              is printed and written as a PNG.
 * Not a test: the README's test command leaves it out.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jiubang.goscreenlock.GoLockerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Start {

	@Test
	public void lockScreen() throws Exception {
		ActivityController<GoLockerActivity> controller = Robolectric.buildActivity(GoLockerActivity.class).setup();
		GoLockerActivity goLocker = controller.get();
		String monitor = System.getProperty("golocker.monitor");
		if (monitor != null) {
			String[] change = monitor.split(":");
			goLocker.monitor(change[0], Integer.parseInt(change[1]));
		}
		settle(300);
		View screen = goLocker.getWindow().getDecorView();
		png(screen, System.getProperty("golocker.png", "target/lockscreen.png"));
		System.out.println("GO Locker: the screen shows " + texts(goLocker.getThemeView(), new ArrayList<String>()));

		String unlock = System.getProperty("golocker.unlock", "");
		ViewGroup theme = (ViewGroup) goLocker.getThemeView();
		if (unlock.equals("phone") || unlock.equals("sms")) {
			List<View> icons = new ArrayList<View>();
			for (int i = 0; i < theme.getChildCount(); i++) {
				if (theme.getChildAt(i).isLongClickable()) {
					icons.add(theme.getChildAt(i));
				}
			}
			// the phone icon sits at the left, the SMS icon at the right
			View icon = icons.get(0).getLeft() < icons.get(1).getLeft() == unlock.equals("phone") ? icons.get(0) : icons.get(1);
			System.out.println("phone: long press on the icon at x=" + icon.getLeft());
			icon.performLongClick();
		} else if (unlock.equals("drag")) {
			System.out.println("phone: drag the bird from y=300 down to y=560 and let go");
			int[] ys = { 300, 420, 500, 560 };
			for (int i = 0; i < ys.length; i++) {
				int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
				// Unlike a real touchscreen, the drag is just four fixed points at x=240, and
				// every event has downTime 0 rather than the time of its ACTION_DOWN.
				theme.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 240, ys[i], 0));
				settle(50);
			}
			theme.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 240, 560, 0));
		}
		for (int i = 0; i < 40 && !unlock.isEmpty() && !goLocker.isFinishing(); i++) {
			settle(50);
		}
		if (!unlock.isEmpty() && !goLocker.isFinishing()) {
			throw new AssertionError("GO Locker: no unlock request came");
		}
		controller.pause().stop().destroy();
	}

	@Test
	public void launcher() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String activity = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name;
		System.out.println("launcher: starting " + activity);
		Robolectric.buildActivity(Class.forName(activity).asSubclass(Activity.class), main).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		settle(0);
		System.out.println("dialog: " + texts(dialog.getWindow().getDecorView(), new ArrayList<String>())
				+ ", buttons " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + " / "
				+ dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		png(dialog.getWindow().getDecorView(), System.getProperty("launcher.png", "target/launcher.png"));
	}

	private static void settle(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> texts(View view, List<String> texts) {
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				texts.add(((TextView) view).getText().toString());
			} else if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					texts(((ViewGroup) view).getChildAt(i), texts);
				}
			}
		}
		return texts;
	}

	private static void png(View view, String path) throws Exception {
		int width = view.getWidth() > 0 ? view.getWidth() : 480;
		int height = view.getHeight() > 0 ? view.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		view.draw(canvas);
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("PNG written: " + path);
	}
}
