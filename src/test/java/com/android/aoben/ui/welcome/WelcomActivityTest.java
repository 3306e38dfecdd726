/*
 * Robolectric tests for the start screen; each test starts WelcomActivity through setup and
 * follows what it does next. setLocation from AppTestCase gives the device a position and a
 * geocoded address, and server.files sets the version the update check finds. assertMovesOnToHome
 * waits until the screen is finishing and FusionField.smsParam is filled, then checks that the
 * home intent carries the position. Failures are made in three ways: by pointing the SOCKS proxy
 * port at a closed port, by removing the active network or GPS, and by handing the app the pid of
 * a real process, so the effect of ending the app can be observed.
 */
package com.android.aoben.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.android.aoben.AppTestCase;
import com.android.aoben.AppTestRunner;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.ui.R;
import com.android.aoben.ui.homepage.HomeBottomActivity;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The start screen: SMS settings, update check, location and city, then the home screen by itself. */
@RunWith(AppTestRunner.class)
public class WelcomActivityTest extends AppTestCase {

	private static WelcomActivity start() {
		return Robolectric.buildActivity(WelcomActivity.class).setup().get();
	}

	/** Waits for the start screen to move on (and for the SMS settings), and checks where it went. */
	private static void assertMovesOnToHome(WelcomActivity welcome) throws Exception {
		// Waiting on both conditions keeps the later asserts on smsParam from racing the finish.
		idleUntil(() -> welcome.isFinishing() && FusionField.smsParam != null);
		Intent home = shadowOf(welcome).getNextStartedActivity();
		assertEquals(HomeBottomActivity.class.getName(), home.getComponent().getClassName());
		// The position goes on as strings under longitude_lbs and latitude_lbs, the same LNG and
		// LAT values that were given to setLocation.
		assertEquals(String.valueOf(LNG), home.getStringExtra("longitude_lbs"));
		assertEquals(String.valueOf(LAT), home.getStringExtra("latitude_lbs"));
	}

	@Test
	public void startGetsSmsSettingsAndCityThenMovesOnToHome() throws Exception {
		setLocation(LNG, LAT, "江苏省", "南京市", "玄武区", "中山路");
		WelcomActivity welcome = start();
		assertMovesOnToHome(welcome);
		assertEquals("SMS_USERNAME", FusionField.smsParam.smsuser);
		// The city comes from the geocoded address given to setLocation.
		assertEquals("南京市", FusionField.city);
		assertEquals(String.valueOf(LNG), FusionField.Lbsx);
		assertEquals(String.valueOf(LAT), FusionField.Lbsy);
	}

	@Test
	public void newerVersionOfferedAndYesDownloadsIt() throws Exception {
		// The server offers version 2, and the app treats it as newer, so it shows the offer
		// dialog.
		server.files.setVersion("2");
		setLocation(LNG, LAT, "江苏省", "南京市", "玄武区", "中山路");
		start();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && FusionField.smsParam != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否现在更新？", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work the click posted, which shows the progress dialog.
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
		// The progress dialog closes itself when the download ends, and its message is left at
		// 100%.
		idleUntil(() -> !progress.isShowing());
		TextView message = (TextView) progress.findViewById(android.R.id.message);
		assertEquals("下载中 100%", message.getText().toString());
		File apk = new File("/sdcard/aoben/waimai.apk");
		// The downloaded file must be as long as the server's copy under dataDir.
		assertEquals(new File(server.dataDir, "waimai.apk").length(), apk.length());
	}

	@Test
	public void failedUpdateDownloadClosesItsProgressAndGoesOnToHome() throws Exception {
		server.files.setVersion("2");
		setLocation(LNG, LAT, "江苏省", "南京市", "玄武区", "中山路");
		WelcomActivity welcome = start();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && FusionField.smsParam != null);
		// Port 0 lets the system pick a free port; closing the socket at once leaves nothing
		// listening there.
		try (ServerSocket s = new ServerSocket(0)) {
			// The SMS settings were already awaited, so only the download started after this meets
			// the closed proxy port.
			System.setProperty("socksProxyPort", String.valueOf(s.getLocalPort()));
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tipMsgTextView) != null);
		// The progress dialog, found among all shown dialogs, must have been closed by the
		// failure, and a tip dialog shown in its place.
		assertFalse(ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get().isShowing());
		assertMovesOnToHome(welcome);
	}

	@Test
	public void versionThatIsNotAPlainNumberOrAnAddressWithoutCityStillGoOnToHome() throws Exception {
		// A version string that is not a plain number must not stop the screen from moving on.
		server.files.setVersion("1.1");
		setLocation(LNG, LAT, "新疆维吾尔自治区", "阿勒泰地区", "布尔津县", "友谊路");
		assertMovesOnToHome(start());
		// The geocoded address here yields no city, so FusionField.city stays 南京市.
		assertEquals("南京市", FusionField.city);
	}

	@Test
	public void declinedUpdateGoesOnToHome() throws Exception {
		server.files.setVersion("2");
		setLocation(LNG, LAT, "江苏省", "南京市", "玄武区", "中山路");
		WelcomActivity welcome = start();
		// Only the dialog is awaited here; assertMovesOnToHome waits for smsParam afterwards.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertMovesOnToHome(welcome);
	}

	@Test
	public void withoutNetworkOrGpsThePromptOffersTheSettings() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be put back for the GPS half of the test.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, the prompt appears during setup itself, so it can be read
		// without idling.
		shadowOf(cm).setActiveNetworkInfo(null);
		WelcomActivity welcome = start();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络不可用，是否进入设置打开网络？", shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the positive button's action before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(welcome).getNextStartedActivity().getAction());

		// reset forgets the earlier dialogs, so getLatestAlertDialog below returns the GPS prompt,
		// not the network one.
		ShadowAlertDialog.reset();
		shadowOf(cm).setActiveNetworkInfo(online);
		// The network is back but GPS is off, which brings up the second prompt.
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		welcome = start();
		prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GPS未开启，是否进入设置打开GPS定位？", shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(welcome).getNextStartedActivity().getAction());
	}

	@Test
	public void failedSmsSettingsEndTheApp() throws Exception {
		int closedPort;
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		// The proxy port is closed before the screen starts, so the SMS settings request is the
		// one that fails.
		System.setProperty("socksProxyPort", String.valueOf(closedPort));
		// GPS is on, so no settings prompt holds up the start before that request.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// A real process that sleeps 30 seconds; its pid is handed to the app as the app's own.
		Process app = new ProcessBuilder("sleep", "30").start();
		ShadowProcess.setPid((int) app.pid());
		WelcomActivity welcome = start();
		// The process ending well before its 30 seconds shows that the app tried to end itself.
		// Its exit value must be the one asserted, and the screen must be finishing.
		idleUntil(() -> !app.isAlive());
		assertEquals(137, app.exitValue());
		assertTrue(welcome.isFinishing());
	}
}
