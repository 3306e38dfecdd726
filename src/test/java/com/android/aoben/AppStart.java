/*
 * Drives a full cold start under Robolectric. It places the device, builds the launcher activity
 * from the package manager's launch intent, waits for that activity to finish itself, drains the
 * AsyncTask serial executor, and then builds the activity it started. Once the hot tab's grid has
 * cells and a further 1.5 s has passed, the decor view is printed as text and drawn into a bitmap
 * that is saved as PNG.
 */
package com.android.aoben;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.aoben.fusion.FusionField;
import com.android.aoben.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README "Start"): runs the app as its users start it, in Robolectric with the
 * stand-ins: a phone on a mobile network in the seed shop area (江苏省南京市玄武区中山路), the launcher
 * activity started, the app left to move on to its home screen by itself. Prints the texts the home
 * screen shows and saves a picture of it as target/home.png. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The location is set before launch, so the start screen finds the GPS fix and the
		// reverse-geocoded address the first time it looks.
		setLocation(LNG, LAT, "江苏省", "南京市", "玄武区", "中山路");

		Activity welcome = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		idleUntil(welcome::isFinishing);
		// the start screen's task closes the screens the app keeps after starting home: let it end
		FutureTask<Object> after = new FutureTask<Object>(() -> null);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this empty task completes only
		// after every task queued before it. get throws TimeoutException if that takes more than
		// 10 s.
		AsyncTask.SERIAL_EXECUTOR.execute(after);
		after.get(10, TimeUnit.SECONDS);
		// Robolectric records the start screen's startActivity but does not run it, so the test
		// takes that intent and builds the home activity itself.
		Activity home = launch(shadowOf(welcome).getNextStartedActivity());
		// the home screen is a tab host: its page is the hot tab's screen
		GridView hot = (GridView) ((ActivityGroup) home).getLocalActivityManager().getCurrentActivity().findViewById(R.id.coreapp_gridview);
		idleUntil(() -> hot.getChildCount() > 0);
		// the shop pictures come from the picture host after the names
		long end = System.currentTimeMillis() + 1500;
		// This is a fixed wait: the condition turns true after 1500 ms of wall time, well inside
		// idleUntil's 10 s limit.
		idleUntil(() -> System.currentTimeMillis() > end);

		View screen = home.getWindow().getDecorView();
		System.out.println("== " + welcome.getClass().getSimpleName() + " -> " + home.getClass().getSimpleName()
				+ " (located " + FusionField.city + " " + FusionField.Lbsx + "," + FusionField.Lbsy + ")");
		print(screen);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/home.png");
		try (OutputStream out = new FileOutputStream(png)) {
			// compress returns false when it writes nothing, which fails the test, and the try
			// block closes the stream in either case.
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		System.out.println("== saved " + png.getAbsolutePath());
	}

	@SuppressWarnings("unchecked")
	private static Activity launch(Intent intent) throws Exception {
		// Resolves the activity class from the intent's component name, so the intent must be
		// explicit. setup() then takes the activity through create, start and resume until it is
		// visible.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Prints the text of every TextView shown, in the order of the view tree. */
	private static void print(View v) {
		// An empty or hidden TextView prints nothing and ends the walk at that view. Only a
		// ViewGroup recurses, so hidden groups are still walked, but their text children fail
		// isShown.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
