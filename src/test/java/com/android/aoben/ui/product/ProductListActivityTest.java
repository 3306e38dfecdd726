/*
 * Drives the goods screen of seed shop 1001: the category list, the paged goods list, each goods
 * row's plus and minus panel, the totals panel and the hand-off to ShoppingCarActivity.
 * OldProductListActivity gets the same footer and cart checks. Setup places the device in 南京市 at
 * (LNG, LAT) through static fields, and a test adds rows to server.backend before open(), since
 * the screen loads them on start. The cart lives in the static ShoppingCartBO, so changes made
 * elsewhere are checked by pausing and resuming the screen, which makes it read the cart again.
 */
package com.android.aoben.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.aoben.AppTestCase;
import com.android.aoben.AppTestRunner;
import com.android.aoben.db.AoBenDBManager;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.publish.GoodsPublishLogic;
import com.android.aoben.model.Product4Store;
import com.android.aoben.service.cart.ShoppingCartBO;
import com.android.aoben.tools.Constant;
import com.android.aoben.ui.R;
import com.android.aoben.ui.homepage.HomeBottomActivity;
import com.android.aoben.ui.shoppingcart.ShoppingCarActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The goods list of seed shop 1001 (老王家面馆: 招牌面 3 goods, 小菜 2, 饮品 1) and ordering from it. */
@RunWith(AppTestRunner.class)
public class ProductListActivityTest extends AppTestCase {
	/**
	 * Kept so a test can pause and resume the screen after another screen changes the cart.
	 */
	private ActivityController<ProductListActivity> controller;
	private ProductListActivity activity;
	private ListView sorts, goods;

	@Before
	public void device() {
		// The screen reads the location and city from these statics. CURRENTCITY equal to city is
		// what lets ordering go ahead; the last test changes it to see a refusal.
		FusionField.Lbsx = String.valueOf(LNG);
		FusionField.Lbsy = String.valueOf(LAT);
		FusionField.city = Constant.CURRENTCITY = "南京市";
		HomeBottomActivity.CURRENT_PAGENO = 0;
	}

