/*
 * Opens ShareActivity with a StoreInfo in the storeinfo extra and checks the prefilled share text,
 * which is built from the shop's name and address. The text is then sent twice to one number with
 * title_right. Each send goes through the SMS gateway, whose outbox is read back in order, and
 * reports 分享成功 in a tip dialog. The second send uses text the user edited and follows a pause and
 * resume. Finally, a back press with text in the field asks for confirmation before the screen
 * leaves.
 */
package com.android.aoben.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.aoben.AppTestCase;
import com.android.aoben.AppTestRunner;
import com.android.aoben.model.StoreInfo;
import com.android.aoben.ui.R;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 6: ShareActivity, started with the shop it reads, texts it to a friend through the SMS gateway. */
@RunWith(AppTestRunner.class)
public class ShareActivityTest extends AppTestCase {

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void sendsTheShareTextBySmsThroughTheGatewayEachTime() throws Exception {
		StoreInfo shop = new StoreInfo();
		shop.store = "老王家面馆(中山路店)";
		shop.addr = "江苏省南京市玄武区中山路36号";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("storeinfo", shop);
		ActivityController<ShareActivity> screen = Robolectric.buildActivity(ShareActivity.class, intent).setup();
		ShareActivity a = screen.get();
		// A fixed sentence with the shop name and the shop address put into it.
		String content = "我在速定外卖发现老王家面馆(中山路店),非常实惠好吃,商家地址:江苏省南京市玄武区中山路36号";
		assertEquals(content, text(a.findViewById(R.id.shareEdit)));

		((EditText) a.findViewById(R.id.phoneEdit)).setText("13900000002");
		a.findViewById(R.id.title_right).performClick();
		// The tip appears only after the gateway replies, so the test waits until the latest
		// dialog has a tip text view.
		idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tipMsgTextView) != null);
		assertEquals("分享成功", text(ShadowDialog.getLatestDialog().findViewById(R.id.tipMsgTextView)));
		// Index 0 is the first message sent; the second share is read at index 1.
		Map<String, String> sms = server.sms.outbox().get(0);
		assertEquals("13900000002", sms.get("mobile"));
		assertEquals(content, sms.get("content"));

		// a second share, with the text the user edited, once the tip has closed itself
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		((EditText) a.findViewById(R.id.shareEdit)).setText("老王家面馆的牛肉面不错");
		// Leaving and coming back between the edit and the send checks that the edited text is
		// kept and that sending still works.
		screen.pause().stop().restart().start().resume(); // the user looks up a number elsewhere and comes back
		a.findViewById(R.id.title_right).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tipMsgTextView) != null);
		assertEquals("分享成功", text(ShadowDialog.getLatestDialog().findViewById(R.id.tipMsgTextView)));
		// The second message carries the edited text, not the prefilled one.
		assertEquals("老王家面馆的牛肉面不错", server.sms.outbox().get(1).get("content"));

		// back with text in the field asks first; OK then leaves
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Back is sent as a down event and an up event; with text in the field it opens a confirm
		// dialog instead of finishing.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.share_send_unsend), text(ask.findViewById(R.id.label_tip)));
		assertFalse(a.isFinishing());
		ask.findViewById(R.id.alertOk_btn).performClick();
		// OK finishes the screen and also closes the dialog.
		assertTrue(a.isFinishing());
		assertFalse(ask.isShowing());
	}
}
