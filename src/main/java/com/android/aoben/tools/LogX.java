/*
 * Static log helpers: trace forwards to Log.i only while needRecord is set, deleteFile removes
 * log.txt under LOG_PATH, and closeFile closes the shared RandomAccessFile and clears it even if
 * closing fails. Constructing a LogX overwrites the static LOG_PATH for every caller.
 */
package com.android.aoben.tools;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Queue;

public class LogX {

	// 日志存放的文件夹
	public static String LOG_PATH = "/sdcard/aoben/Log/";
	private static final String FILENAME = "log.txt";
	private static final String TAG = "LogX";
	private static Queue<String> lstStorageTask;
	private static boolean isRunning = false;
	private static RandomAccessFile file = null;
	private static boolean needRecord = true;

	public LogX(String aLogDirectory) {
		super();
		LOG_PATH = aLogDirectory;
	}

	public static void trace(String log_tag, String message) {
		if (needRecord) {
			Log.i(log_tag, message);
		}

	}

	private static void checkLogDir() {
		File file = new File(LOG_PATH);
		if (!file.exists()) {
			// mkdir creates only the last level of the path, so the parent must already exist.
			file.mkdir();
		}
	}

	public static void closeFile() {
		try {
			if (file != null) {
				file.close();
			}
		} catch (IOException e) {
			Log.i(TAG, "file.close() Exception!!!");
		} finally {
			file = null;
		}
	}

	// --删除文件-----------------------------------------
	public static void deleteFile() {
		// LOG_PATH must end with a separator, because FILENAME is appended directly.
		File file2 = new File(LOG_PATH + FILENAME);
		if (file2.exists()) {
			try {
				if (file2.delete()) {
					Log.i(TAG, "Delete log file success");
				} else {
					Log.e(TAG, "Delete log file failed");
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

}
