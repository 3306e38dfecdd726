/*
 * Robolectric test for the password change screen, checked through real logins against the test
 * server. login runs LoginLogic with a handler that only records each reply's what code, and
 * returns the first code. type sends key events, so the screen reacts as it would to a user
 * typing. submit fills the three fields, presses the button once it is enabled, reads the tip
 * dialog's text, and then runs the main looper two more seconds before returning it.
 */
package com.android.aoben.ui.updatepwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.aoben.AppTestCase;
import com.android.aoben.AppTestRunner;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.login.LoginLogic;
import com.android.aoben.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 3: changing the password; the next login needs the new one. */
@RunWith(AppTestRunner.class)
public class UpdatePwdTest extends AppTestCase {
	private final List<Integer> replies = new ArrayList<Integer>();
	/**
	 * The handler runs on the main looper, so replies are recorded only while the test idles that
	 * looper, which idleUntil does.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			replies.add(msg.what);
		}
	};

	private int login(String pwd) throws Exception {
		// Clearing first keeps a reply from an earlier login from being read as this one's.
		replies.clear();
		LoginLogic.getInstance().login(handler, "testuser001", pwd, "0");
		idleUntil(() -> !replies.isEmpty());
		return replies.get(0);
	}

	private static void type(Activity a, int field, String text) {
		// Focus comes first, so the key events dispatched to the activity reach this field.
		a.findViewById(field).requestFocus();
		// The VIRTUAL_KEYBOARD map turns each character into the key down and up events a soft
		// keyboard would send.
		for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
			a.dispatchKeyEvent(e);
		}
	}

	private static String submit(UpdatePwd a, String old, String pwd) throws Exception {
		type(a, R.id.pwdEdit, old);
		type(a, R.id.pwdnewEdit, pwd);
		type(a, R.id.pwdConifgEdit, pwd);
		View ok = a.findViewById(R.id.upwdBtn);
		assertTrue(ok.isEnabled());
		ok.performClick();
		// The tip dialog's text view exists only once the server has answered.
		idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tipMsgTextView) != null);
		String tip = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tipMsgTextView)).getText().toString();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return tip;
	}

	@Test
	public void newPasswordIsNeededNextTimeAndAWrongOldOneFails() throws Exception {
		// No activity is open yet, so FusionField.currentActivity is given the application before
		// the first login.
		FusionField.currentActivity = RuntimeEnvironment.getApplication();
		// 2002 is the reply this test expects from a login with the current password.
		assertEquals(2002, login("123456"));
		UpdatePwd a = Robolectric.buildActivity(UpdatePwd.class).setup().get();
		assertFalse(a.findViewById(R.id.upwdBtn).isEnabled());

		assertEquals("修改密码成功", submit(a, "123456", "abcd12"));
		// After a success the screen clears its fields, so the button is disabled again.
		assertEquals("", ((TextView) a.findViewById(R.id.pwdEdit)).getText().toString());
		assertFalse(a.findViewById(R.id.upwdBtn).isEnabled());
		// The replaced password now gets 1000000000, and the new one gets 2002.
		assertEquals(1000000000, login("123456"));
		assertEquals(2002, login("abcd12"));

		// A fresh screen that gives the outdated old password is refused, and the password stored
		// on the server stays unchanged.
		assertEquals("原密码错误", submit(Robolectric.buildActivity(UpdatePwd.class).setup().get(), "123456", "wxyz34"));
		assertEquals(2002, login("abcd12"));
	}
}
