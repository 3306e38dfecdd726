package com.android.aoben;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.checkcode.CheckCodeLogic;
import com.android.aoben.logic.checkcode.SmsPropLogic;
import com.android.aoben.logic.qstorebd.QStoreByDistanceLogic;
import com.android.aoben.service.ftp.FtpFileTransfer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ZzServerProbeTest extends AppTestCase {
	final List<Message> got = new ArrayList<>();
	final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) { got.add(Message.obtain(msg)); }
	};

	@Test
	public void tabs() throws Exception {
		org.robolectric.Robolectric.buildActivity(com.android.aoben.ui.homepage.HomeBottomActivity.class).setup();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	@Test
	public void probe() throws Exception {
		FusionField.currentActivity = RuntimeEnvironment.getApplication();
		System.out.println("T " + System.currentTimeMillis() + " FusionField.currentActivity = RuntimeEnv");
		setLocation(LNG, LAT, "江苏省", "南京市", "玄武区", "中山路");
		System.out.println("T " + System.currentTimeMillis() + " setLocation(LNG, LAT, 江苏省, 南京市, 玄武区");
		new FtpFileTransfer("203.0.113.10", 21, "FTP_USER", "FTP_PASSWORD").uploadFile("/", "IMG_probe.jpg", new ByteArrayInputStream(new byte[] {1, 2, 3}));
		System.out.println("T " + System.currentTimeMillis() + " new FtpFileTransfer(203.0.113.10, 21, ");
		assertTrue(new File(server.pictureDir, "IMG_probe.jpg").isFile());
		System.out.println("T " + System.currentTimeMillis() + " assertTrue(new File(server.pictureDir, ");
		server.files.setVersion("2");
		System.out.println("T " + System.currentTimeMillis() + " server.files.setVersion(2);");
		assertEquals("2", new String(new URL("http://203.0.113.10/update.txt").openStream().readAllBytes()).trim());
		System.out.println("T " + System.currentTimeMillis() + " assertEquals(2, new String(new URL(ht");
		SmsPropLogic.getInstance().getSmsProp(handler);
		System.out.println("T " + System.currentTimeMillis() + " SmsPropLogic.getInstance().getSmsProp(ha");
		idleUntil(() -> !got.isEmpty());
		System.out.println("T " + System.currentTimeMillis() + " idleUntil(() -> !got.isEmpty());");
		assertEquals(317002, got.get(0).what);
		System.out.println("T " + System.currentTimeMillis() + " assertEquals(317002, got.get(0).what);");
		got.clear();
		System.out.println("T " + System.currentTimeMillis() + " got.clear();");
		QStoreByDistanceLogic.getInstance().queryStoreByDistance(handler, "118.7840", "32.0420", "1");
		System.out.println("T " + System.currentTimeMillis() + " QStoreByDistanceLogic.getInstance().quer");
		idleUntil(() -> !got.isEmpty());
		System.out.println("T " + System.currentTimeMillis() + " idleUntil(() -> !got.isEmpty());");
		assertEquals(19002, got.get(0).what);
		System.out.println("T " + System.currentTimeMillis() + " assertEquals(19002, got.get(0).what);");
		assertEquals(5, ((List<?>) got.get(0).obj).size());
		System.out.println("T " + System.currentTimeMillis() + " assertEquals(5, ((List<?>) got.get(0).ob");
		got.clear();
		System.out.println("T " + System.currentTimeMillis() + " got.clear();");
		CheckCodeLogic.getInstance().checkCode(handler, "13800000000", "您的速定外卖手机验证码是:", "123456");
		System.out.println("T " + System.currentTimeMillis() + " CheckCodeLogic.getInstance().checkCode(h");
		idleUntil(() -> !got.isEmpty());
		System.out.println("T " + System.currentTimeMillis() + " idleUntil(() -> !got.isEmpty());");
		assertEquals(102, got.get(0).what);
		System.out.println("T " + System.currentTimeMillis() + " assertEquals(102, got.get(0).what);");
		assertEquals("0", got.get(0).obj);
		System.out.println("T " + System.currentTimeMillis() + " assertEquals(0, got.get(0).obj);");
		assertEquals("您的速定外卖手机验证码是:123456", server.sms.outbox().get(0).get("content"));
		System.out.println("T " + System.currentTimeMillis() + " assertEquals(您的速定外卖手机验证码是:123456, serv");
		assertFalse(FusionField.ISREQUSTMSG);
		System.out.println("T " + System.currentTimeMillis() + " assertFalse(FusionField.ISREQUSTMSG);");
	}
}
