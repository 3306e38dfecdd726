/*
 * The @Before method rebuilds a known state for every test, in this order. It creates the servers
 * and picks a pid once, points JVM sockets at the relay, sets the process pid, and swaps the
 * sdk-sandbox feature flags for a proxy. It then installs a mobile network, resets the servers and
 * clears the app's statics. Tests call setLocation and idleUntil afterward, and ShadowSocketClient
 * replaces one commons-net check through the @Config shadow.
 */
package com.android.aoben;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.android.aoben.fusion.FusionField;
import com.android.aoben.service.cart.ShoppingCartBO;
import com.android.aoben.standin.StandIns;
import com.android.aoben.tools.Constant;
import com.baidu.mapapi.BMapManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.apache.commons.net.SocketClient;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the app's tests ({@code @RunWith(AppTestRunner.class)}). Before each test: starts the
 * server stand-ins of stubs/server once per JVM (per Robolectric sandbox) on free loopback ports;
 * sets socksProxyHost/socksProxyPort to their SOCKS relay, so the app's fixed addresses reach them
 * and nothing leaves loopback; sets a pid that is not running (exit paths run kill -9 pid); applies
 * the SDK 35 tab workaround (GUIDE.md "Tabs"); gives the device a mobile network (a device's active
 * network has a type name, which the app reads into its user agent); puts the stand-ins back to their seed state and
 * clears the app statics a fresh start has (FusionField, Constant.CURRENTCITY, the cart, the
 * database manager). Part of the network setting: commons-net takes the FTP stand-in's active-mode
 * data connection, which comes from loopback, as the server's ({@link ShadowSocketClient}).
 * <p>
 * Helpers: {@code server.backend.table("orders" | "items" | "favorites" | "reviews" | "users" |
 * "goods")} (copies of the rows, as maps), {@code server.backend.add(table, row)} (more seed
 * rows for this test), {@code server.sms.outbox()}, {@code server.files.setVersion("2")}
 * (what /update.txt answers; seed 1 = the app's version), {@code server.replyDelay} (ms every
 * backend reply waits), {@link #setLocation} (GPS fix and reverse-geocoded address),
 * {@link #idleUntil} (runs the main looper until a condition holds, at most 10 s).
 * <p>
 * Seed (stubs/server/data): user testuser001 / 123456 (id 50001), merchant shop3001 / 123456
 * (store 3001), the SMS account SMS_USERNAME / SMS_PASSWORD, shops in 南京市 around
 * {@link #LNG}, {@link #LAT} (江苏省南京市玄武区中山路).
 */
@Config(shadows = AppTestCase.ShadowSocketClient.class, instrumentedPackages = "org.apache.commons.net.SocketClient")
public abstract class AppTestCase {
	/** The seed area's centre (longitude, latitude). */
	public static final double LNG = 118.7840, LAT = 32.0420;

	/**
	 * Static, so the servers and their ports live as long as the sandbox class loader and are
	 * shared by every test class run in it.
	 */
	protected static StandIns server;
	private static int safePid;

	@Before
	public void setUpHost() throws Exception {
		if (server == null) {
			server = StandIns.getInstance();
			safePid = 999999;
			// Counts up from 999999 to the first number that has no /proc entry, so no process
			// running on this machine has that pid. This happens only for the first test in the
			// sandbox.
			while (new File("/proc/" + safePid).exists()) {
				safePid++;
			}
		}
		// Set on every test. java.net.Socket reads these properties when it connects, so the app's
		// plain socket traffic goes through the relay.
		System.setProperty("socksProxyHost", "127.0.0.1");
		System.setProperty("socksProxyPort", String.valueOf(server.relay.port));
		ShadowProcess.setPid(safePid);
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Class<?> api = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		Object impl = Class.forName("com.android.sdksandbox.flags.FeatureFlagsImpl").getConstructor().newInstance();
		Field field = flags.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		// Replaces the static FEATURE_FLAGS with a dynamic proxy over FeatureFlags.
		// sandboxActivitySdkBasedContext answers false, and every other method is passed to a real
		// FeatureFlagsImpl. Class.forName throws if the running SDK lacks these classes.
		field.set(null, Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] { api },
				(proxy, m, args) -> m.getName().equals("sandboxActivitySdkBasedContext") ? Boolean.FALSE : m.invoke(impl, args)));
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
				0, true, NetworkInfo.State.CONNECTED);
		// The type name has no setter, so the private field is written by reflection.
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Application.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(mobile);
		server.reset();
		// These statics survive between tests in the same sandbox; without this reset, one test's
		// login, city or cart would carry into the next.
		FusionField.currentUser = null;
		FusionField.currentActivity = null;
		FusionField.USERID = FusionField.sessionId = FusionField.encoding = "";
		FusionField.city = FusionField.Lbsx = FusionField.Lbsy = FusionField.lastStoreid = "";
		FusionField.ISREQUSTMSG = FusionField.ISLOGINOUT = false;
		FusionField.smsParam = null;
		FusionField.storeLogoMap.clear();
		FusionField.goodsLogoMap.clear();
		Constant.CURRENTCITY = "";
		ShoppingCartBO.hm.clear();
		// Sets the private static dbManager of AoBenDBManager to null by reflection, so it starts
		// unset, as at a fresh start.
		Field db = Class.forName("com.android.aoben.db.AoBenDBManager").getDeclaredField("dbManager");
		db.setAccessible(true);
		db.set(null, null);
	}

	/** Gives the device a GPS fix and makes the map SDK's reverse geocode answer this address. */
	protected static void setLocation(double lng, double lat, String province, String city, String district, String street)
			throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Address address = new Address(Locale.CHINA);
		address.setAdminArea(province);
		address.setLocality(city);
		address.setSubLocality(district);
		address.setThoroughfare(street);
		// Reads the private geocoder of the application's mBMapMan and programs its shadow to
		// answer every reverse lookup with this one address. mBMapMan must already exist, or the
		// field read throws.
		Field geocoder = BMapManager.class.getDeclaredField("geocoder");
		geocoder.setAccessible(true);
		shadowOf((Geocoder) geocoder.get(((AoBenApplication) app).mBMapMan)).setFromLocation(Collections.singletonList(address));
		LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(lng);
		fix.setLatitude(lat);
		// Both timestamps are set to now, so the fix carries wall-clock time and elapsed realtime
		// like a fix from a real provider.
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(fix);
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
		// The deadline is 10000 ms after the call. The condition is checked before each pass, so a
		// condition that is already true returns after a single idle.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("condition not met within 10 s", System.currentTimeMillis() < end);
			// idle runs every main-looper task that is due. The 20 ms sleep lets background
			// threads, such as those handling network replies, make progress before the next
			// check.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more idle after the condition holds runs work posted in the same pass, such as UI
		// updates that follow the change of state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The network setting: the stand-in FTP server connects back for active-mode transfers from
	 * loopback, not from the fixed address the app's control connection names through the relay,
	 * so a data connection from loopback counts as coming from the FTP server.
	 */
	@Implements(SocketClient.class)
	public static class ShadowSocketClient {
		/**
		 * Robolectric injects the SocketClient instance being shadowed, which gives access to its
		 * control connection's remote address.
		 */
		@RealObject
		private SocketClient real;

		@Implementation
		public boolean verifyRemote(Socket socket) {
			// Accepts a data socket from loopback or from the control connection's peer, and
			// returns false for any other address.
			return socket.getInetAddress().isLoopbackAddress() || socket.getInetAddress().equals(real.getRemoteAddress());
		}
	}
}
