// Stand-in for the update host (update.txt, waimai.apk) and the picture hosts (/shopImage/); see the class comment.
package com.android.aoben.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stands in for the update and picture hosts: GET /update.txt (203.0.113.10 and .30) answers the
 * version number kept here, GET /waimai.apk (203.0.113.30) sends data/waimai.apk, and
 * GET /shopImage/NAME (203.0.113.10 and .20) sends a file of the picture folder, which holds the
 * seed placeholders of data/shopImage and whatever the FTP stand-in received. Every file goes with
 * Content-Length; anything else is 404.
 */
public class FileHost {
	private final File dataDir;
	private final File pictureDir;
	private volatile String version;

	FileHost(File dataDir, File pictureDir) {
		this.dataDir = dataDir;
		this.pictureDir = pictureDir;
	}

	/** Sets the number /update.txt answers (the app's versionName is 1). */
	public void setVersion(String version) {
		this.version = version;
	}

	synchronized void reset() throws IOException {
		version = "1";
		for (File f : pictureDir.listFiles()) {
			f.delete();
		}
		for (File f : new File(dataDir, "shopImage").listFiles()) {
			Files.copy(f.toPath(), new File(pictureDir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		File file = null;
		if (path.equals("/update.txt")) {
			StandIns.send(ex, 200, "text/plain; charset=UTF-8", (version + "\n").getBytes(StandardCharsets.UTF_8));
			return;
		} else if (path.equals("/waimai.apk")) {
			file = new File(dataDir, "waimai.apk");
		} else if (path.startsWith("/shopImage/")) {
			file = new File(pictureDir, path.substring("/shopImage/".length()));
		}
		if (file == null || !file.isFile()) {
			StandIns.send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			String type = file.getName().endsWith(".apk") ? "application/vnd.android.package-archive"
					: file.getName().endsWith(".png") ? "image/png" : "image/jpeg";
			StandIns.send(ex, 200, type, Files.readAllBytes(file.toPath()));
		}
	}
}
