// Stand-in for the goods-picture FTP server (Apache FtpServer); see the class comment.
package com.android.aoben.standin;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Stands in for the goods-picture FTP server at 203.0.113.10:21 (GoodPublishActivty's upload):
 * Apache FtpServer on a free loopback port, one user FTP_USER / FTP_PASSWORD with write
 * permission, its home the folder the HTTP stand-in serves as /shopImage/. Active mode (the app
 * sends PORT) and passive mode both work.
 */
public class FtpStandIn {
	public final int port;

	FtpStandIn(File root) throws IOException {
		try {
			FtpServerFactory factory = new FtpServerFactory();
			ListenerFactory listener = new ListenerFactory();
			listener.setServerAddress("127.0.0.1");
			listener.setPort(0);
			factory.addListener("default", listener.createListener());
			// The app never logs out, so its sessions stay until the idle timeout.
			ConnectionConfigFactory connections = new ConnectionConfigFactory();
			connections.setMaxLogins(1000);
			factory.setConnectionConfig(connections.createConnectionConfig());
			PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
			users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
			UserManager userManager = users.createUserManager();
			BaseUser user = new BaseUser();
			user.setName("FTP_USER");
			user.setPassword("FTP_PASSWORD");
			user.setHomeDirectory(root.getAbsolutePath());
			user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
			userManager.save(user);
			factory.setUserManager(userManager);
			FtpServer server = factory.createServer();
			server.start();
			Listener started = factory.getListener("default");
			port = started.getPort();
		} catch (FtpException e) {
			throw new IOException("FTP stand-in did not start", e);
		}
	}
}
