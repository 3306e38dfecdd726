package com.android.aoben.ui.welcome;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.android.aoben.AoBenApplication;
import com.android.aoben.AppTestCase;
import com.android.aoben.AppTestRunner;
import com.android.aoben.ui.hotrecommend.HotRecommendActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ProbeStartTest extends AppTestCase {
	@Test
	public void probe() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NetworkInfo n = ((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		System.out.println("PROBE type=" + n.getTypeName() + " extra=" + n.getExtraInfo() + " avail=" + n.isAvailable() + " netType=" + AoBenApplication.getInstance().netType + " ua=" + AoBenApplication.getInstance().useragent + " sw=" + AoBenApplication.getInstance().s_w);
		Robolectric.buildActivity(HotRecommendActivity.class).setup();
		System.out.println("PROBE netType=" + AoBenApplication.getInstance().netType + " ua=" + AoBenApplication.getInstance().useragent);
	}
}
