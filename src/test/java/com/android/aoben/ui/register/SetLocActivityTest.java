/*
 * Drives the nearby tab of the home screen through one place pick. The tab first lists the shops
 * around the located position. SetLocActivity is then started for a result, a tap on its map
 * places a pin, and 确定 returns the picked address and coordinates. Handing that result back to the
 * tab makes it reload, and the test checks that the new list is centred on the picked place. The
 * static fields of NearByFoodActivity and HomeBottomActivity are set before the home screen is
 * built, because static values outlive a single test in the same JVM.
 */
package com.android.aoben.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.aoben.AppTestCase;
import com.android.aoben.AppTestRunner;
import com.android.aoben.model.NearByStore;
import com.android.aoben.ui.R;
import com.android.aoben.ui.homepage.HomeBottomActivity;
import com.android.aoben.ui.nearbyfood.NearByFoodActivity;
import com.baidu.mapapi.MapView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Picking a place on the map (SetLocActivity) for the nearby tab, which then lists the shops around it. */
@RunWith(AppTestRunner.class)
public class SetLocActivityTest extends AppTestCase {

	@Test
	public void tappedPlaceIsReturnedAndTheNearbyTabListsShopsAroundIt() throws Exception {
		// isSetLoc and rangStr are static, so they are reset here; otherwise a value left by an
		// earlier test would carry into this one.
		NearByFoodActivity.isSetLoc = false;
		NearByFoodActivity.rangStr = "1";
		HomeBottomActivity.CURRENT_PAGENO = HomeBottomActivity.NEARBYFOOD;
		// The located position reaches the home screen as two string extras, longitude_lbs and
		// latitude_lbs.
		Intent located = new Intent(RuntimeEnvironment.getApplication(), HomeBottomActivity.class)
				.putExtra("longitude_lbs", String.valueOf(LNG)).putExtra("latitude_lbs", String.valueOf(LAT));
		HomeBottomActivity home = Robolectric.buildActivity(HomeBottomActivity.class, located).setup().get();
		// The tabs are activities hosted by a LocalActivityManager, and CURRENT_PAGENO made the
		// nearby tab the current one; the cast fails if another tab is showing.
		NearByFoodActivity nearby = (NearByFoodActivity) home.getLocalActivityManager().getCurrentActivity();
		final ListView shops = (ListView) nearby.findViewById(R.id.nearbyfood_list);
		// The adapter is set only once the shop list has loaded, so the test waits for it before
		// counting the five shops around the located position.
		idleUntil(() -> shops.getAdapter() != null);
		assertEquals(5, shops.getAdapter().getCount());

		// as the tab's (hidden) 定位 button starts it
		setLocation(LNG, LAT, "江苏省", "南京市", "玄武区", "中山路");
		// The same Intent, read back as pick, is later passed to receiveResult so that the result
		// answers this request with code 1.
		nearby.startActivityForResult(new Intent(nearby, SetLocActivity.class).putExtra("locflag", "nearbyfood"), 1);
		Intent pick = shadowOf(nearby).getNextStartedActivityForResult().intent;
		SetLocActivity setLoc = Robolectric.buildActivity(SetLocActivity.class, pick).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the fix centres the map
		// tap 100 px left of and above the centre: 0.004 degrees west and north of the location
		MapView map = (MapView) setLoc.findViewById(R.id.bmapView);
		// The map is centred on the location, so a point 100 px left of and above the centre lies
		// west (lower longitude) and north (higher latitude), which is why the checks below expect
		// LNG - 0.004 and LAT + 0.004.
		int x = map.getWidth() / 2 - 100, y = map.getHeight() / 2 - 100;
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down and an up at the same point, 10 ms apart, make a tap rather than a drag.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(1, map.getChildCount()); // the pin
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// a new fix of the current position before 确定 leaves the picked place as it is
		setLocation(LNG, LAT, "江苏省", "南京市", "玄武区", "北京东路");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		setLoc.findViewById(R.id.title_right).performClick(); // 确定

		assertTrue(setLoc.isFinishing());
		Intent picked = shadowOf(setLoc).getResultIntent();
		assertEquals("江苏省南京市玄武区中山路", picked.getStringExtra("myLocation"));
		// lbs holds the longitude and the latitude joined by a dash, so index 0 is the longitude.
		String[] lngLat = picked.getStringExtra("lbs").split("-");
		assertEquals(LNG - 0.004, Double.parseDouble(lngLat[0]), 1e-5);
		assertEquals(LAT + 0.004, Double.parseDouble(lngLat[1]), 1e-5);

		// The tab lives inside the home screen, so home is set as its parent before the result is
		// delivered.
		shadowOf(nearby).setParent(home);
		shadowOf(nearby).receiveResult(pick, shadowOf(setLoc).getResultCode(), picked);
		// within 2 km of the picked place, which is where 金陵甜品屋 stands
		idleUntil(() -> shops.getAdapter().getCount() == 7);
		NearByStore first = (NearByStore) shops.getItemAtPosition(0);
		assertEquals("金陵甜品屋", first.storeName);
		// Lets the list lay out its rows so that getChildAt(0) returns a view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		String distance = ((TextView) shops.getChildAt(0).findViewById(R.id.distanceTv)).getText().toString();
		// The nearest shop stands at the picked place, so its distance, with the m removed, is 0
		// within 5 metres.
		assertEquals(0, Double.parseDouble(distance.replace("m", "")), 5);
		// Handing back the result must leave the home screen on the nearby tab.
		assertEquals(HomeBottomActivity.NEARBYFOOD, HomeBottomActivity.CURRENT_PAGENO);
	}
}
