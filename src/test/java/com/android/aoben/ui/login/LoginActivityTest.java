/*
 * Drives LoginActivity on its own. It is opened with the jumptag and LoginFlag extras a caller
 * would pass, and its fields are filled with real key events so the screen's text watchers run.
 * After a login the test waits for the screen to finish and then reads the started intents one at
 * a time. Each read removes the intent it returns, so a second read giving null proves that only
 * one screen was opened. The test server holds the accounts: testuser001 as a user and shop3001 as
 * a merchant, both with password 123456.
 */
package com.android.aoben.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.aoben.AppTestCase;
import com.android.aoben.AppTestRunner;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.ui.R;
import com.android.aoben.ui.favorite.FavoriteListActivity;
import com.android.aoben.ui.homepage.HomeBottomActivity;
import com.android.aoben.ui.publish.GoodPublishActivty;
import com.android.aoben.ui.register.URegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 1: logging in as a user or a merchant, and where the caller's jumptag leads. */
@RunWith(AppTestRunner.class)
public class LoginActivityTest extends AppTestCase {

	private static LoginActivity open(String jumptag, String loginFlag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		// Every test opens with LoginFlag "0", the value the more tab sends for the user login;
		// the merchant test switches forms by tapping.
		intent.putExtra("jumptag", jumptag).putExtra("LoginFlag", loginFlag);
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/** Types the text with key events into the field (the host reports it as the focus, as a device does). */
	private static void type(Activity a, int field, String text) {
		// Focus is set on both sides so that each key event dispatched to the activity lands in
		// this field and not in the view that held focus before.
		a.findViewById(field).requestFocus();
		shadowOf(a).setCurrentFocus(a.findViewById(field));
		// The virtual keyboard map turns each character into its key down and up events, so
		// "123456" becomes twelve events, each one firing the field's watchers.
		for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
			a.dispatchKeyEvent(e);
		}
	}

	private static Class<?> started(Activity a) {
		// Pops the next started intent, or gives null when none is left.
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : classOf(next);
	}

	private static Class<?> classOf(Intent i) {
		try {
			// A missing class becomes an AssertionError, so the test fails without
			// checked-exception handling at each call.
			return Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void userLoginFromMoreOpensMyPageOnceAndIsRememberedNextTime() throws Exception {
		LoginActivity a = open("more", "0");
		View login = a.findViewById(R.id.login_btn);
		// Login stays disabled until both fields hold text; a name alone is not enough.
		assertFalse(login.isEnabled());
		type(a, R.id.userNameEt, "testuser001");
		assertFalse(login.isEnabled());
		type(a, R.id.pwdEt, "123456");
		assertTrue(login.isEnabled());

		login.performClick();
		// The login request runs asynchronously, and finishing marks its end.
		idleUntil(() -> a.isFinishing());
		assertEquals("50001", FusionField.currentUser.userid);
		assertEquals(HomeBottomActivity.class, started(a));
		// 3 is the more tab's page number, so the home screen reopens on the tab the login came
		// from.
		assertEquals(3, HomeBottomActivity.CURRENT_PAGENO);
		// Null here proves that the home screen was the only start.
		assertNull(started(a));

		LoginActivity again = open("more", "0");
		// A successful login stores the name and password, and the next open fills them in, so the
		// button is enabled at once.
		assertEquals("testuser001", ((TextView) again.findViewById(R.id.userNameEt)).getText().toString());
		assertEquals("123456", ((TextView) again.findViewById(R.id.pwdEt)).getText().toString());
		assertTrue(again.findViewById(R.id.login_btn).isEnabled());
	}

	@Test
	public void merchantTabLogsIntoGoodsPublishingOnce() throws Exception {
		LoginActivity a = open("more", "0");
		// The right title tab switches to the merchant form: the user button row hides, the
		// merchant button shows and the tab markers swap.
		a.findViewById(R.id.title_layout_rightayout).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.userloginbtnlayout).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.slogin_btn).getVisibility());
		assertTrue(a.findViewById(R.id.title_layout_rightayout).isSelected());
		assertFalse(a.findViewById(R.id.title_layout_leftlayout).isSelected());
		type(a, R.id.userNameEt, "shop3001");
		type(a, R.id.pwdEt, "123456");

		a.findViewById(R.id.slogin_btn).performClick();
		idleUntil(() -> a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodPublishActivty.class, classOf(next));
		// The merchant account's store id is passed to the publishing screen.
		assertEquals("3001", next.getStringExtra("storeid"));
		assertNull(started(a));
	}

	@Test
	public void spaceInNameAndWrongPasswordAreRefused() throws Exception {
		LoginActivity a = open("more", "0");
		type(a, R.id.userNameEt, "test user");
		type(a, R.id.pwdEt, "123456");
		a.findViewById(R.id.login_btn).performClick();
		// The space is refused before any request is made, so the alert is there without waiting.
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.havanull), ((TextView) alert.findViewById(R.id.label_tip)).getText());
		alert.findViewById(R.id.alertOk_btn).performClick();
		assertFalse(alert.isShowing());

		LoginActivity b = open("more", "0");
		type(b, R.id.userNameEt, "testuser001");
		type(b, R.id.pwdEt, "9");
		b.findViewById(R.id.login_btn).performClick();
		// A wrong password is refused by the server, so its toast comes only after the request
		// returns.
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(FusionField.currentUser);
		assertFalse(b.isFinishing());
		// a refused login is not remembered
		LoginActivity again = open("more", "0");
		assertEquals("", ((TextView) again.findViewById(R.id.userNameEt)).getText().toString());
		assertEquals("", ((TextView) again.findViewById(R.id.pwdEt)).getText().toString());
	}

	@Test
	public void registerFromOrderOpensOneForm() {
		LoginActivity a = open("postOrder", "0");
		a.findViewById(R.id.register_btn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(URegisterActivity.class, classOf(next));
		// The jumptag is passed on unchanged to the register form.
		assertEquals("postOrder", next.getStringExtra("jumptag"));
		assertNull(started(a));
	}

	@Test
	public void loginForFavouritesOpensOnlyTheFavourites() throws Exception {
		LoginActivity a = open("myfavoritelist", "0");
		type(a, R.id.userNameEt, "testuser001");
		type(a, R.id.pwdEt, "123456");
		a.findViewById(R.id.login_btn).performClick();
		idleUntil(() -> a.isFinishing());
		assertEquals(FavoriteListActivity.class, started(a));
		// Null proves that the home screen was not opened as well.
		assertNull(started(a));
	}
}
