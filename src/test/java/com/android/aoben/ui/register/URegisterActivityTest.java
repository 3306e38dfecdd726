/*
 * Walks the registration form as a user would. Text is typed with key events, so the fields'
 * listeners react as they do to real typing. An SMS code is requested and captured in the test
 * server's SMS outbox, the terms are accepted in a separate screen, and the form is submitted. The
 * first test starts from the More screen and ends with the new user logged in and the home screen
 * opened. The second test covers the server refusing a taken name, then the form's own success
 * page when the screen is opened without a jumptag. tip reads the latest dialog, so it has to be
 * called right after the step that shows it.
 */
package com.android.aoben.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.aoben.AppTestCase;
import com.android.aoben.AppTestRunner;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.tools.MD5;
import com.android.aoben.ui.R;
import com.android.aoben.ui.homepage.HomeBottomActivity;
import com.android.aoben.ui.more.MoreMainActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 2: registration with an SMS code, the terms, and the automatic login that follows. */
@RunWith(AppTestRunner.class)
public class URegisterActivityTest extends AppTestCase {

	/** Types the text with key events into the field. */
	private static void type(Activity a, int field, String text) {
		// Focus decides which field receives the key events. Typing appends to what the field
		// already holds, which the first test uses to enter the phone number and the user name in
		// two parts.
		a.findViewById(field).requestFocus();
		// getEvents turns each character into the down and up key events of the virtual keyboard.
		for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
			a.dispatchKeyEvent(e);
		}
	}

	private static String tip() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tipMsgTextView)).getText().toString();
	}

	@Test
	public void registerFromMoreWithSmsCodeAndTermsLogsTheNewUserIn() throws Exception {
		MoreMainActivity more = Robolectric.buildActivity(MoreMainActivity.class).setup().get();
		more.findViewById(R.id.uRegisterLayout).performClick();
		ActivityController<URegisterActivity> ctl = Robolectric.buildActivity(URegisterActivity.class,
				shadowOf(more).getNextStartedActivity()).setup();
		URegisterActivity a = ctl.get();

		View getCode = a.findViewById(R.id.getCodeBtn);
		type(a, R.id.phoneEdit, "1391234567");
		// Ten digits keep the code button disabled and the eleventh enables it, so the button
		// follows the length of the number.
		assertFalse(getCode.isEnabled());
		type(a, R.id.phoneEdit, "8");
		assertTrue(getCode.isEnabled());
		getCode.performClick();
		// The sent-code layout appears only after the request completes, so the test waits for it.
		idleUntil(() -> a.findViewById(R.id.haveSendSmsLayout).getVisibility() == View.VISIBLE);
		assertEquals("13912345678", ((TextView) a.findViewById(R.id.phone_no)).getText().toString());
		List<Map<String, String>> outbox = server.sms.outbox();
		assertEquals(1, outbox.size());
		assertEquals("13912345678", outbox.get(0).get("mobile"));
		String text = outbox.get(0).get("content");
		// The code is the last six characters of this message, and they are typed below as the
		// correct code.
		assertTrue(text, text.matches("您的速定外卖手机验证码是:\\d{6}"));

		// A wrong code shows the error mark. Six delete key presses then empty the six-digit field
		// before the right code is typed.
		type(a, R.id.codeEdit, "000000");
		assertEquals(View.VISIBLE, a.findViewById(R.id.code_error_tips).getVisibility());
		for (int i = 0; i < 6; i++) {
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
		}
		type(a, R.id.codeEdit, text.substring(text.length() - 6));
		assertEquals(View.VISIBLE, a.findViewById(R.id.code_correct).getVisibility());

		type(a, R.id.usernameEdit, "wangwu");
		// Moving focus away with only wangwu in the name field shows a tip asking for the field to
		// be filled.
		a.findViewById(R.id.pwdEdit).requestFocus();
		assertEquals("请务必填写" + a.getString(R.string.register_user_name_hint), tip());
		// Idles two seconds so the tip closes before typing continues.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		type(a, R.id.usernameEdit, "@example.com");
		type(a, R.id.pwdEdit, "abcd12");
		type(a, R.id.pwdConifgEdit, "abcd12");
		((TextView) a.findViewById(R.id.addrEdit)).setText("中山路18号");
		assertEquals(View.VISIBLE, a.findViewById(R.id.username_correct).getVisibility());

		// The terms screen is started for a result with isChecked false, because the box has not
		// been ticked yet.
		a.findViewById(R.id.label4serviceitem).performClick();
		Intent terms = shadowOf(a).getNextStartedActivityForResult().intent;
		assertFalse(terms.getBooleanExtra("isChecked", true));
		// Pausing and stopping the form mirrors it going to the background while the terms screen
		// is shown; restart and resume below bring it back after the result arrives.
		ctl.pause().stop();
		SuDingServiceActivity s = Robolectric.buildActivity(SuDingServiceActivity.class, terms).setup().get();
		TextView content = s.findViewById(R.id.serviceContentTv);
		idleUntil(() -> content.getText().toString().startsWith("速定外卖用户服务协议"));
		s.findViewById(R.id.acceptCkB).performClick();
		s.findViewById(R.id.sureBtnlayout).performClick();
		assertTrue(s.isFinishing());
		// 1000 is the result code the terms screen finishes with. The same code is passed to the
		// form, which then ticks its accept box.
		assertEquals(1000, shadowOf(s).getResultCode());
		shadowOf(a).receiveResult(terms, 1000, shadowOf(s).getResultIntent());
		ctl.restart().resume();
		assertTrue(((CheckBox) a.findViewById(R.id.acceptCkB)).isChecked());

		a.findViewById(R.id.nextBtn).performClick();
		// Registration logs the user in afterwards, and currentUser has a userid only once that
		// completes.
		idleUntil(() -> FusionField.currentUser != null && FusionField.currentUser.userid != null);
		assertEquals("wangwu@example.com", FusionField.currentUser.useracct);
		Map<String, String> user = server.backend.table("users").stream()
				.filter(u -> "wangwu@example.com".equals(u.get("acc"))).findFirst().get();
		assertEquals(FusionField.currentUser.userid, user.get("userid"));
		// The backend stores the password as an MD5 hex digest, which is compared here without
		// regard to case.
		assertEquals(new MD5().getMD5ofStr("abcd12").toLowerCase(), user.get("pwd").toLowerCase());
		assertEquals(HomeBottomActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// After the automatic login the form opens the home screen on page 3 and finishes.
		assertEquals(3, HomeBottomActivity.CURRENT_PAGENO);
		assertTrue(a.isFinishing());
	}

	@Test
	public void takenNameShowsTheServersMessageAndAFreeOneShowsTheSuccessPage() throws Exception {
		URegisterActivity a = Robolectric.buildActivity(URegisterActivity.class).setup().get();
		// a code the gateway refuses (its account changed) leaves later replies to the backend
		server.backend.smsSettings().put("smspwd", "changed");
		type(a, R.id.phoneEdit, "13912345678");
		a.findViewById(R.id.getCodeBtn).performClick();
		// ISREQUSTMSG is cleared when the code request ends, so it marks the end of the refused
		// request; the sent-code layout then stays hidden.
		idleUntil(() -> !FusionField.ISREQUSTMSG);
		assertEquals(View.GONE, a.findViewById(R.id.haveSendSmsLayout).getVisibility());
		type(a, R.id.usernameEdit, "lisi@example.com");
		type(a, R.id.pwdEdit, "abcd12");
		type(a, R.id.pwdConifgEdit, "abcd12");
		// Here the accept box is ticked directly instead of through the terms screen.
		a.findViewById(R.id.acceptCkB).performClick();
		a.findViewById(R.id.nextBtn).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog from the submit closes once the server's reply is handled, and the
		// tip checked next then is the latest dialog.
		idleUntil(() -> !progress.isShowing());
		assertEquals("用户名已被使用", tip());
		// A refused registration logs no one in.
		assertEquals(null, FusionField.currentUser);

		// opened with no jumptag, a registration that succeeds shows its own success page
		((TextView) a.findViewById(R.id.usernameEdit)).setText("zhaoliu@example.com");
		// Only the name changes; the other fields and the ticked box are kept from the first
		// attempt.
		a.findViewById(R.id.nextBtn).performClick();
		idleUntil(() -> a.findViewById(R.id.register_success_llayout).getVisibility() == View.VISIBLE);
		// The success page shows the account with a leading space.
		assertEquals(" zhaoliu@example.com", ((TextView) a.findViewById(R.id.success_top_name)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.register_form_llayout).getVisibility());
	}
}
