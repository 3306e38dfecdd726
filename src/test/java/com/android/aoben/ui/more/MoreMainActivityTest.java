/*
 * Drives the more tab on its own in both login states. The logged-out test clicks each entry and
 * checks the intent it starts. It then checks for a new version against the test server and makes
 * the download fail by pointing the SOCKS proxy port at a closed port. The logged-in test sets
 * FusionField.currentUser by hand and waits for the user's details to load. It then logs out and
 * checks the logged-out views after a pause and resume.
 */
package com.android.aoben.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.aoben.AppTestCase;
import com.android.aoben.AppTestRunner;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.User;
import com.android.aoben.tools.Constant;
import com.android.aoben.ui.R;
import com.android.aoben.ui.city.CityListActivity;
import com.android.aoben.ui.login.LoginActivity;
import com.android.aoben.ui.register.URegisterActivity;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "更多" tab, logged out and logged in. */
@RunWith(AppTestRunner.class)
public class MoreMainActivityTest extends AppTestCase {

	private static String text(Activity a, int id) {
		// The view must be a TextView; any other view fails with a ClassCastException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view and returns what the screen started. */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Pops the started intent, so each click is read once; the result is null when the click
		// started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void loggedOutShowsVersionCityAndEachEntryOpensItsScreen() throws Exception {
		// With the two city fields differing, the location row below shows that it reads the
		// chosen city in Constant.CURRENTCITY, not the located one.
		FusionField.city = "南京市";
		Constant.CURRENTCITY = "上海市";
		MoreMainActivity more = Robolectric.buildActivity(MoreMainActivity.class).setup().get();
		// The app's shown version is "1", and the server reports the same until setVersion below.
		assertEquals("1", text(more, R.id.label_version_value));
		assertEquals("上海市", text(more, R.id.label_location_value));
		assertEquals(View.VISIBLE, more.findViewById(R.id.userlogonTv).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.title_right).getVisibility());

		Intent login = click(more, R.id.userlogonTv);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The user entry sends LoginFlag "0" and the merchant entry sends "1", both to the same
		// login screen.
		assertEquals("0", login.getStringExtra("LoginFlag"));
		assertEquals("1", click(more, R.id.menchartloginTv).getStringExtra("LoginFlag"));
		assertEquals(URegisterActivity.class.getName(), click(more, R.id.uRegisterLayout).getComponent().getClassName());
		assertEquals(CityListActivity.class.getName(), click(more, R.id.changecitylayout).getComponent().getClassName());
		Intent dial = click(more, R.id.servicePhone);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Both phone entries only open the dialer with the number filled in; nothing is called.
		assertEquals("tel:" + Constant.JIAMENNGPHONE, dial.getDataString());
		assertEquals("tel:" + Constant.TOUSUPHONE, click(more, R.id.tousuPhone).getDataString());

		more.findViewById(R.id.updatavisionlayout).performClick();
		// the version is read off the main thread, so the tap itself shows nothing yet
		assertNull(ShadowToast.getTextOfLatestToast());
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// The server has the same version, so no update is offered.
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		// A newer server version makes the same tap open the update dialog instead.
		server.files.setVersion("2");
		more.findViewById(R.id.updatavisionlayout).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(more.getString(R.string.version_update_msg), shadowOf(update).getTitle().toString());
		// the download fails on the network: its progress closes and the error is shown
		try (ServerSocket s = new ServerSocket(0)) {
			// The socket is already closed by the try block before the click, so the port has
			// nothing listening and each proxied connection is refused.
			System.setProperty("socksProxyPort", String.valueOf(s.getLocalPort()));
		}
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tipMsgTextView) != null);
		assertEquals(more.getString(R.string.network_timeout), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tipMsgTextView)).getText());
		// The download's progress dialog is among the shown dialogs and must have closed.
		assertFalse(ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get().isShowing());
		// Restores the port of the test server's relay, so later requests reach the server again.
		System.setProperty("socksProxyPort", String.valueOf(server.relay.port));

		more.findViewById(R.id.favTv).performClick();
		// Favourites need a login, so the tap only prompts.
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals(more.getString(R.string.noti_unlogin_txt), ((TextView) prompt.findViewById(R.id.label_tip)).getText().toString());
		prompt.findViewById(R.id.okBtn).performClick();
		// Started for a result, so the login's answer comes back to this screen; the jumptag sends
		// the login on to the favourite list.
		Intent forFavourites = shadowOf(more).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), forFavourites.getComponent().getClassName());
		assertEquals("myfavoritelist", forFavourites.getStringExtra("jumptag"));
	}

	@Test
	public void loggedInShowsTheUserAndLogOutShowsTheLoggedOutState() throws Exception {
		// Only the id, the name and the login flag are set; the details shown come from the
		// server, hence the wait.
		FusionField.currentUser = new User();
		FusionField.currentUser.userid = "50001";
		FusionField.currentUser.username = "testuser001";
		FusionField.currentUser.islogin = "1";
		ActivityController<MoreMainActivity> controller = Robolectric.buildActivity(MoreMainActivity.class).setup();
		MoreMainActivity more = controller.get();
		// The user panel appears only after that load.
		idleUntil(() -> more.findViewById(R.id.userinfoLayout).getVisibility() == View.VISIBLE);
		assertEquals("测试用户", text(more, R.id.usernameTv));
		assertEquals("13800000001", text(more, R.id.phoneTv));
		assertEquals("江苏省南京市玄武区中山路18号", text(more, R.id.addrTv));
		assertEquals(View.GONE, more.findViewById(R.id.userlogonTv).getVisibility());
		assertEquals("注销", text(more, R.id.title_right_tv));

		// Logging out clears currentUser at once; the test drives a pause and resume before
		// checking the views.
		more.findViewById(R.id.title_right).performClick();
		assertNull(FusionField.currentUser);
		controller.pause().resume();
		assertEquals(View.VISIBLE, more.findViewById(R.id.userlogonTv).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.userinfoLayout).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.title_right).getVisibility());
	}
}
