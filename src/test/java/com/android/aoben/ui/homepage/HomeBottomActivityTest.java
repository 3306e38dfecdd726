/*
 * Drives the home screen's tab host in Robolectric. Each test builds HomeBottomActivity with a
 * location in its intent, waits until the first tab has loaded its shops, and then clicks tabs or
 * sends back-key events. The selected helper is the shared check: exactly one tab is marked, and
 * the embedded child activity's window is what fills the page container. The static city fields
 * and the starting page number are reset before every test, because as statics they would
 * otherwise keep values from earlier tests.
 */
package com.android.aoben.ui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.aoben.AppTestCase;
import com.android.aoben.AppTestRunner;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.tools.Constant;
import com.android.aoben.ui.R;
import com.android.aoben.ui.hotrecommend.HotRecommendActivity;
import com.android.aoben.ui.more.MoreMainActivity;
import com.android.aoben.ui.myorders.MyOdersMainActivity;
import com.android.aoben.ui.nearbyfood.NearByFoodActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The home screen: its four tabs and the exit on the back key. */
@RunWith(AppTestRunner.class)
public class HomeBottomActivityTest extends AppTestCase {
	/**
	 * Tab views in the host's page order, so an index here matches a
	 * HomeBottomActivity.CURRENT_PAGENO value, such as 2 for orders and 3 for more in the other
	 * tests.
	 */
	private static final int[] TABS = { R.id.txt_hottuijian, R.id.txt_nearbyfood, R.id.txt_orders, R.id.txt_more };

	/** Where the start leaves the app: a mobile network, the city located, the home screen opened with the fix. */
	@Before
	public void locatedInNanjing() {
		// Both city fields get the same city, so the located city and the chosen city agree and
		// the first tab lists the shops near the location.
		FusionField.city = Constant.CURRENTCITY = "南京市";
		HomeBottomActivity.CURRENT_PAGENO = HomeBottomActivity.HOTTUIJIAN;
	}

	private static HomeBottomActivity home() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeBottomActivity.class)
				.putExtra("longitude_lbs", String.valueOf(LNG)).putExtra("latitude_lbs", String.valueOf(LAT));
		// setup() runs create, start and resume, so the tabs exist, but the shops arrive
		// asynchronously, hence the wait below.
		HomeBottomActivity home = Robolectric.buildActivity(HomeBottomActivity.class, intent).setup().get();
		// Going through selected also asserts that the hot tab is the one shown at start.
		GridView grid = (GridView) selected(home, R.id.txt_hottuijian).findViewById(R.id.coreapp_gridview);
		// A grid with children means the first page of shops was loaded and bound; returning
		// earlier would let each test race that load.
		idleUntil(() -> grid.getChildCount() > 0);
		return home;
	}

	/** Checks that only this tab is marked and that its screen fills the page; returns that screen. */
	private static Activity selected(HomeBottomActivity home, int tab) {
		for (int id : TABS) {
			// Checked for every tab: the expected one must be selected and the other three must
			// not be.
			assertEquals(id == tab, home.findViewById(id).isSelected());
		}
		Activity child = home.getLocalActivityManager().getCurrentActivity();
		// The current child's decor view must be the first child of pageContainer, which shows
		// that the tab's screen was switched in and not just its marker.
		assertSame(child.getWindow().getDecorView(), ((ViewGroup) home.findViewById(R.id.pageContainer)).getChildAt(0));
		return child;
	}

	@Test
	public void showsHotShopsFirstAndSwitchesAmongItsFourTabs() throws Exception {
		HomeBottomActivity home = home();
		// The host copies the intent's longitude and latitude strings into FusionField.Lbsx and
		// Lbsy.
		assertEquals(String.valueOf(LNG), FusionField.Lbsx);
		assertEquals(String.valueOf(LAT), FusionField.Lbsy);
		Activity hot = selected(home, R.id.txt_hottuijian);
		GridView grid = (GridView) hot.findViewById(R.id.coreapp_gridview);
		assertEquals("小李快餐", ((TextView) grid.getChildAt(0).findViewById(R.id.coreAppItem)).getText().toString());

		home.findViewById(R.id.txt_nearbyfood).performClick();
		NearByFoodActivity nearby = (NearByFoodActivity) selected(home, R.id.txt_nearbyfood);
		// Waits for the nearby list's rows, so this tab is checked to load data and not only to
		// appear.
		idleUntil(() -> ((ListView) nearby.findViewById(R.id.nearbyfood_list)).getChildCount() > 0);
		home.findViewById(R.id.txt_orders).performClick();
		assertTrue(selected(home, R.id.txt_orders) instanceof MyOdersMainActivity);
		home.findViewById(R.id.txt_more).performClick();
		assertTrue(selected(home, R.id.txt_more) instanceof MoreMainActivity);
		home.findViewById(R.id.txt_hottuijian).performClick();
		// The very same instance comes back, so returning to a tab reuses its activity rather than
		// building a new one.
		assertSame(hot, selected(home, R.id.txt_hottuijian));
		assertTrue(hot instanceof HotRecommendActivity);
	}

	@Test
	public void backAsksFirstCancelStaysOkEndsTheProcess() throws Exception {
		HomeBottomActivity home = home();
		// The key press alone is enough to show the confirmation dialog.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		// the key's release goes to the dialog, which has the focus now, or still to the home screen
		ask.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Runs anything the key release posted, so the asserts below see its effects and both
		// screens must still be open.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(home.isFinishing());
		assertFalse(home.getLocalActivityManager().getCurrentActivity().isFinishing());
		assertTrue(ask.isShowing());
		assertEquals("确定要退出外卖订餐吗？", ((TextView) ask.findViewById(R.id.label_tip)).getText().toString());
		ask.findViewById(R.id.cancelBtn).performClick();
		assertFalse(ask.isShowing());
		assertFalse(home.isFinishing());

		// A real process that would live 30 seconds; setting the shadow pid to it makes the app's
		// own pid point at this process.
		Process app = new ProcessBuilder("sleep", "30").start();
		ShadowProcess.setPid((int) app.pid());
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
		// The process must end within 10 seconds, well before its sleep would, and exit value 137
		// is 128 plus signal 9, so it was killed by the OK button's path.
		assertTrue(app.waitFor(10, TimeUnit.SECONDS));
		assertEquals(137, app.exitValue());
		assertTrue(home.isFinishing());
	}
}
