/*
 * Checks the hot-shop tab on its own, with the location placed in FusionField directly, as the
 * host screen would do. One test reads the first page and opens a shop. The other adds shops to
 * the test server's stores table, picks another city through CityListActivity and drags the grid
 * to load further pages. The lifecycle is driven by hand through ActivityController: the tab is
 * paused and stopped while the city list is in front and restarted afterwards, and only after that
 * restart is the changed city checked.
 */
package com.android.aoben.ui.hotrecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.aoben.AppTestCase;
import com.android.aoben.AppTestRunner;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.HotStore;
import com.android.aoben.tools.Constant;
import com.android.aoben.ui.R;
import com.android.aoben.ui.city.CityListActivity;
import com.android.aoben.ui.store.StoreInfoActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The "热门推荐" tab: hot shops near the location, the city choice and paging by city. */
@RunWith(AppTestRunner.class)
public class HotRecommendActivityTest extends AppTestCase {

	@Before
	public void locatedInNanjing() {
		// The located and chosen cities start equal, so the first page lists the shops near the
		// location.
		FusionField.city = Constant.CURRENTCITY = "南京市";
		FusionField.Lbsx = String.valueOf(LNG);
		FusionField.Lbsy = String.valueOf(LAT);
	}

	private static String cell(GridView grid, int i) {
		return ((TextView) grid.getChildAt(i).findViewById(R.id.coreAppItem)).getText().toString();
	}

	@Test
	public void showsHotShopsNearestFirstAndATapOpensTheShop() throws Exception {
		HotRecommendActivity hot = Robolectric.buildActivity(HotRecommendActivity.class).setup().get();
		GridView grid = (GridView) hot.findViewById(R.id.coreapp_gridview);
		// Four cells are the whole first page for this location with the seeded shops; the title
		// shows the city after a " | " prefix.
		idleUntil(() -> grid.getChildCount() == 4);
		assertEquals(" | 南京市", ((TextView) hot.findViewById(R.id.title_city)).getText().toString());
		assertEquals("小李快餐", cell(grid, 0));
		assertEquals("沪上生煎", cell(grid, 3));

		// Position 0 is the nearest shop; its id and name travel to StoreInfoActivity as the
		// storeid and storeName extras.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent next = shadowOf(hot).getNextStartedActivity();
		assertEquals(StoreInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3001", next.getStringExtra("storeid"));
		assertEquals("小李快餐", next.getStringExtra("storeName"));
	}

	/** A finger drags the grid to its end and lifts without flinging. */
	private static void drag(GridView grid) {
		// All events share the down time t, and each later event sets its own event time.
		long t = SystemClock.uptimeMillis();
		// The finger starts in the middle, 5 pixels above the bottom edge, so the first touch
		// lands on the grid.
		int x = grid.getWidth() / 2, y = grid.getHeight() - 5;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			// Twenty moves of 20 pixels each, 50 ms apart, carry the finger 400 pixels up over one
			// second.
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y - 20 * i, 0));
		}
		// The lift comes 2 seconds after the last move, at the same point, so the measured speed
		// is near zero and the grid does not fling; only reaching the end asks for the next page.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x, y - 400, 0));
	}

	@Test
	public void pickedCityShowsItsShopsAndTheNextPageIsOfThatCityToo() throws Exception {
		// The test server's stores rows; the last one is taken as a Shanghai shop and copied.
		List<Map<String, String>> stores = server.backend.table("stores");
		Map<String, String> shanghai = stores.get(stores.size() - 1);
		// Seventeen copies, ids 4002 to 4018 with priorities 2 to 18, give the picked city 18
		// shops, more than one page of 15.
		for (int i = 2; i <= 18; i++) {
			Map<String, String> s = new java.util.HashMap<String, String>(shanghai);
			s.put("storeid", String.valueOf(4000 + i));
			s.put("store", "沪上生煎" + i);
			s.put("priority", String.valueOf(i));
			server.backend.add("stores", s);
		}
		// Its seventeen copies, ids 3102 to 3118, push the location's shops past one page as well,
		// which the final check relies on.
		Map<String, String> xiaoli = stores.get(7); // 小李快餐, 南京市
		for (int i = 2; i <= 18; i++) {
			Map<String, String> s = new java.util.HashMap<String, String>(xiaoli);
			s.put("storeid", String.valueOf(3100 + i));
			s.put("priority", String.valueOf(10 + i));
			server.backend.add("stores", s);
		}
		ActivityController<HotRecommendActivity> controller = Robolectric.buildActivity(HotRecommendActivity.class).setup();
		HotRecommendActivity hot = controller.get();
		GridView grid = (GridView) hot.findViewById(R.id.coreapp_gridview);
		// 15 is one page; the grid holds only the first page until a drag asks for more.
		idleUntil(() -> grid.getCount() == 15);

		hot.findViewById(R.id.title_city).performClick();
		// Stops the tab as the system would while the city list covers it; restarting it below is
		// when the new city shows up.
		controller.pause().stop();
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, shadowOf(hot).getNextStartedActivity())
				.setup().get();
		assertEquals("南京市", ((TextView) cities.findViewById(R.id.currentCityTv)).getText().toString());
		ListView list = (ListView) cities.findViewById(R.id.cityLView);
		// Position 0 is the located city and position 1 is Shanghai; both positions are used
		// below.
		assertEquals("上海市", list.getItemAtPosition(1));
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(cities.isFinishing());
		// Picking a city leaves FusionField.city, the located city, unchanged; the choice goes to
		// Constant.CURRENTCITY, as checked again further down.
		assertEquals("南京市", FusionField.city);

		controller.restart().start().resume();
		assertEquals(" | 上海市", ((TextView) hot.findViewById(R.id.title_city)).getText().toString());
		// The first item must turn to 4001, because until the reload lands the grid may still hold
		// the located city's 15 shops.
		idleUntil(() -> grid.getAdapter().getCount() == 15 && ((HotStore) grid.getAdapter().getItem(0)).storeid.equals("4001"));

		drag(grid);
		// 18 is the first page of 15 plus the remaining 3 of the city's shops.
		idleUntil(() -> grid.getCount() == 18);
		for (int i = 0; i < 18; i++) {
			// Items run from storeid 4001 to 4018, in the priority order given to the copies
			// above.
			assertEquals(String.valueOf(4001 + i), ((HotStore) grid.getItemAtPosition(i)).storeid);
		}

		// back to the location's city: the shops near the location, with no city pages after them
		hot.findViewById(R.id.title_city).performClick();
		controller.pause().stop();
		cities = Robolectric.buildActivity(CityListActivity.class, shadowOf(hot).getNextStartedActivity()).setup().get();
		list = (ListView) cities.findViewById(R.id.cityLView);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("南京市", Constant.CURRENTCITY);
		controller.restart().start().resume();
		// Waits for the located list to come back, with 3001 first.
		idleUntil(() -> grid.getAdapter().getCount() == 15 && ((HotStore) grid.getAdapter().getItem(0)).storeid.equals("3001"));
		drag(grid);
		// Allows about half a second, 25 rounds of 20 ms, for any page request to land, so the
		// count below would have grown had one been made.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Still 15: for the located city a drag loads no further page, even though the location
		// now has more than 15 shops.
		assertEquals(15, grid.getCount());
	}
}
