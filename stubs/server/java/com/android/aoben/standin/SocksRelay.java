// Stand-in for the network between the app and its servers: a loopback SOCKS5 relay; see the class comment.
package com.android.aoben.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stands in for the network between the app and its fixed addresses: a SOCKS5 relay on loopback,
 * CONNECT only, no authentication. Whatever address the app names, destination port 21 goes to
 * the FTP stand-in and every other port to the HTTP stand-in; its own sockets use NO_PROXY, so
 * nothing leaves loopback. The harness points the JVM's socksProxyHost/socksProxyPort here.
 */
public class SocksRelay {
	public final int port;
	private final ServerSocket server;
	private final int httpPort;
	private final int ftpPort;

	SocksRelay(int httpPort, int ftpPort) throws IOException {
		this.httpPort = httpPort;
		this.ftpPort = ftpPort;
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		port = server.getLocalPort();
		daemon(() -> {
			while (true) {
				Socket client = server.accept();
				daemon(() -> relay(client));
			}
		});
	}

	private void relay(Socket client) throws IOException {
		try (Socket c = client) {
			DataInputStream in = new DataInputStream(c.getInputStream());
			OutputStream out = c.getOutputStream();
			if (in.readUnsignedByte() != 5) {
				return;
			}
			in.skipNBytes(in.readUnsignedByte()); // offered methods: answer "no authentication"
			// The method list read above is skipped unread, and 0 ("no authentication") is always
			// chosen, even when the client did not offer it; RFC 1928 has a SOCKS5 server answer
			// 0xFF when none of the offered methods suits it.
			out.write(new byte[] { 5, 0 });
			in.readUnsignedByte(); // version
			int cmd = in.readUnsignedByte();
			in.readUnsignedByte(); // reserved
			int type = in.readUnsignedByte();
			in.skipNBytes(type == 1 ? 4 : type == 4 ? 16 : in.readUnsignedByte()); // IPv4, IPv6 or a name
			int destPort = in.readUnsignedShort();
			if (cmd != 1) {
				out.write(new byte[] { 5, 7, 0, 1, 0, 0, 0, 0, 0, 0 });
				return;
			}
			try (Socket target = new Socket(Proxy.NO_PROXY)) {
				target.connect(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), destPort == 21 ? ftpPort : httpPort));
				int p = target.getLocalPort();
				out.write(new byte[] { 5, 0, 0, 1, 127, 0, 0, 1, (byte) (p >> 8), (byte) p });
				out.flush();
				Thread back = daemon(() -> pipe(target.getInputStream(), out, c));
				pipe(in, target.getOutputStream(), target);
				back.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Copies until end of stream, then half-closes the other side's output. */
	private static void pipe(InputStream from, OutputStream to, Socket toSocket) throws IOException {
		try {
			from.transferTo(to);
		} finally {
			if (!toSocket.isClosed()) {
				toSocket.shutdownOutput();
			}
		}
	}

	private interface Body {
		void run() throws Exception;
	}

	private static Thread daemon(Body body) {
		Thread t = new Thread(() -> {
			try {
				body.run();
			} catch (Exception e) {
				// a connection ended; nothing to report
			}
		}, "stand-in-socks");
		t.setDaemon(true);
		t.start();
		return t;
	}
}
