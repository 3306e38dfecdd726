/*
 * Robolectric tests for the branch shop screen and for its grid of other branches, both loading
 * from the test server's backend tables. The @Before step puts the device position and city into
 * FusionField before any activity opens. The open helper builds the activity from the same extras
 * the nearby list sends and runs it through setup. Each test then waits with idleUntil until the
 * lists have rows, checks the shown text, clicks a button and reads the Intent the activity
 * started from its shadow.
 */
package com.android.aoben.ui.store;

import static com.android.aoben.ui.store.StoreInfoActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.aoben.AppTestCase;
import com.android.aoben.AppTestRunner;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.ui.R;
import com.android.aoben.ui.product.ProductListActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 3 and 4: a branch of 老王家面馆 with its hot goods and reviews, and the grid of its other branches. */
@RunWith(AppTestRunner.class)
public class StoreInfo4BrachActivityTest extends AppTestCase {

	@Before
	public void located() {
		// Lbsx takes the longitude and Lbsy the latitude, both as strings of the LNG and LAT
		// values that AppTestCase provides.
		FusionField.Lbsx = String.valueOf(LNG);
		FusionField.Lbsy = String.valueOf(LAT);
		FusionField.city = "南京市";
	}

	/** Opened as the nearby list opens it. */
	public static StoreInfo4BrachActivity open(String storeid, String storeName) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreInfo4BrachActivity.class)
				.putExtra("storeid", storeid).putExtra("storeName", storeName);
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// its views exist on return; what it loads over the network can still be pending, which is
		// why the tests wait with idleUntil.
		return Robolectric.buildActivity(StoreInfo4BrachActivity.class, intent).setup().get();
	}

	/**
	 * Fails the test with a ClassCastException if the view found is not a TextView.
	 */
	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void showsTheBranchItsHotGoodsAndReviewsOpensTheMenuAndSharesBySms() throws Exception {
		// The review is seeded before the screen opens, so its first load finds exactly one review
		// for store 1002.
		server.backend.add("reviews", Map.of("id", "1", "userid", "50002", "storeid", "1002", "cont", "面很筋道", "time", "2024-03-01 12:00:00"));
		StoreInfo4BrachActivity a = open("1002", "老王家面馆(中山路店)");
		ListView goods = (ListView) a.findViewById(R.id.detailView);
		ListView reviews = (ListView) a.findViewById(R.id.dianPinglView);
		// Both lists fill asynchronously, so the wait needs rows in both before any assertion
		// reads them.
		idleUntil(() -> goods.getChildCount() > 0 && reviews.getChildCount() > 0);
		assertEquals("老王家面馆(中山路店)", text(a.findViewById(R.id.title_text)));
		assertEquals("025-84000002", text(a.findViewById(R.id.phoneTv)));
		assertEquals("江苏省南京市玄武区中山路36号", text(a.findViewById(R.id.addrTv)));
		assertEquals("00:00:00-23:59:59", text(a.findViewById(R.id.openTimeTv)));
		// the branch sells its brand's menu: its two hot goods
		assertEquals(2, goods.getChildCount());
		assertEquals("红烧牛肉面", text(goods.getChildAt(0).findViewById(R.id.shopNameTv)));
		assertEquals(1, reviews.getChildCount());
		assertEquals("李四", text(reviews.getChildAt(0).findViewById(R.id.userTv)));
		assertEquals("面很筋道", text(reviews.getChildAt(0).findViewById(R.id.contTv)));
		// The notice shown when there are no reviews stays hidden once one review exists.
		assertEquals(View.GONE, a.findViewById(R.id.nodianpingstv).getVisibility());

		// tap resets the app's click guard first, so this click is not dropped as a repeat of an
		// earlier one.
		tap(a.findViewById(R.id.menulayoutBtn));
		// getNextStartedActivity removes the intent it returns, so the next call sees only the
		// share intent.
		Intent menu = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals("1002", menu.getStringExtra("storeid"));
		assertEquals("3", menu.getStringExtra("waiSongPrice"));

		tap(a.findViewById(R.id.shareBtn));
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The smsto: URI carries no number; the message text travels in the sms_body extra.
		assertEquals("smsto:", sms.getDataString());
		assertEquals("Hi,我现在都用\"速订外卖\"点餐了，叫外卖每份省一元，下载\"http://203.0.113.10/waimai.apk\"", sms.getStringExtra("sms_body"));
	}

	@Test
	public void moreBranchesListsTheOthersNearbyInAGridAndATapOpensOne() throws Exception {
		// Opens branch 1004, so the grid of other branches should hold the remaining two.
		StoreInfo4BrachActivity far = open("1004", "老王家面馆(河西店)");
		far.findViewById(R.id.morebrachBtn).performClick();
		// The intent the button started is handed straight to a new controller, as the system
		// would deliver it.
		MoreBrachStoreActivity more = Robolectric.buildActivity(MoreBrachStoreActivity.class, shadowOf(far).getNextStartedActivity())
				.setup().get();
		GridView grid = (GridView) more.findViewById(R.id.morebrachstore_gridview);
		idleUntil(() -> grid.getChildCount() > 0);
		assertEquals("更多分店", text(more.findViewById(R.id.title_text)));
		assertEquals(2, grid.getChildCount());
		assertEquals("老王家面馆(中山路店)", text(grid.getChildAt(0).findViewById(R.id.coreAppItem)));
		assertEquals("老王家面馆(珠江路店)", text(grid.getChildAt(1).findViewById(R.id.coreAppItem)));

		// Position 1 and id 1 stand for a click on the second cell; the intent it starts must
		// carry that branch's storeid, 1003.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(StoreInfo4BrachActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1003", next.getStringExtra("storeid"));
	}
}
