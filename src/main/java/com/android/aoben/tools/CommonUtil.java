/*
 * Small static helpers: posting a Handler message, distance between GPS points, an app-wide
 * double-click guard, a photo file name from the clock and a camera intent.
 */
package com.android.aoben.tools;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtil {

	// 地球半径（米）
	private static final double EARTH_RADIUS = 6378137.0;
	// 两次点击的最小间隔（毫秒）
	private static final long DOUBLE_CLICK_INTERVAL = 500;
	/**
	 * One timestamp for the whole app, so a tap on one button and then on another within 500 ms
	 * also counts as fast.
	 */
	private static long lastClickTime = 0;

	/**
	 * Posts obtainMessage(what, obj) to the handler; a null handler is skipped.
	 */
	public static void sendMessage(Handler handler, int what, Object obj) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}

	/**
	 * Great-circle distance in metres between two points given as (latitude, longitude).
	 */
	public static double gps2m(double latA, double lngA, double latB, double lngB) {
		double radLatA = Math.toRadians(latA);
		double radLatB = Math.toRadians(latB);
		double a = radLatA - radLatB;
		double b = Math.toRadians(lngA) - Math.toRadians(lngB);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLatA) * Math.cos(radLatB) * Math.pow(Math.sin(b / 2), 2)));
		// Haversine formula; e.g. gps2m(0, 0, 0, 1) gives an angle of 0.017453 rad, about 111319
		// m.
		return s * EARTH_RADIUS;
	}

	/**
	 * True when called again within DOUBLE_CLICK_INTERVAL of the previous call.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		// Updated on every call, so taps at 0, 300 and 600 ms make the second and third fast.
		lastClickTime = time;
		// A negative interval, after the clock moved back, counts as not fast.
		return interval >= 0 && interval < DOUBLE_CLICK_INTERVAL;
	}

	/**
	 * 用当前时间生成照片文件名，如 IMG_20120305_142530.jpg
	 */
	public static String getPhotoFileName() {
		// A new formatter per call, since SimpleDateFormat is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return format.format(new Date()) + ".jpg";
	}

	/**
	 * 拍照的Intent，照片保存到给定文件
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}
}
