/*
 * Builds TestAPI, clicks its login button and waits for FusionField.currentUser to be set. It then
 * clicks the SMS button and reads the first message from the SMS server's outbox.
 */
package com.android.aoben.ui;

import static org.junit.Assert.assertEquals;

import com.android.aoben.AppTestCase;
import com.android.aoben.AppTestRunner;
import com.android.aoben.fusion.FusionField;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Job 4: the developer screen's test login and test SMS. */
@RunWith(AppTestRunner.class)
public class TestAPITest extends AppTestCase {

	@Test
	public void loginAndSmsButtonsReachTheServers() throws Exception {
		TestAPI a = Robolectric.buildActivity(TestAPI.class).setup().get();
		a.findViewById(R.id.login).performClick();
		idleUntil(() -> FusionField.currentUser != null);
		assertEquals("50001", FusionField.currentUser.userid);

		a.findViewById(R.id.smsBtn).performClick();
		idleUntil(() -> !server.sms.outbox().isEmpty());
		// The outbox holds each sent message as a map; the test checks the mobile and content
		// fields of the first one.
		Map<String, String> sms = server.sms.outbox().get(0);
		assertEquals("13800000000", sms.get("mobile"));
		assertEquals("您的速定外卖手机验证码是:123456", sms.get("content"));
	}
}