	/**
	 * Extras the goods screen reads for shop 1001. hours is the opening window as
	 * "HH:mm:ss-HH:mm:ss", and the delivery values are kept as strings.
	 */
	private static Intent intent(Class<?> screen, String hours) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("storeid", "1001");
		intent.putExtra("storeName", "老王家面馆");
		intent.putExtra("waiSongPrice", "3");
		intent.putExtra("stand", "20");
		intent.putExtra("hours", hours);
		intent.putExtra("storeinfo_lbsx", "118.7890");
		intent.putExtra("storeinfo_lbsy", "32.0440");
		return intent;
	}

	private void open(String hours) throws Exception {
		controller = Robolectric.buildActivity(ProductListActivity.class, intent(ProductListActivity.class, hours)).setup();
		activity = controller.get();
		sorts = (ListView) activity.findViewById(R.id.sortListView);
		goods = (ListView) activity.findViewById(R.id.productlView);
		// Waits for laid-out rows, because goodsName and tapGoods depend on them.
		idleUntil(() -> goods.getChildCount() > 0);
	}

	private String goodsName(int position) {
		return ((Product4Store) goods.getItemAtPosition(position)).name;
	}

	private View tapGoods(int position) {
		// getChildAt counts from the first visible row, so the first visible position is
		// subtracted. A row scrolled out of view gives null here.
		View row = goods.getChildAt(position - goods.getFirstVisiblePosition());
		goods.performItemClick(row, position, goods.getItemIdAtPosition(position));
		return row;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** 份数/实价/原价/节省 as the panel shows them. */
	private String panel() {
		View screen = activity.getWindow().getDecorView();
		return text(screen, R.id.gjFenTv) + "/" + text(screen, R.id.gjPriceTv) + "/" + text(screen, R.id.yuanjiaTv) + "/"
				+ text(screen, R.id.jieshengTv);
	}

	/** 14 more goods in 招牌面 (17 in all), published as a merchant does. */
	private static void publish14() throws Exception {
		// A one-element array because the anonymous handler can only capture effectively final
		// locals but must count across calls.
		int[] published = { 0 };
		Handler counter = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Only messages whose what is 217002 are counted; any other message leaves the
				// count unchanged.
				published[0] += msg.what == 217002 ? 1 : 0;
			}
		};
		// The publishing logic runs outside any activity here, so the application is set as the
		// current context it reads.
		FusionField.currentActivity = RuntimeEnvironment.getApplication();
		for (int i = 1; i <= 14; i++) {
			// Each call adds a goods named 加料面1 to 加料面14 to category "1" of store 1001, at the
			// same two prices and picture.
			GoodsPublishLogic.getInstance().publish(counter, "1001", "1", "加料面" + i, "", "12", "10", "g6001.png");
		}
		// Blocks until all 14 answers have arrived, so open() afterwards sees the 17 goods.
		idleUntil(() -> published[0] == 14);
	}

	@Test
	public void listsCategoriesAndPagesGoodsOfTheChosenOne() throws Exception {
		// The seed's 3 plus 14 gives 17 goods in 招牌面, more than the 15 of one page.
		publish14();
		Map<String, String> soups = new HashMap<String, String>();
		soups.put("storeid", "1001");
		soups.put("sortid", "4");
		soups.put("sortname", "汤品"); // no goods yet
		server.backend.add("sorts", soups);
		open("00:00:00-23:59:59");
		// The 3 seed categories plus 汤品 make 4 categories.
		assertEquals(4, sorts.getAdapter().getCount());
		assertEquals("招牌面", text(sorts.getChildAt(0), R.id.sortBtn));
		// The adapter counts the footer, so it is subtracted: 15 goods on the first page out of
		// 17.
		assertEquals(15, goods.getAdapter().getCount() - goods.getFooterViewsCount());
		assertEquals("红烧牛肉面", goodsName(0));
		assertEquals("老王家面馆", text(activity.getWindow().getDecorView(), R.id.title_text));

		// 小菜 replaces the list, without 招牌面's footer; back on 招牌面 the list has one footer
		sorts.getChildAt(1).findViewById(R.id.sortBtn).performClick();
		idleUntil(() -> goods.getAdapter().getCount() - goods.getFooterViewsCount() == 2);
		assertEquals("凉拌黄瓜", goodsName(0));
		assertEquals("卤蛋", goodsName(1));
		// Two goods fit on one page, so 小菜 gets no 加载更多 footer.
		assertEquals(0, goods.getFooterViewsCount());
		sorts.getChildAt(3).findViewById(R.id.sortBtn).performClick(); // 汤品 shows no goods
		// The empty category leaves a count of 0, so it carries no footer either.
		idleUntil(() -> goods.getAdapter().getCount() == 0);
		sorts.getChildAt(0).findViewById(R.id.sortBtn).performClick();
		idleUntil(() -> goods.getAdapter().getCount() - goods.getFooterViewsCount() == 15);
		// Exactly one footer: going back to 招牌面 does not add a second one.
		assertEquals(1, goods.getFooterViewsCount());

		// "加载更多" fetches 16..30 after its 2 s wait
		View footer = ((HeaderViewListAdapter) goods.getAdapter()).getView(15, null, goods);
		goods.performItemClick(footer, 15, goods.getItemIdAtPosition(15)); // beside its button: no goods
		footer.findViewById(R.id.loadMoreButton).performClick();
		// Runs the looper 2100 ms ahead, past the 2 s wait before the next page is fetched.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// The second page holds only the remaining 2 goods, giving 17 in all.
		idleUntil(() -> goods.getAdapter().getCount() - goods.getFooterViewsCount() == 17);
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < 17; i++) {
			names.add(goodsName(i));
		}
		// 17 distinct names show that the second page repeats none of the first page's goods.
		assertEquals(17, names.size());
	}

	@Test
	public void plusAndMinusChangeCartAndTotalsAndNextStepOpensTheCart() throws Exception {
		open("00:00:00-23:59:59");
		View noodles = tapGoods(0); // 红烧牛肉面 18 (原价 22)
		assertEquals(View.VISIBLE, noodles.findViewById(R.id.diancanlayout).getVisibility());
		noodles.findViewById(R.id.plusBtn).performClick();
		noodles.findViewById(R.id.plusBtn).performClick();
		assertEquals("2", text(noodles, R.id.distanceEt));
		View pork = tapGoods(1); // 雪菜肉丝面 14 (原价 16)
		pork.findViewById(R.id.plusBtn).performClick();
		// Two noodles at 18 and one at 14 give 3 pieces, 36 + 14 = 50.0 paid, 44 + 16 = 60.0 at
		// the original price, and 10.0 saved.
		assertEquals("3/50.0/60.0/10.0", panel());
		assertEquals("1", ShoppingCartBO.getGoodsNumberByGoodsId("6002"));
		pork.findViewById(R.id.minusBtn).performClick();
		// The second minus finds 6002 at 0. The totals below show it goes no lower, and 6002
		// leaves the cart.
		pork.findViewById(R.id.minusBtn).performClick();
		assertEquals("2/36.0/44.0/8.0", panel());
		// A goods at count 0 is removed from hm, so only 6001 is left as a key.
		assertEquals("[6001]", ShoppingCartBO.hm.keySet().toString());
		assertEquals("2", ShoppingCartBO.getGoodsNumberByGoodsId("6001"));

		activity.findViewById(R.id.title_right).performClick();
		Intent cart = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShoppingCarActivity.class.getName(), cart.getComponent().getClassName());
		assertEquals(2, cart.getIntExtra("totalFen", 0));
		assertEquals(36.0f, cart.getFloatExtra("totalPrice", 0), 0);
		assertEquals("1001", cart.getStringExtra("storeid"));
		assertEquals("2", AoBenDBManager.getInstance().obtainTodayOrderList().get("6001").googsNum);

		// the cart takes 红烧牛肉面 down to 0; back here the panel shows the empty cart
		ShoppingCarActivity shopping = Robolectric.buildActivity(ShoppingCarActivity.class, cart).setup().get();
		ListView lines = (ListView) shopping.findViewById(R.id.shoppingcartlView);
		idleUntil(() -> lines.getChildCount() == 1);
		lines.performItemClick(lines.getChildAt(0), 0, 0);
		// Two minus clicks take the 2 of 6001 down to 0.
		lines.getChildAt(0).findViewById(R.id.minusBtn).performClick();
		lines.getChildAt(0).findViewById(R.id.minusBtn).performClick();
		assertEquals("0", ShoppingCartBO.getGoodsNumberByGoodsId("6001"));
		// pause() then resume() runs the goods screen's onResume, where it reads the static cart
		// again.
		controller.pause().resume();
		assertEquals("0/0.0/0.0/0.0", panel());
		// With nothing in the cart, the 下一步 button is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.title_right).getVisibility());
	}

	@Test
	public void theOlderGoodsListIgnoresATapOnItsFooterAndShowsACartEmptiedElsewhere() throws Exception {
		publish14();
		ActivityController<OldProductListActivity> old = Robolectric.buildActivity(OldProductListActivity.class,
				intent(OldProductListActivity.class, "00:00:00-23:59:59")).setup();
		ListView list = (ListView) old.get().findViewById(R.id.productlView);
		// 15 goods plus the footer make 16 rows.
		idleUntil(() -> list.getAdapter() != null && list.getCount() == 16);
		// A tap on the footer's own position must not open a panel or throw.
		list.performItemClick(list.getAdapter().getView(15, null, list), 15, list.getItemIdAtPosition(15));

		View row = list.getChildAt(0);
		list.performItemClick(row, 0, 0);
		row.findViewById(R.id.plusBtn).performClick();
		View screen = old.get().getWindow().getDecorView();
		// The older screen shows only the count and the price paid: 1 noodle at 18.0.
		assertEquals("1/18.0", text(screen, R.id.gjFenTv) + "/" + text(screen, R.id.gjPriceTv));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.title_right).getVisibility());
		ShoppingCartBO.clearGoods(); // as another shop's screen does on 继续
		// Resuming makes the older screen read the emptied cart as well.
		old.pause().resume();
		assertEquals("0/0.0", text(screen, R.id.gjFenTv) + "/" + text(screen, R.id.gjPriceTv));
		assertEquals(View.GONE, screen.findViewById(R.id.title_right).getVisibility());
	}

	@Test
	public void aPriceEndingInFiveRoundsUp() throws Exception {
		// A drink priced 8.15 with a market price of 10 goes into category 3, after the seed drink
		// by priority.
		server.backend.add("goods", Map.of("shopid", "6099", "storeid", "1001", "sortid", "3", "name", "桂花酒酿",
				"mktprc", "10", "curprc", "8.15", "setprc", "0", "logo", "/shopImage/g6006.png", "priority", "2", "validflag", "1"));
		open("00:00:00-23:59:59");
		// The third category button loads category 3.
		sorts.getChildAt(2).findViewById(R.id.sortBtn).performClick();
		idleUntil(() -> goods.getAdapter().getCount() - goods.getFooterViewsCount() == 2);
		assertEquals("桂花酒酿", goodsName(1));
		tapGoods(1).findViewById(R.id.plusBtn).performClick();
		// Totals are shown to one decimal place: 8.15 reads as 8.2, and 节省 against the 10.0 market
		// price reads 1.8.
		assertEquals("1/8.2/10.0/1.8", panel());
	}

	@Test
	public void orderingIsRefusedFromAnotherCityAndOutsideOpeningHours() throws Exception {
		// A current city different from FusionField.city makes the screen refuse any order.
		Constant.CURRENTCITY = "上海市";
		open("00:00:00-23:59:59");
		View row = tapGoods(0);
		assertEquals("非同城用户禁止下单", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tipMsgTextView));
		// The refused tap does not open the ordering panel.
		assertTrue(row.findViewById(R.id.diancanlayout).getVisibility() != View.VISIBLE);

		Constant.CURRENTCITY = "南京市";
		// The window starts at 23:59:59 and ends at 00:00:00; the test expects the screen to treat
		// the current time as outside it.
		open("23:59:59-00:00:00");
		row = tapGoods(0);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("本店现在是非营业时间,请在营业时间内下单", text(tip.getWindow().getDecorView(), R.id.tipMsgTextView));
		assertTrue(row.findViewById(R.id.diancanlayout).getVisibility() != View.VISIBLE);
		// The refusal also leaves the cart empty.
		assertTrue(ShoppingCartBO.hm.isEmpty());
	}
}
