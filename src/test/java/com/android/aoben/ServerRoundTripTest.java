/*
 * Sends the login command through LoginLogic with a main-looper Handler that records every
 * message. It then runs the looper until the first message arrives and checks its what code and
 * FusionField.currentUser. The second test shortens the request timeout and delays replies, so the
 * timeout arrives before the reply.
 */
package com.android.aoben;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.login.LoginLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A JSON command through the app's request code, the SOCKS relay and the backend stand-in. */
@RunWith(AppTestRunner.class)
public class ServerRoundTripTest extends AppTestCase {
	private final List<Message> got = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Copied with Message.obtain because the looper recycles the original after
			// handleMessage returns.
			got.add(Message.obtain(msg));
		}
	};

	@Before
	public void network() {
		// JUnit runs the base class's @Before first, and that clears currentActivity; this method
		// then gives it the application.
		FusionField.currentActivity = RuntimeEnvironment.getApplication();
	}

	@Test
	public void loginChecksThePasswordOnTheServer() throws Exception {
		LoginLogic.getInstance().login(handler, "testuser001", "123456", "0");
		idleUntil(() -> !got.isEmpty());
		assertEquals(2002, got.get(0).what);
		assertEquals("50001", FusionField.currentUser.userid);
		assertEquals("testuser001", FusionField.currentUser.useracct);

		// Cleared so that the second wait sees only the reply to the wrong password.
		got.clear();
		LoginLogic.getInstance().login(handler, "testuser001", "654321", "0");
		idleUntil(() -> !got.isEmpty());
		assertEquals(1000000000, got.get(0).what);
		assertEquals("用户名或密码错误", got.get(0).obj);
	}

	@Test
	public void unansweredRequestReachesTheHandlerAs520() throws Exception {
		Timer shared = FusionField.timer;
		// The request timeout (90 s) runs on the shared timer; this one runs it after 0.5 s.
		FusionField.timer = new Timer(true) {
			@Override
			public void schedule(TimerTask task, long delay) {
				// Caps every delay at 500 ms. The 90000 ms request timeout therefore fires after
				// 500 ms, while replyDelay holds the reply for 5000 ms, so the timeout wins.
				super.schedule(task, Math.min(delay, 500));
			}
		};
		server.replyDelay = 5000;
		try {
			LoginLogic.getInstance().login(handler, "testuser001", "123456", "0");
			idleUntil(() -> !got.isEmpty());
			assertEquals(520, got.get(0).what);
			assertEquals(null, FusionField.currentUser);
		} finally {
			// Cancelling stops this timer's thread, and the shared timer is put back for later
			// tests.
			FusionField.timer.cancel();
			FusionField.timer = shared;
		}
	}
}
