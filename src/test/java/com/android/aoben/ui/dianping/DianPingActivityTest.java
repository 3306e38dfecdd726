/*
 * Opens the branch screen, checks that it shows no reviews, logs in, and follows the review button
 * into DianPingActivity. There, blank text keeps publishing disabled, and a real review is posted
 * and then found in the server's reviews table. Pressing back with text still entered needs a
 * confirm before the screen finishes. A fresh branch screen then lists the new review.
 */
package com.android.aoben.ui.dianping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.aoben.AppTestCase;
import com.android.aoben.AppTestRunner;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.login.LoginLogic;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.ui.R;
import com.android.aoben.ui.store.StoreInfo4BrachActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Job 5: a logged-in user reviews the branch 老王家面馆(珠江路店) (1003), which has no reviews yet. */
@RunWith(AppTestRunner.class)
public class DianPingActivityTest extends AppTestCase {

	/**
	 * Each call builds a new, fully set up branch screen for store 1003, so the second call loads
	 * the reviews from the server again.
	 */
	private static StoreInfo4BrachActivity shop() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreInfo4BrachActivity.class)
				.putExtra("storeid", "1003").putExtra("storeName", "老王家面馆(珠江路店)");
		return Robolectric.buildActivity(StoreInfo4BrachActivity.class, intent).setup().get();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void postsTheReviewWhichThenShowsInTheShopsListAndRefusesAnEmptyOne() throws Exception {
		StoreInfo4BrachActivity shop = shop();
		// Waiting for rows in the detail list means the shop data has loaded before the no-review
		// label is read.
		idleUntil(() -> ((ListView) shop.findViewById(R.id.detailView)).getChildCount() > 0);
		assertEquals(View.VISIBLE, shop.findViewById(R.id.nodianpingstv).getVisibility());
		assertEquals("暂无点评", text(shop.findViewById(R.id.nodianpingstv)));
		// The handler here ignores its messages; the test waits on FusionField.currentUser
		// instead.
		LoginLogic.getInstance().login(new Handler(Looper.getMainLooper()), "testuser001", "123456", "0");
		idleUntil(() -> FusionField.currentUser != null);

		// lastClickTime is a static of CommonUtil and keeps its value across tests in the JVM;
		// setting it to 0 gives this click a known starting time.
		ReflectionHelpers.setStaticField(CommonUtil.class, "lastClickTime", 0L);
		shop.findViewById(R.id.dianpingBtn).performClick();
		// Robolectric only records the started intent, so the test builds DianPingActivity from
		// it.
		DianPingActivity a = Robolectric.buildActivity(DianPingActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
		EditText msg = (EditText) a.findViewById(R.id.msgEdit);
		View publish = a.findViewById(R.id.title_right);
		// Three spaces count as empty: the publish button stays disabled until the text has a
		// non-blank character.
		msg.setText("   ");
		assertFalse(publish.isEnabled());
		msg.setText("面条劲道，汤也鲜");
		assertTrue(publish.isEnabled());
		publish.performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tipMsgTextView) != null);
		assertEquals("发表点评成功", text(ShadowDialog.getLatestDialog().findViewById(R.id.tipMsgTextView)));
		Map<String, String> review = server.backend.table("reviews").get(0);
		// The row's userid, storeid and cont are joined with slashes so that one assertion checks
		// all three.
		assertEquals("50001/1003/面条劲道，汤也鲜", review.get("userid") + "/" + review.get("storeid") + "/" + review.get("cont"));

		// back with text in the field asks first; OK then leaves
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("点评内容尚未发表", text(ask.findViewById(R.id.label_tip)));
		// Showing the confirm dialog does not finish the screen; only its OK button finishes it,
		// and that click also dismisses the dialog.
		assertFalse(a.isFinishing());
		ask.findViewById(R.id.alertOk_btn).performClick();
		assertTrue(a.isFinishing());
		assertFalse(ask.isShowing());

		StoreInfo4BrachActivity again = shop();
		ListView reviews = (ListView) again.findViewById(R.id.dianPinglView);
		idleUntil(() -> reviews.getChildCount() > 0);
		assertEquals("测试用户", text(reviews.getChildAt(0).findViewById(R.id.userTv)));
		assertEquals("面条劲道，汤也鲜", text(reviews.getChildAt(0).findViewById(R.id.contTv)));
		assertEquals(View.GONE, again.findViewById(R.id.nodianpingstv).getVisibility());
	}
}
