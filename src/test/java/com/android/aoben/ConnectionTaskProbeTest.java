package com.android.aoben;

import static org.junit.Assert.*;

import com.android.aoben.service.connection.IRequestCallback;
import com.android.aoben.service.connection.RequestTask;
import com.android.aoben.service.connection.DownloadTask;
import com.android.aoben.tools.json.JSONObject;
import com.android.aoben.tools.json.JSONArray;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

@RunWith(AppTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class ConnectionTaskProbeTest {
	HttpServer server;
	volatile String gotBody, gotType, gotMethod, gotCookie;
	int port;

	static class Cb implements IRequestCallback, com.android.aoben.service.connection.IHttpCallback {
		final CountDownLatch latch = new CountDownLatch(1);
		final List<String> events = new ArrayList<>();
		public synchronized void onSocketError(int e, String m) { events.add("socket " + e + " " + m); latch.countDown(); }
		public synchronized void onError(int e, String m) { events.add("error " + e + " " + m); latch.countDown(); }
		public synchronized void onConnError(int e, String m) { events.add("conn " + e + " " + m); latch.countDown(); }
		public synchronized void onTimeOut(int e, String m) { events.add("timeout " + e + " " + m); latch.countDown(); }
		public synchronized void onReceiveData(byte[] d) { events.add("data " + new String(d)); latch.countDown(); }
		public synchronized void onReceiveSessionID(Header[] h) { events.add("session " + h[0].getValue()); }
	}

	@Before
	public void setUp() throws Exception {
		ShadowProcess.setPid(424242);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ok", ex -> {
			gotMethod = ex.getRequestMethod();
			gotType = ex.getRequestHeaders().getFirst("Content-Type");
			gotCookie = String.valueOf(ex.getRequestHeaders().get("Cookie"));
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			in.transferTo(bos);
			gotBody = bos.toString("UTF-8");
			byte[] out = "{\"stat\":\"100\",\"seq\":\"102\",\"msg\":\"好\"}".getBytes("UTF-8");
			ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
			ex.getResponseHeaders().add("Set-Cookie", "SessionID=abc; Path=/");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.createContext("/slow", ex -> {
			try { Thread.sleep(3000); } catch (InterruptedException e) {}
			ex.sendResponseHeaders(200, 0);
			ex.close();
		});
		server.createContext("/missing", ex -> {
			byte[] out = "nope".getBytes();
			ex.sendResponseHeaders(404, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.createContext("/file", ex -> {
			byte[] out = new byte[700000];
			for (int i = 0; i < out.length; i++) out[i] = (byte) i;
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		port = server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void postReachesReadResponseData() throws Exception {
		Cb cb = new Cb();
		RequestTask t = new RequestTask(cb, "http://127.0.0.1:" + port + "/ok", 5000);
		JSONObject j = new JSONObject();
		j.put("id", "102");
		j.put("name", "张三");
		j.put("gone", null);
		JSONArray a = new JSONArray();
		JSONObject e = new JSONObject();
		e.put("x", "1");
		a.put(0, e);
		j.put("arr", a);
		t.paramsJson = j;
		t.setTimer(new Timer(true));
		Hashtable<String, String> h = new Hashtable<>();
		h.put("Cookie", "SessionID=s1");
		h.put("Accept", "*/*");
		t.setHeader(h);
		t.setHeader(new BasicHeader("Cookie", "SessionID=s1; uid="));
		t.sendTaskReq();
		assertTrue(cb.latch.await(10, TimeUnit.SECONDS));
		Thread.sleep(200);
		System.out.println("EVENTS " + cb.events + " body=" + gotBody + " type=" + gotType + " cookie=" + gotCookie);
		assertEquals("POST", gotMethod);
		assertEquals("application/json; charset=UTF-8", gotType);
		assertEquals(new org.json.JSONObject(gotBody).getString("name"), "张三");
		assertFalse(gotBody.contains("gone"));
		assertTrue(cb.events.toString().contains("data {\"stat\""));
		assertTrue(cb.events.toString().contains("session SessionID=abc"));
		assertEquals(2, cb.events.size());
	}

	@Test
	public void formAndGet() throws Exception {
		Cb cb = new Cb();
		RequestTask t = new RequestTask(cb, "http://127.0.0.1:" + port + "/ok", 5000);
		t.paramsters = new ArrayList<>();
		t.sendTaskReq();
		assertTrue(cb.latch.await(10, TimeUnit.SECONDS));
		System.out.println("FORM " + gotMethod + " " + gotType + " [" + gotBody + "]");
		assertEquals("POST", gotMethod);
		Cb cb2 = new Cb();
		RequestTask g = new RequestTask(cb2, "http://127.0.0.1:" + port + "/ok?a=1", 5000);
		g.setRequestType(1);
		g.sendTaskReq();
		assertTrue(cb2.latch.await(10, TimeUnit.SECONDS));
		assertEquals("GET", gotMethod);
	}

	@Test
	public void unreachableAndTimeoutAndError() throws Exception {
		int closed;
		try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
		Cb cb = new Cb();
		RequestTask t = new RequestTask(cb, "http://127.0.0.1:" + closed + "/x", 5000);
		t.paramsJson = new JSONObject();
		t.sendTaskReq();
		assertTrue(cb.latch.await(10, TimeUnit.SECONDS));
		Thread.sleep(200);
		System.out.println("UNREACH " + cb.events);
		assertTrue(cb.events.get(0).startsWith("conn 500"));
		assertEquals(1, cb.events.size());

		// timer-driven timeout (socket timeout also 700 ms)
		Cb cb2 = new Cb();
		RequestTask t2 = new RequestTask(cb2, "http://127.0.0.1:" + port + "/slow", 700);
		t2.paramsJson = new JSONObject();
		t2.setTimer(new Timer(true));
		long start = System.currentTimeMillis();
		t2.sendTaskReq();
		assertTrue(cb2.latch.await(10, TimeUnit.SECONDS));
		long took = System.currentTimeMillis() - start;
		Thread.sleep(1500);
		System.out.println("TIMEOUT " + cb2.events + " after " + took);
		assertTrue(cb2.events.get(0).startsWith("timeout 520"));
		assertEquals(1, cb2.events.size());

		// socket timeout alone (no timer)
		Cb cb4 = new Cb();
		RequestTask t4 = new RequestTask(cb4, "http://127.0.0.1:" + port + "/slow", 700);
		t4.paramsJson = new JSONObject();
		t4.sendTaskReq();
		assertTrue(cb4.latch.await(10, TimeUnit.SECONDS));
		Thread.sleep(500);
		System.out.println("SOTIMEOUT " + cb4.events);
		assertTrue(cb4.events.get(0).startsWith("timeout 520"));
		assertEquals(1, cb4.events.size());

		Cb cb3 = new Cb();
		RequestTask t3 = new RequestTask(cb3, "http://127.0.0.1:" + port + "/missing", 5000);
		t3.setRequestType(1);
		t3.sendTaskReq();
		assertTrue(cb3.latch.await(10, TimeUnit.SECONDS));
		Thread.sleep(300);
		System.out.println("404 " + cb3.events);
		assertEquals("error 404 HTTP/1.1 404 Not Found", cb3.events.get(0));
	}

	@Test
	public void download() throws Exception {
		final java.io.File dir = java.nio.file.Files.createTempDirectory("dl").toFile();
		final CountDownLatch done = new CountDownLatch(1);
		final List<String> ev = new ArrayList<>();
		class D implements com.android.aoben.service.connection.IDownloadCallback, com.android.aoben.service.connection.IHttpCallback {
			public void onProgressChanged(long a, long b) { }
			public java.io.RandomAccessFile createFile(long len) {
				try {
					String d = com.android.aoben.service.data.FileHelper.selectFileSavaPath(len, dir.getPath() + "/sub/");
					return new java.io.RandomAccessFile(com.android.aoben.service.data.FileHelper.createDownloadFile(d, "a.apk"), "rw");
				} catch (Exception e) { throw new RuntimeException(e); }
			}
			public void successDownloadCallback() { ev.add("success"); done.countDown(); }
			public void canceledCallback() { ev.add("cancel"); }
			public void pausedCallback() { ev.add("pause"); }
			public void startDownloadCallback() { ev.add("start"); }
			public void onSocketError(int e, String m) { ev.add("socket " + m); done.countDown(); }
			public void onError(int e, String m) { ev.add("error " + e + m); done.countDown(); }
			public void onConnError(int e, String m) { ev.add("conn " + m); done.countDown(); }
			public void onTimeOut(int e, String m) { ev.add("timeout " + m); done.countDown(); }
		}
		D d = new D();
		DownloadTask t = new DownloadTask(d, "http://127.0.0.1:" + port + "/file");
		t.setRequestType(1);
		t.setTimer(new Timer(true));
		t.sendTaskReq();
		assertTrue(done.await(10, TimeUnit.SECONDS));
		Thread.sleep(300);
		System.out.println("DL " + ev);
		java.io.File f = new java.io.File(dir, "sub/a.apk");
		assertEquals(700000, f.length());
		assertEquals("[start, success]", ev.toString());
		assertTrue(com.android.aoben.service.data.FileHelper.deleteFile(f.getPath()));
		assertTrue(com.android.aoben.service.data.FileHelper.deleteFile(f.getPath()));
		assertFalse(f.exists());
	}

	@Test
	public void throughRelay() throws Exception {
		com.android.aoben.standin.StandIns si = com.android.aoben.standin.StandIns.getInstance();
		System.setProperty("socksProxyHost", "127.0.0.1");
		System.setProperty("socksProxyPort", String.valueOf(si.relay.port));
		try {
			Cb cb = new Cb();
			RequestTask t = new RequestTask(cb, "http://203.0.113.1:80/interface/interface-main.action", 5000);
			JSONObject j = new JSONObject();
			j.put("id", "99999");
			j.put("seq", "99999");
			t.paramsJson = j;
			t.sendTaskReq();
			assertTrue(cb.latch.await(10, TimeUnit.SECONDS));
			System.out.println("RELAY " + cb.events);
		} finally {
			System.clearProperty("socksProxyHost");
			System.clearProperty("socksProxyPort");
		}
	}

	@Test
	public void cancelRunning() throws Exception {
		Cb cb = new Cb();
		RequestTask t = new RequestTask(cb, "http://127.0.0.1:" + port + "/slow", 5000);
		t.paramsJson = new JSONObject();
		t.setTimer(new Timer(true));
		com.android.aoben.tools.threadpool.TaskHandle h = t.sendTaskReq();
		Thread.sleep(300);
		long s0 = System.currentTimeMillis();
		assertTrue(h.cancel());
		Thread.sleep(1000);
		System.out.println("CANCEL " + cb.events);
		assertTrue(cb.events.isEmpty());
		for (int i = 0; i < 5; i++) {
			Cb c2 = new Cb();
			RequestTask t2 = new RequestTask(c2, "http://127.0.0.1:" + port + "/ok", 5000);
			t2.paramsJson = new JSONObject();
			t2.sendTaskReq();
			assertTrue(c2.latch.await(5, TimeUnit.SECONDS));
		}
		Cb c3 = new Cb();
		RequestTask t3 = new RequestTask(c3, "http://127.0.0.1:" + port + "/slow", 5000);
		t3.paramsJson = new JSONObject();
		t3.sendTaskReq();
		Thread.sleep(300);
		t3.cancelTask();
		Thread.sleep(500);
		System.out.println("CANCEL2 " + c3.events);
		assertTrue(c3.events.isEmpty());
	}
}
