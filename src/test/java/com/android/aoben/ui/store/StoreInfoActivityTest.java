/*
 * Robolectric tests for the brand shop screen: its details, the list of nearby branches with their
 * order buttons, the menu and dial actions, and the favourite star with its login prompt. The
 * @Before step sets the device position in FusionField first. The open helper returns the
 * controller rather than the activity, so a test can later pause and resume it. tap is shared with
 * the branch test and resets the app's click guard before each click. The star test drives the
 * real LoginLogic and the server's favorites table, then checks the star by the drawable resource
 * it was made from.
 */
package com.android.aoben.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.aoben.AppTestCase;
import com.android.aoben.AppTestRunner;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.login.LoginLogic;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.ui.R;
import com.android.aoben.ui.login.LoginActivity;
import com.android.aoben.ui.product.ProductListActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1 and 2: the brand shop 老王家面馆 (1001), its branches near the seed centre, its star. */
@RunWith(AppTestRunner.class)
public class StoreInfoActivityTest extends AppTestCase {

	@Before
	public void located() {
		FusionField.Lbsx = String.valueOf(LNG);
		FusionField.Lbsy = String.valueOf(LAT);
	}

	private static ActivityController<StoreInfoActivity> open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreInfoActivity.class)
				.putExtra("storeid", "1001").putExtra("storeName", "老王家面馆");
		return Robolectric.buildActivity(StoreInfoActivity.class, intent).setup();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** A tap after the app's 500 ms double-click window. */
	static void tap(View v) {
		// Setting the static CommonUtil.lastClickTime to 0 makes the last click look long past.
		// Without it, a click soon after another one could be dropped by the guard.
		ReflectionHelpers.setStaticField(CommonUtil.class, "lastClickTime", 0L);
		v.performClick();
	}

	@Test
	public void showsTheShopAndItsNearbyBranchesOpensMenusAndDials() throws Exception {
		StoreInfoActivity a = open().get();
		ListView branches = (ListView) a.findViewById(R.id.detailView);
		// The branch list loads asynchronously; waiting for its first row keeps the asserts from
		// reading an empty list.
		idleUntil(() -> branches.getChildCount() > 0);
		assertEquals("老王家面馆", text(a.findViewById(R.id.title_text)));
		assertEquals("025-84000001", text(a.findViewById(R.id.phoneTv)));
		assertEquals("江苏省南京市玄武区中山路100号", text(a.findViewById(R.id.addrTv)));
		// The value in waisongTv is the same 3 that the menu intent later carries as waiSongPrice.
		assertEquals("3", text(a.findViewById(R.id.waisongTv)));
		// within 1 km, nearest first; the 河西店 is 6 km away
		assertEquals(2, branches.getChildCount());
		assertEquals("老王家面馆(中山路店)", text(branches.getChildAt(0).findViewById(R.id.shopNameTv)));
		assertEquals("老王家面馆(珠江路店)", text(branches.getChildAt(1).findViewById(R.id.shopNameTv)));

		assertEquals("订餐", text(branches.getChildAt(1).findViewById(R.id.dingcaiTv)));
		// Each branch row has its own order button. The second row's button opens that branch's
		// menu, so the intent carries 1003 and the branch name, not the brand shop's.
		branches.getChildAt(1).findViewById(R.id.showProducBtn).performClick();
		Intent menu = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals("1003", menu.getStringExtra("storeid"));
		assertEquals("老王家面馆(珠江路店)", menu.getStringExtra("storeName"));

		// The brand shop's own menu button passes storeid 1001 together with the waiSongPrice
		// extra.
		tap(a.findViewById(R.id.menulayoutBtn));
		menu = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals("1001", menu.getStringExtra("storeid"));
		assertEquals("3", menu.getStringExtra("waiSongPrice"));

		// A click on the shown number opens the dialer with a tel: URI built from that number;
		// nothing is dialled.
		a.findViewById(R.id.phoneTv).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:025-84000001", dial.getDataString());
	}

	@Test
	public void starAsksToLogInThenShowsAddsAndRemovesTheFavourite() throws Exception {
		// The controller is kept so the test can pause and resume the same activity after logging
		// in.
		ActivityController<StoreInfoActivity> controller = open();
		StoreInfoActivity a = controller.get();
		View star = a.findViewById(R.id.favlayoutBtn);
		// No user is logged in yet, so the star shows a prompt instead of changing the favourite.
		tap(star);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您还没有登录", text(ask.findViewById(R.id.label_tip)));
		// In this prompt cancelBtn is labelled for registering, while okBtn leads to the login
		// screen.
		assertEquals("注册", text(ask.findViewById(R.id.cancelBtn)));
		ask.findViewById(R.id.okBtn).performClick();
		// The login screen is started for a result, and its jumptag extra is storeInfo.
		Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("storeInfo", login.getStringExtra("jumptag"));

		// back from logging in, the shop already among the user's favourites
		server.backend.add("favorites", Map.of("id", "1", "userid", "50001", "flag", "0", "destid", "1001", "time", "2024-01-01 10:00:00"));
		// LoginLogic is called directly instead of through LoginActivity; its replies to the
		// handler are ignored, and the test only waits for FusionField.currentUser.
		LoginLogic.getInstance().login(new Handler(Looper.getMainLooper()), "testuser001", "123456", "0");
		idleUntil(() -> FusionField.currentUser != null);
		// pause and resume play the return from the login screen; the test relies on resume
		// reloading the star state.
		controller.pause().resume();
		ImageView icon = (ImageView) a.findViewById(R.id.favImg);
		// The icon is checked by the resource id Robolectric recorded when the drawable was
		// created: ic_collect_sel when starred, ic_collect when not.
		idleUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_collect_sel);

		tap(star);
		idleUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_collect);
		// Unstarring deletes the row on the server, which leaves the table empty.
		assertTrue(server.backend.table("favorites").isEmpty());

		tap(star);
		idleUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_collect_sel);
		Map<String, String> fav = server.backend.table("favorites").get(0);
		// The three fields are joined only so that one assert can compare the new row's user, flag
		// and shop id.
		assertEquals("50001/0/1001", fav.get("userid") + "/" + fav.get("flag") + "/" + fav.get("destid"));
	}
}
