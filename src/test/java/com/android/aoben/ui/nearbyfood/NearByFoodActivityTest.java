/*
 * Drives the nearby-food tab end to end under Robolectric. Setup opens HomeBottomActivity located
 * at (LNG, LAT) and waits until the tab's shop list has rows. Each test then works the list, the
 * range popup, the goods search with its cart panel, or the map screen. NearByFoodActivity,
 * HomeBottomActivity, ShoppingCartBO and FusionField keep their state in static fields that
 * outlive a single screen, so setup resets the fields the tab reads on start before building
 * anything. Lists fill only after queued work runs on the main looper, so the tests poll with
 * idleUntil or advance the clock with settle before asserting.
 */
package com.android.aoben.ui.nearbyfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.aoben.AppTestCase;
import com.android.aoben.AppTestRunner;
import com.android.aoben.db.AoBenDBManager;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.NearByStore;
import com.android.aoben.model.Product4Store;
import com.android.aoben.service.cart.ShoppingCartBO;
import com.android.aoben.ui.R;
import com.android.aoben.ui.homepage.HomeBottomActivity;
import com.android.aoben.ui.shoppingcart.ShoppingCarActivity;
import com.android.aoben.ui.store.StoreInfo4BrachActivity;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The "附近美食" tab (NearByFoodActivity) and its map (NearByStoreInMapActivity) against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class NearByFoodActivityTest extends AppTestCase {
	/** Orderable seed shops within 1 km of (LNG, LAT), nearest first. */
	static final String[] NEAR = { "小李快餐", "老王家面馆(中山路店)", "鸭血粉丝汤坊(新街口店)", "金陵甜品屋", "老王家面馆(珠江路店)" };

	/**
	 * The host screen; the nearby tab runs inside it as a local activity and is only reachable
	 * through its LocalActivityManager after setup.
	 */
	HomeBottomActivity home;
	NearByFoodActivity nearby;

	/** Opens home on the nearby tab, located at (LNG, LAT), and waits for the shop list. */
	@Before
	public void openTab() throws Exception {
		// Static fields survive from one test to the next in the same JVM, so the cached shop
		// list, the location flag and the range are cleared here. A range of "1" is the 1 km that
		// NEAR is defined for.
		NearByFoodActivity.nearByStoreList_ = null;
		NearByFoodActivity.isSetLoc = false;
		NearByFoodActivity.rangStr = "1";
		// Makes the home screen open on the nearby tab instead of its default page.
		HomeBottomActivity.CURRENT_PAGENO = HomeBottomActivity.NEARBYFOOD;
		// The coordinates go in as strings under the extras the home screen reads for its
		// location.
		Intent located = new Intent(RuntimeEnvironment.getApplication(), HomeBottomActivity.class)
				.putExtra("longitude_lbs", String.valueOf(LNG)).putExtra("latitude_lbs", String.valueOf(LAT));
		home = Robolectric.buildActivity(HomeBottomActivity.class, located).setup().get();
		// The tab's activity is whatever the local activity manager holds as current, which is the
		// nearby tab only because CURRENT_PAGENO was set before setup.
		nearby = (NearByFoodActivity) home.getLocalActivityManager().getCurrentActivity();
		final ListView shops = (ListView) nearby.findViewById(R.id.nearbyfood_list);
		// Waits for both an adapter and at least one laid-out row, because later steps read rows
		// through getChildAt, which is null until layout has run.
		idleUntil(() -> shops.getAdapter() != null && shops.getChildCount() > 0);
	}

	/**
	 * Assumes the view under id exists and is a TextView; otherwise this throws instead of
	 * returning text.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Lets queued frames and delayed messages (the tip closes itself after 2 s) run. */
	static void settle(int ms) {
		// idleFor moves the main looper's clock forward by ms and runs every message due by then.
		// For example, settle(2500) passes the tip's 2 s self-close with 500 ms to spare.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void listsShopsWithin1kmNearestFirstWithDistanceCountLogoAndOpensOne() throws Exception {
		ListView shops = (ListView) nearby.findViewById(R.id.nearbyfood_list);
		// The count must equal NEAR.length (5), and comparing by index below checks the
		// nearest-first order as well as membership.
		assertEquals(NEAR.length, shops.getAdapter().getCount());
		for (int i = 0; i < NEAR.length; i++) {
			assertEquals(NEAR[i], ((NearByStore) shops.getItemAtPosition(i)).storeName);
		}
		View row = shops.getChildAt(0);
		assertEquals("小李快餐", text(row, R.id.shopNameTv));
		String distance = text(row, R.id.distanceTv);
		assertTrue(distance, distance.endsWith("m"));
		// The row shows the distance as metres followed by "m", e.g. "146m". Stripping the suffix
		// and parsing allows ±2 m around 146.
		assertEquals(146, Double.parseDouble(distance.replace("m", "")), 2);
		assertEquals("3", text(row, R.id.phoneTv)); // its three goods
		final ImageView logo = (ImageView) row.findViewById(R.id.appid_img);
		// the placeholder is a resource; the logo from /shopImage/s3001.png is a bitmap
		idleUntil(() -> shadowOf(logo.getDrawable()).getCreatedFromResId() == -1);

		// performItemClick fires the list's item listener. The shadow records the started intent
		// instead of launching the shop screen, so it can be read back next.
		shops.performItemClick(row, 0, 0);
		Intent shop = shadowOf(nearby).getNextStartedActivity();
		assertEquals(StoreInfo4BrachActivity.class.getName(), shop.getComponent().getClassName());
		// The shop's id and name travel as string extras.
		assertEquals("3001", shop.getStringExtra("storeid"));
		assertEquals("小李快餐", shop.getStringExtra("storeName"));

		// the clear-search button empties the field, not the shop list
		((TextView) nearby.findViewById(R.id.keyword)).setText("汤");
		nearby.findViewById(R.id.delete_search_button).performClick();
		assertEquals("", text(nearby.getWindow().getDecorView(), R.id.keyword));
		// Still 5 rows: clearing the keyword does not reload or filter the list.
		assertEquals(NEAR.length, shops.getAdapter().getCount());
	}

	@Test
	public void aPlaceInTheIntentAndARangeFromThePopupQueryAroundThatPlace() throws Exception {
		// SetLocActivity's "longitude-latitude"
		Intent at = new Intent(RuntimeEnvironment.getApplication(), NearByFoodActivity.class).putExtra("lbs", LNG + "-" + LAT);
		// Built on its own rather than inside the home screen, so only the intent's place sets the
		// location.
		NearByFoodActivity a = Robolectric.buildActivity(NearByFoodActivity.class, at).setup().get();
		ListView shops = (ListView) a.findViewById(R.id.nearbyfood_list);
		// Waits for either the list or the error view, so a failed load ends the wait. The next
		// assertion then tells which of the two happened.
		idleUntil(() -> shops.getAdapter() != null || a.findViewById(R.id.error_handle).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.error_handle).getVisibility());
		assertEquals(NEAR.length, shops.getAdapter().getCount());

		// The range popup is private, so it is read by reflection under the field name "mPop"; its
		// step list holds the range choices.
		ListView steps = (ListView) ((PopupWindow) ReflectionHelpers.getField(a, "mPop")).getContentView().findViewById(R.id.stepLView);
		// The old adapter is kept so the reload can be detected by identity, because the new list
		// may have the same count.
		ListAdapter before = shops.getAdapter();
		steps.performItemClick(null, 0, 0); // 500 m
		idleUntil(() -> shops.getAdapter() != before || a.findViewById(R.id.error_handle).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.error_handle).getVisibility());
		assertEquals("小李快餐", ((NearByStore) shops.getItemAtPosition(0)).storeName);
		// Only 3 of the 5 shops within 1 km lie within 500 m, still with the nearest first.
		assertEquals(3, shops.getAdapter().getCount());
	}

	/** Types the keyword, taps search and waits for the goods list (or the tip). */
	ListView search(String keyword) throws Exception {
		((TextView) nearby.findViewById(R.id.keyword)).setText(keyword);
		// The search reads the keyword field on click.
		nearby.findViewById(R.id.search_img).performClick();
		final ListView goods = (ListView) nearby.findViewById(R.id.productlView);
		// A blank keyword gets a tip instead of a goods list, so waiting for rows would never end.
		// Callers check the tip themselves.
		if (!keyword.trim().isEmpty()) {
			idleUntil(() -> goods.getAdapter() != null && goods.getChildCount() > 0);
		}
		return goods;
	}

	@Test
	public void goodsSearchPutsGoodsInTheCartAndNextOpensTheCartWithTotals() throws Exception {
		// The spaces around the keyword must not stop the match, since five goods are still found.
		ListView goods = search(" 汤 ");
		// 汤 in the menus of the shops within 1 km, nearest shop first
		assertEquals(5, goods.getAdapter().getCount());
		View row = goods.getChildAt(0);
		assertEquals("紫菜蛋汤", text(row, R.id.productNameTv));
		// The market price is shown as the shop stores it ("5"), while the current price is shown
		// as a float ("4.0").
		assertEquals("5", text(row, R.id.mkpriceTv));
		assertEquals("4.0", text(row, R.id.curpriceTv));
		assertEquals("下一步", text(nearby.getWindow().getDecorView(), R.id.title_right_tv));

		// Tapping a goods row opens its ordering panel (diancanlayout) with the plus and minus
		// buttons.
		goods.performItemClick(row, 0, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.diancanlayout).getVisibility());
		// Plus, plus, minus, plus leaves 2 of this goods: 1, 2, 1, 2.
		row.findViewById(R.id.plusBtn).performClick();
		row.findViewById(R.id.plusBtn).performClick();
		row.findViewById(R.id.minusBtn).performClick();
		row.findViewById(R.id.plusBtn).performClick();
		assertEquals("2", text(row, R.id.distanceEt));
		// Totals for 2 at 4.0 with a market price of 5: 2 × 4.0 = 8.0 paid, 2 × 5 = 10.0 at market
		// price, and 10.0 − 8.0 = 2.0 saved.
		assertEquals("2", text(nearby.getWindow().getDecorView(), R.id.gjFenTv));
		assertEquals("8.0", text(nearby.getWindow().getDecorView(), R.id.gjPriceTv));
		assertEquals("10.0", text(nearby.getWindow().getDecorView(), R.id.yuanjiaTv));
		assertEquals("2.0", text(nearby.getWindow().getDecorView(), R.id.jieshengTv));
		// The cart is keyed by goods id and returns the count as a string.
		assertEquals("2", ShoppingCartBO.getGoodsNumberByGoodsId("6203"));

		// searching again keeps the totals of the cart
		ListAdapter first = goods.getAdapter();
		// Same keyword again; the wait below is on a new adapter, since the count alone would not
		// change.
		nearby.findViewById(R.id.search_img).performClick();
		idleUntil(() -> goods.getAdapter() != first);
		View screen = nearby.getWindow().getDecorView();
		assertEquals("2 8.0 10.0 2.0", text(screen, R.id.gjFenTv) + " " + text(screen, R.id.gjPriceTv) + " " + text(screen, R.id.yuanjiaTv)
				+ " " + text(screen, R.id.jieshengTv));

		// After a search the title button reads 下一步. It writes the cart into today's order list in
		// the database and then starts the cart screen.
		nearby.findViewById(R.id.title_right).performClick();
		assertEquals("2", AoBenDBManager.getInstance().obtainTodayOrderList().get("6203").googsNum);
		Intent cart = shadowOf(nearby).getNextStartedActivity();
		assertEquals(ShoppingCarActivity.class.getName(), cart.getComponent().getClassName());
		assertEquals(2, cart.getIntExtra("totalFen", 0));
		assertEquals(8f, cart.getFloatExtra("totalPrice", 0), 0);
		assertEquals(10f, cart.getFloatExtra("totalAskprcPrice", 0), 0);
		assertEquals(2f, cart.getFloatExtra("jiesheng", 0), 0);
		// The store id, "0" and "15" are copied as strings from the shop whose goods are in the
		// cart.
		assertEquals("3001", cart.getStringExtra("storeid"));
		assertEquals("0", cart.getStringExtra("waiSongPrice"));
		assertEquals("15", cart.getStringExtra("stand"));
	}

	@Test
	public void goodsSearchRulesEmptyKeywordOtherShopAndClosingHours() throws Exception {
		// Only spaces, so the search shows the search_error tip instead of results.
		search("  ");
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals(nearby.getString(R.string.search_error), text(tip.getWindow().getDecorView(), R.id.tipMsgTextView));
		// Lets the tip close itself before the next search, so later dialogs are checked on their
		// own.
		settle(2500);

		ListView goods = search("汤");
		// Rows 0 and 1 come from different shops, which is what triggers the prompt below.
		View first = goods.getChildAt(0), second = goods.getChildAt(1);
		goods.performItemClick(first, 0, 0);
		first.findViewById(R.id.plusBtn).performClick();
		// 酸梅汤 (6, now 5) of 老王家面馆(中山路店): the cart holds 小李快餐's goods; 取消 keeps 小李快餐 for 下一步
		goods.performItemClick(second, 1, 1);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("继续(清空之前下单)/取消", text(ask.getWindow().getDecorView(), R.id.label_tip));
		ask.getWindow().getDecorView().findViewById(R.id.cancelBtn).performClick();
		// 取消 leaves the cart as it was: one goods from the first shop.
		assertEquals(1, ShoppingCartBO.hm.size());
		nearby.findViewById(R.id.title_right).performClick();
		Intent cart = shadowOf(nearby).getNextStartedActivity();
		// The cart still belongs to 3001, so its delivery values are unchanged as well.
		assertEquals("3001 0 15", cart.getStringExtra("storeid") + " " + cart.getStringExtra("waiSongPrice") + " " + cart.getStringExtra("stand"));
		// 继续 empties the cart and its totals; 酸梅汤 then counts alone
		goods.performItemClick(second, 1, 1);
		// ask is not looked up again, so this step relies on the second tap showing the same
		// dialog instance.
		ask.getWindow().getDecorView().findViewById(R.id.okBtn).performClick();
		assertTrue(ShoppingCartBO.hm.isEmpty());
		View screen = nearby.getWindow().getDecorView();
		// After 继续 every total reads zero, formatted as the panel always does: an integer count
		// and floats for the prices.
		assertEquals("0 0.0 0.0 0.0", text(screen, R.id.gjFenTv) + " " + text(screen, R.id.gjPriceTv) + " " + text(screen, R.id.yuanjiaTv)
				+ " " + text(screen, R.id.jieshengTv));
		goods.performItemClick(second, 1, 1);
		second.findViewById(R.id.plusBtn).performClick();
		// One 酸梅汤 at 5.0 with a market price of 6: 1 piece, 5.0 paid, 6.0 at market price, 6.0 −
		// 5.0 = 1.0 saved.
		assertEquals("1 5.0 6.0 1.0", text(screen, R.id.gjFenTv) + " " + text(screen, R.id.gjPriceTv) + " " + text(screen, R.id.yuanjiaTv)
				+ " " + text(screen, R.id.jieshengTv));

		// now the second row's shop opens in two hours' time
		int opens = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
		((Product4Store) goods.getItemAtPosition(1)).shophours = String.format("%02d:00:00-%02d:59:59", opens, opens);
		goods.performItemClick(second, 1, 1);
		tip = ShadowDialog.getLatestDialog();
		assertEquals("本店现在是非营业时间,请在营业时间内下单", text(tip.getWindow().getDecorView(), R.id.tipMsgTextView));
		// The refused tap changed nothing: the cart still holds the one 6006, and lastStoreid
		// still names that goods' store.
		assertEquals("1", ShoppingCartBO.getGoodsNumberByGoodsId("6006"));
		assertEquals("1002", FusionField.lastStoreid);
	}

	@Test
	public void mapShowsTheListedShopsAsPinsAroundTheLocation() throws Exception {
		// Before any search, the same title button opens the map instead of the cart.
		nearby.findViewById(R.id.title_right).performClick(); // "地图"
		Intent toMap = shadowOf(nearby).getNextStartedActivity();
		assertEquals(NearByStoreInMapActivity.class.getName(), toMap.getComponent().getClassName());
		// visible() attaches the window so the map view is measured and laid out; without it,
		// sizes and pin positions stay zero.
		NearByStoreInMapActivity map = Robolectric.buildActivity(NearByStoreInMapActivity.class, toMap).setup().visible().get();
		// Gives queued layout frames 100 ms to run before pins are measured.
		settle(100);

		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		// One child view per listed shop, so the pins follow the list's order.
		assertEquals(NEAR.length, mapView.getChildCount());
		// each pin's tip (bottom centre) sits on its shop; the map's centre is the location
		Point centre = mapView.getProjection().toPixels(new GeoPoint((int) (LAT * 1e6), (int) (LNG * 1e6)), null);
		assertEquals(new Point(mapView.getWidth() / 2, mapView.getHeight() / 2), centre);
		for (int i = 0; i < NEAR.length; i++) {
			// lbsy is passed as the latitude and lbsx as the longitude, matching how the location
			// itself is built above.
			NearByStore shop = NearByFoodActivity.nearByStoreList_.get(i);
			Point at = mapView.getProjection().toPixels(new GeoPoint((int) (Double.parseDouble(shop.lbsy) * 1e6),
					(int) (Double.parseDouble(shop.lbsx) * 1e6)), null);
			View pin = mapView.getChildAt(i);
			assertTrue(pin instanceof ImageView && pin.getWidth() > 0);
			// The pin's horizontal centre may be 1 px off because of integer halving, but its
			// bottom edge must sit exactly on the shop's point.
			assertEquals(at.x, (pin.getLeft() + pin.getRight()) / 2, 1);
			assertEquals(at.y, pin.getBottom());
		}

		// The map's back button only finishes the map screen.
		map.findViewById(R.id.back).performClick();
		assertTrue(map.isFinishing());
	}
}
