/*
 * Tests the my-orders tab and the order detail screen against the test server's backend. Setup
 * data reaches the server in two ways: rows added straight into its tables through server.backend,
 * and orders placed over the HTTP interface through post and order, so that the server assigns
 * their ids. logIn puts user 50001 into FusionField.currentUser without any request, and the tab
 * is built on its own unless a test needs the home host. HomeBottomActivity.CURRENT_PAGENO is
 * static, so it is reset after every test.
 */
package com.android.aoben.ui.myorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.aoben.AppTestCase;
import com.android.aoben.AppTestRunner;
import com.android.aoben.db.AoBenDBManager;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.OrderStruct;
import com.android.aoben.model.Product4Store;
import com.android.aoben.model.ShopCarBean;
import com.android.aoben.model.User;
import com.android.aoben.ui.R;
import com.android.aoben.ui.homepage.HomeBottomActivity;
import com.android.aoben.ui.login.LoginActivity;
import com.android.aoben.ui.shoppingcart.ShoppingCarActivity;
import com.android.aoben.ui.store.StoreInfo4BrachActivity;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The "我的订单" tab (MyOdersMainActivity) and OrderDetailActivity against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class MyOrdersTabTest extends AppTestCase {

	/** Sends one JSON command straight to the backend stand-in (to set up its state). */
	public static void post(String json) throws Exception {
		// Proxy.NO_PROXY sends the setup request straight to the server's HTTP port, bypassing any
		// SOCKS proxy set in the system properties.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.httpPort
				+ "/interface/interface-main.action").openConnection(Proxy.NO_PROXY);
		// setDoOutput makes the connection send a POST whose body is the raw JSON.
		c.setDoOutput(true);
		c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		// Reading the reply completes the request, and a reply without "stat":"100" fails the
		// setup at once rather than later in the test.
		assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"stat\":\"100\""));
	}

	/** Posts an order of user 50001 (command 207); each line is "storeid,shopid,num,prc". */
	private static void order(String mny, String... lines) throws Exception {
		StringBuilder shop = new StringBuilder();
		for (String line : lines) {
			// Each line must have four comma fields; with fewer, String.format throws for a
			// missing argument.
			String[] v = line.split(",");
			// The (Object[]) cast spreads the four values over the four %s, so "3001,6201,2,15"
			// becomes {"storeid":"3001","shopid":"6201","num":"2","prc":"15"}, with a comma only
			// between entries.
			shop.append(shop.length() == 0 ? "" : ",").append(String.format(
					"{\"storeid\":\"%s\",\"shopid\":\"%s\",\"num\":\"%s\",\"prc\":\"%s\"}", (Object[]) v));
		}
		// The total mny is taken from the caller and not summed from the lines; callers pass
		// matching sums, such as 34 for 2 × 15 + 1 × 4.
		post("{\"id\":\"207\",\"userid\":\"50001\",\"username\":\"张三\",\"phone\":\"13800000001\","
				+ "\"add\":\"中山路18号\",\"mny\":\"" + mny + "\",\"flg\":\"0\",\"shop\":[" + shop + "]}");
	}

	public static void logIn() {
		// Only the id and the name are set, and no login request goes to the server.
		User u = new User();
		u.userid = "50001";
		u.username = "testuser001";
		FusionField.currentUser = u;
	}

	private static MyOdersMainActivity tab() {
		// Built outside the home host, so the tab has no parent activity.
		return Robolectric.buildActivity(MyOdersMainActivity.class).setup().get();
	}

	/** Types the text with key events into the field, which the host then reports as the focus. */
	private static void type(Activity a, int field, String text) {
		a.findViewById(field).requestFocus();
		shadowOf(a).setCurrentFocus(a.findViewById(field));
		for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
			a.dispatchKeyEvent(e);
		}
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@After
	public void firstTab() {
		// A page number left by one test would otherwise decide which tab later tests open on.
		HomeBottomActivity.CURRENT_PAGENO = 0;
	}

	@Test
	public void loggedOutTabAsksToLogInAndComesBackLoggedIn() throws Exception {
		// 2 is the orders tab's page, so the host opens straight on it.
		HomeBottomActivity.CURRENT_PAGENO = 2;
		ActivityController<HomeBottomActivity> home = Robolectric.buildActivity(HomeBottomActivity.class).setup();
		MyOdersMainActivity tab = (MyOdersMainActivity) home.get().getLocalActivityManager().getCurrentActivity();
		// While logged out, the order body stays hidden and the login prompt shows instead.
		assertEquals(View.GONE, tab.findViewById(R.id.order_body_layout).getVisibility());
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals(tab.getString(R.string.noti_unlogin_txt), text(prompt.getWindow().getDecorView(), R.id.label_tip));
		prompt.findViewById(R.id.okBtn).performClick();

		Intent toLogin = shadowOf(tab).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// Pauses the host while the login screen is in front.
		home.pause();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		type(login, R.id.userNameEt, "testuser001");
		type(login, R.id.pwdEt, "123456");
		login.findViewById(R.id.login_btn).performClick();
		idleUntil(login::isFinishing);
		assertEquals("50001", FusionField.currentUser.userid);
		// Null: this login only finishes and returns a result, starting nothing.
		assertNull(shadowOf(login).getNextStartedActivity());

		// Gives the tab the host as its parent, then delivers the login's result code and data to
		// it as the answer to toLogin.
		shadowOf(tab).setParent(home.get());
		shadowOf(tab).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		home.resume();
		// Looked up again, because the host may have put a new activity into the page.
		tab = (MyOdersMainActivity) home.get().getLocalActivityManager().getCurrentActivity();
		// The page number still points at the orders tab.
		assertEquals(2, HomeBottomActivity.CURRENT_PAGENO);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.order_body_layout).getVisibility());
	}

	@Test
	public void todaysOrderShowsSavedLinesLetsCountsChangeAndOpensTheCart() throws Exception {
		// LinkedHashMap keeps insertion order, so 6201 is the first row.
		LinkedHashMap<String, ShopCarBean> lines = new LinkedHashMap<String, ShopCarBean>();
		// Each entry is shopid, name, price and count.
		String[][] goods = { { "6201", "鱼香肉丝饭", "15", "2" }, { "6203", "紫菜蛋汤", "4", "1" } };
		for (String[] g : goods) {
			ShopCarBean line = new ShopCarBean();
			line.product4Store = new Product4Store();
			line.product4Store.shopid = g[0];
			line.product4Store.name = g[1];
			line.product4Store.showprc = g[2];
			line.product4Store.mktprc = g[2];
			line.product4Store.setprc = "0";
			line.product4Store.sortid = "1";
			line.product4Store.storeid = "3001";
			line.googsNum = g[3];
			lines.put(g[0], line);
		}
		// Saves the lines as today's order; the totals checked below equal the line sums plus the
		// 3 passed here, so 2 × 15 + 1 × 4 + 3 = 37.0.
		AoBenDBManager.getInstance().addTodayOrder(lines, "3");
		logIn();
		MyOdersMainActivity tab = tab();

		ListView list = (ListView) tab.findViewById(R.id.todayorders_listview);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("鱼香肉丝饭", text(row, R.id.productNameTv));
		assertEquals("2", text(row, R.id.numTv));
		// The total sits outside the list, so it is read from the content root.
		assertEquals("37.0", text(tab.findViewById(android.R.id.content), R.id.myorderPriceTv));
		list.performItemClick(row, 0, 0);
		// Plus raises the first line to 3, giving 3 × 15 + 1 × 4 + 3 = 52.0.
		row.findViewById(R.id.plusBtn).performClick();
		assertEquals("3", text(row, R.id.numTv));
		assertEquals("52.0", text(tab.findViewById(android.R.id.content), R.id.myorderPriceTv));

		tab.findViewById(R.id.title_right).performClick();
		Intent toCart = shadowOf(tab).getNextStartedActivity();
		assertEquals(ShoppingCarActivity.class.getName(), toCart.getComponent().getClassName());
		// The cart gets that total and the piece count, 3 + 1 = 4.
		assertEquals(52.0f, toCart.getFloatExtra("totalPrice", 0), 0.001);
		assertEquals(4, toCart.getIntExtra("totalFen", 0));
		assertEquals("3001", toCart.getStringExtra("storeid"));
	}

	@Test
	public void historyListsOrdersBetweenThePickedDatesNewestFirstAndOpensTheirDetail() throws Exception {
		// An older order inserted directly with its own date, id 80001 and store 4001, plus one
		// item at 5; the default date range does not reach it.
		Map<String, String> old = new HashMap<String, String>();
		String[] kv = { "id", "80001", "userid", "50001", "username", "张三", "phone", "13800000001", "addr", "中山路18号",
				"mny", "5", "ch", "0", "date", "2024-03-05 12:00:00", "status", "1", "storeid", "4001" };
		for (int i = 0; i < kv.length; i += 2) {
			old.put(kv[i], kv[i + 1]);
		}
		server.backend.add("orders", old);
		Map<String, String> item = new HashMap<String, String>();
		String[] iv = { "orderid", "80001", "storeid", "4001", "storename", "沪上生煎", "shopid", "6501", "shopname", "生煎包",
				"sortid", "1", "num", "1", "prc", "5" };
		for (int i = 0; i < iv.length; i += 2) {
			item.put(iv[i], iv[i + 1]);
		}
		server.backend.add("items", item);
		// The two orders placed over the interface take the next ids, 80002 and 80003, and fall
		// inside the default range.
		order("34", "3001,6201,2,15", "3001,6203,1,4");
		order("10", "3002,6302,1,10");
		logIn();
		MyOdersMainActivity tab = tab();
		// The right title tab runs the history search for the current date range.
		tab.findViewById(R.id.title_layout_rightayout).performClick();
		ListView list = (ListView) tab.findViewById(R.id.myorders_list);
		idleUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Newest first: 80003 leads and the 34 order follows.
		assertEquals("80003", text(list.getChildAt(0), R.id.idTv));
		assertEquals("34", text(list.getChildAt(1), R.id.mnyTv));

		tab.findViewById(R.id.startDateEt).performClick();
		// Idles so that the picker dialog posted by the click is shown.
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, so 2 appears as 03 in the field.
		picker.updateDate(2024, 2, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2024-03-01", text(tab.findViewById(android.R.id.content), R.id.startDateEt));
		// Searching again from the earlier start brings in 80001, placed last as the oldest.
		tab.findViewById(R.id.title_layout_rightayout).performClick();
		idleUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("80001", text(list.getChildAt(2), R.id.idTv));

		// Row 1 is the 34 order; its OrderStruct travels in the orderStruct extra, and the detail
		// screen is built from that intent.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent toDetail = shadowOf(tab).getNextStartedActivity();
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, toDetail).setup().get();
		View root = detail.findViewById(android.R.id.content);
		assertEquals("张三", text(root, R.id.shrNameTv));
		assertEquals("中山路18号", text(root, R.id.shrAddrTv));
		assertEquals("13800000001", text(root, R.id.phoneTv));
		assertEquals("34", text(root, R.id.totalMnyTv));
		// The shop name is that of store 3001, to which both of the order's lines belong.
		assertEquals("小李快餐", text(root, R.id.storeNameTv));
		// The shown date is the one carried in the extra.
		assertEquals(((OrderStruct) toDetail.getSerializableExtra("orderStruct")).date, text(root, R.id.dateTv));
		ListView items = (ListView) detail.findViewById(R.id.detailView);
		assertEquals(2, items.getAdapter().getCount());
		assertEquals("鱼香肉丝饭", text(items.getChildAt(0), R.id.productNameTv));
		// car_fenTv shows each line's count and curpriceTv its price.
		assertEquals("2", text(items.getChildAt(0), R.id.car_fenTv));
		assertEquals("4", text(items.getChildAt(1), R.id.curpriceTv));

		// a range without orders empties the list
		tab.findViewById(R.id.endDateEt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Ending the range the day after the new start leaves no orders inside it.
		picker.updateDate(2024, 2, 2);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tab.findViewById(R.id.title_layout_rightayout).performClick();
		// An empty result still sets an adapter, with zero rows.
		idleUntil(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void ordersByTypeShowOnlyTheChosenType() throws Exception {
		order("34", "3001,6201,2,15", "3001,6203,1,4"); // not yet delivered
		logIn();
		// Lists orders by type; its default type shows the order just placed.
		CopyOfMyOdersMainActivity byType = Robolectric.buildActivity(CopyOfMyOdersMainActivity.class).setup().get();
		ListView list = (ListView) byType.findViewById(R.id.myorders_list);
		// The adapter stays null until the first load lands.
		idleUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		byType.findViewById(R.id.title_layout_centerayout).performClick(); // delivered: none
		idleUntil(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void orderKeptInTheLocalDatabaseOpensWithoutItemRows() throws Exception {
		// Only id and mny are set; every other field keeps its default.
		OrderStruct kept = new OrderStruct();
		kept.id = "80001";
		kept.mny = "34";
		// Goes through the local database, so the detail screen gets the order as read back, not
		// the object built here.
		AoBenDBManager.getInstance().saveOrderList(new ArrayList<OrderStruct>(Collections.singletonList(kept)));
		Intent intent = new Intent().putExtra("orderStruct", AoBenDBManager.getInstance().obtainOrderList().get(0));
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		assertEquals("34", text(detail.findViewById(android.R.id.content), R.id.totalMnyTv));
		// The total still shows, while the item list has zero rows.
		assertEquals(0, ((ListView) detail.findViewById(R.id.detailView)).getCount());
	}

	@Test
	public void favouriteShopsPageOnLoadMoreAndOpenTheShop() throws Exception {
		// 16 favourite shops, one full page and one more: more than the seed's shops, so set in the stand-in's table
		String[] stores = { "1002", "1003", "1004", "2002", "2003", "3001", "3002", "3003", "4001" };
		// Ids 1 to 16 for user 50001, each pointing at stores[i % 9]: id 1 at 1003, id 9 at 1002,
		// id 16 at 3003.
		for (int i = 1; i <= 16; i++) {
			Map<String, String> f = new HashMap<String, String>();
			f.put("id", "" + i);
			f.put("userid", "50001");
			f.put("flag", "0");
			f.put("destid", stores[i % stores.length]);
			f.put("time", "2024-01-01 10:00:00");
			server.backend.add("favorites", f);
		}
		logIn();
		MyOdersMainActivity tab = tab();
		tab.findViewById(R.id.title_layout_centerayout).performClick();
		ListView list = (ListView) tab.findViewById(R.id.favorite_listview);
		idleUntil(() -> list.getAdapter() != null);
		// The load-more button is a footer, so it is taken off the count; a full page is 15 rows.
		assertEquals(15, list.getCount() - list.getFooterViewsCount());
		assertEquals("深夜烧烤", text(list.getChildAt(0), R.id.fav_nameTv));

		// Asks for the second page, which holds the one row left.
		list.findViewById(R.id.loadMoreButton).performClick();
		// Runs main-looper work posted up to 2 seconds ahead, such as a delayed load.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		idleUntil(() -> list.getCount() - list.getFooterViewsCount() > 15);
		assertEquals(16, list.getCount() - list.getFooterViewsCount());

		// Switching to the left tab and back reloads favourites from the first page and drops the
		// extra row.
		tab.findViewById(R.id.title_layout_leftlayout).performClick();
		tab.findViewById(R.id.title_layout_centerayout).performClick();
		idleUntil(() -> list.getCount() - list.getFooterViewsCount() == 15);
		// The load-more footer is back, since 16 rows exceed one page.
		assertEquals(1, list.getFooterViewsCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent toShop = shadowOf(tab).getNextStartedActivity();
		assertEquals(StoreInfo4BrachActivity.class.getName(), toShop.getComponent().getClassName());
		// 3003 is the shop of ids 7 and 16, because 7 and 16 mod 9 are both 7.
		assertEquals("3003", toShop.getStringExtra("storeid"));
	}
}
