// Stand-in for every server the app reaches at its fixed addresses; see the class comment.
package com.android.aoben.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

/**
 * Stands in for every server the app reaches at its fixed addresses (203.0.113.1/.2/.10/.20/.30
 * port 80, 221.178.195.13 port 80, FTP on 203.0.113.10:21): one loopback HTTP server routing by
 * path to the backend ({@link Backend}), the SMS gateway ({@link SmsGateway}) and the update and
 * picture host ({@link FileHost}); the FTP server ({@link FtpStandIn}); and the SOCKS5 relay
 * ({@link SocksRelay}) that the JVM's socksProxyHost/socksProxyPort setting points at. Seed data
 * comes from stubs/server/data.
 */
public class StandIns {
	private static StandIns instance;

	public final File dataDir;
	/** The folder served as /shopImage/ and used as the FTP root; a copy of data/shopImage. */
	public final File pictureDir;
	public final Backend backend;
	public final SmsGateway sms;
	public final FileHost files;
	public final FtpStandIn ftp;
	public final SocksRelay relay;
	public final int httpPort;
	/** Milliseconds every reply of the backend waits before it is sent (0 = none). */
	public volatile long replyDelay;

	/** Starts the stand-ins once, on free loopback ports; later calls return the same ones. */
	public static synchronized StandIns getInstance() throws IOException {
		if (instance == null) {
			instance = new StandIns(new File("stubs/server/data"));
		}
		return instance;
	}

	private StandIns(File dataDir) throws IOException {
		this.dataDir = dataDir;
		this.pictureDir = Files.createTempDirectory("shopImage").toFile();
		backend = new Backend(dataDir, pictureDir);
		sms = new SmsGateway(backend);
		files = new FileHost(dataDir, pictureDir);
		reset();
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-http");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::route);
		http.start();
		httpPort = http.getAddress().getPort();
		ftp = new FtpStandIn(pictureDir);
		relay = new SocksRelay(httpPort, ftp.port);
	}

	/** Back to the seed state: data reloaded, outbox empty, update version 1, pictures as seeded, no delay. */
	public synchronized void reset() throws IOException {
		replyDelay = 0;
		backend.reset();
		sms.reset();
		files.reset();
	}

	private void route(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/interface/interface-main.action")) {
				if (replyDelay > 0) {
					Thread.sleep(replyDelay);
				}
				backend.handle(ex);
			} else if (path.equals("/ensms/servlet/WebSend-S")) {
				sms.handle(ex);
			} else {
				files.handle(ex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	/** Sends a whole reply with Content-Length. */
	static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
