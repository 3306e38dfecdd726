/*
 * Formats the current date and time as strings and checks whether now falls in a daily time
 * window. Each call builds a new SimpleDateFormat.
 */
package com.android.aoben.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * 当前日期，如 20120305
	 */
	public static String getCurrentDay2() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/**
	 * 当前日期，如 2012-03-05
	 */
	public static String getCurrentDay() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 当前时间，如 2012-03-05 14:25:30
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Turns a picked date "yyyy-MM-dd" into the "yyyyMMdd" form sent to the server ("2012-03-05" gives "20120305").
	 */
	public static String convertTime(String date) {
		return date.replace("-", "");
	}

	/**
	 * True when the current time of day lies between start and end (both "HH:mm:ss" or "HH:mm",
	 * inclusive).
	 */
	public static boolean getDateCompareTo(String start, String end) {
		Calendar c = Calendar.getInstance();
		// Seconds since midnight, e.g. 14:25:30 gives 51930.
		int now = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
		// Both bounds lie within one day: start 22:00 with end 02:00 matches no time.
		return toSeconds(start) <= now && now <= toSeconds(end);
	}

	private static int toSeconds(String time) {
		String[] parts = time.trim().split(":");
		int seconds = 0;
		for (int i = 0; i < 3; i++) {
			// Missing parts count as 0, so "14:25" gives 51900; parts past the third are ignored
			// and non-numbers throw NumberFormatException.
			seconds = seconds * 60 + (i < parts.length ? Integer.parseInt(parts[i].trim()) : 0);
		}
		return seconds;
	}
}
