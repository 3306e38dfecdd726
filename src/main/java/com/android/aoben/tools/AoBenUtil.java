/*
 * Static helpers shared across the app's screens: device and network probing that fills fields of
 * the AoBenApplication singleton, file writes, toasts, keyboard control, exit routines, string
 * checks and conversions, and dip/pixel math. getDeviceInfo has to run before changeDip, changePx
 * and setOperBar give useful results, since they read the density and screen width it stores.
 * getResouceStr, getResouceColor, getBarHeight and the key listener read
 * FusionField.currentActivity, so that field must point at a live activity when they are called.
 */
package com.android.aoben.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.aoben.AoBenApplication;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.ui.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Description: 一些工具方法
 */
@SuppressWarnings("deprecation")
public class AoBenUtil {
	private static final String TAG = "--AoBenUtil--";

	/**
	 * The body runs only while the stored width or height is not positive, so once both are set,
	 * later calls do nothing.
	 */
	public final static void getDeviceInfo(Activity activity) {
		if (AoBenApplication.getInstance().s_w <= 0
				|| AoBenApplication.getInstance().s_h <= 0) {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			float density = metrics.density;
			Log.e("-----density-----", density + "");

			// 像素因子
			AoBenApplication.getInstance().den = dm.density;
			// den must be stored before this point, because changeDip divides by it; for example,
			// 720 px at density 2.0 stores 360.
			int widthPixels = dm.widthPixels;
			AoBenApplication.getInstance().s_w = changeDip(widthPixels);

			int heightPixels = dm.heightPixels;

			int img__widthPixels = Constant.img_store_widthPixels;
			int img_heightPixels = Constant.img_store_heightPixels;
			// Picks the stored image size from density buckets: 2.0 and up gives 245x167, from 1.5
			// up to 2.0 gives 180x120, and anything lower gives 90x60.
			if (density >= 2.0f) {
				img__widthPixels = 245;
				img_heightPixels = 167;
			} else if (density < 2.0f && density >= 1.5) {
				img__widthPixels = 180;
				img_heightPixels = 120;
			} else if (density < 1.5 && density >= 1.0f) {
				img__widthPixels = 90;
				img_heightPixels = 60;
			} else if (density < 1) {
				img__widthPixels = 90;
				img_heightPixels = 60;
			}

			// An 800x1280 screen gets the largest size whatever its density.
			if (widthPixels == 800 && heightPixels == 1280) {
				img__widthPixels = 245;
				img_heightPixels = 167;
			}
			// These are process-wide statics, so every later reader of Constant sees the new size.
			Constant.img_store_widthPixels = img__widthPixels;
			Constant.img_store_heightPixels = img_heightPixels;

			Log.i(TAG, Constant.img_store_widthPixels + "--"
					+ Constant.img_store_heightPixels);
			// Height is stored in dip with the same rounding as the width.
			AoBenApplication.getInstance().s_h = changeDip(heightPixels);

			Log.e(TAG, "DefaultDisplay-->" + dm.toString());

			// This logs the netType held before this call, because it is refreshed only further
			// down.
			Log.e(TAG,
					new StringBuilder(" network/")
							.append(AoBenApplication.getInstance().netType
									.toLowerCase()).append(" screen/")
							.append(widthPixels).append("x")
							.append(heightPixels).toString());
			ConnectivityManager connectivityManager = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
			// With no active network, netType keeps its previous value. Otherwise it takes the
			// type name, then the extra info when both are present. isCmwap is set only for a
			// mobile network whose extra info is exactly cmwap, and it is never set back to false
			// here.
			if (networkinfo != null && networkinfo.isAvailable()) {

				AoBenApplication.getInstance().netType = networkinfo
						.getTypeName();
				if (networkinfo.getTypeName() != null
						&& networkinfo.getExtraInfo() != null) {
					AoBenApplication.getInstance().netType = networkinfo
							.getExtraInfo();

					if (networkinfo.getTypeName().toString().toUpperCase()
							.equals("MOBILE")
							&& networkinfo.getExtraInfo().equals("cmwap")) {
						AoBenApplication.getInstance().isCmwap = true;
					}
				}
			}

			TelephonyManager telephonyManager = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The device id read here becomes the device/ part of the user agent.
			String imei = telephonyManager.getDeviceId();

			String model = android.os.Build.MODEL;
			String release = android.os.Build.VERSION.RELEASE;

			try {
				ApplicationInfo appInfo = activity.getPackageManager()
						.getApplicationInfo(activity.getPackageName(),
								PackageManager.GET_META_DATA);
				// metaData is null when the manifest declares none, and the exception that follows
				// is swallowed, so channel keeps its old value. substring(8) drops the first eight
				// characters, so a 12-character value keeps its last four; a shorter value throws
				// and is also swallowed.
				Object msg = appInfo.metaData.get("CHANNEL");
				if (msg != null) {
					String str = msg.toString();
					AoBenApplication.getInstance().channel = str.substring(8,
							str.length());

					Log.e("AoBenApplication.getInstance().channel",
							AoBenApplication.getInstance().channel);
				}
			} catch (Exception e) {
			}

			// The suffix is added only while useragent holds no ")". The suffix itself adds one,
			// so later calls leave it unchanged. It carries the channel read from the metadata above.
			if (AoBenApplication.getInstance().useragent.indexOf(")") == -1) {
				// jsonapi / version / prod 为固定值
				AoBenApplication.getInstance().useragent = AoBenApplication
						.getInstance().useragent
						+ " Android "
						+ release
						+ "; "
						+ Locale.getDefault().getLanguage().toLowerCase()
						+ "-"
						+ Locale.getDefault().getCountry().toLowerCase()
						+ "; "
						+ model
						+ ") "
						+ "jsonapi/"
						+ AoBenApplication.getInstance().jsonapi
						+ " version/"
						+ AoBenApplication.getInstance().version
						+ " prod/"
						+ AoBenApplication.getInstance().prod
						+ " channel/"
						+ AoBenApplication.getInstance().channel
						+ " device/"
						+ imei
						+ " network/"
						+ AoBenApplication.getInstance().netType.toLowerCase()
						+ " screen/" + widthPixels + "x" + heightPixels;

				Log.e("AoBenApplication.getInstance().useragent",
						AoBenApplication.getInstance().useragent);
			}
		}
	}

	/***
	 * 判断SD卡是否存在
	 * 
	 * @return
	 */
	public final static boolean existSDcard() {
		// Only MEDIA_MOUNTED counts; a read-only mount reports a different state and yields false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/***
	 * 判断根目录是否可读写
	 * 
	 * @return
	 */
	public final static boolean rWRoot() {
		// Tests the read and write permission on the filesystem root as seen by this process.
		File f = new File("/");
		if (f.canRead() && f.canWrite()) {
			return true;
		}
		return false;
	}

	/***
	 * 保存一个文件
	 * 
	 * @param path
	 * @param name
	 * @param data
	 */
	public final static void saveImg(String path, String name, byte[] data) {

		// Null or empty data writes nothing and creates no directory.
		if (data != null && data.length > 0) {

			OutputStream out = null;
			BufferedOutputStream bout = null;
			try {
				File file1 = new File(path);
				if (!file1.exists()) {
					file1.mkdirs();
				}
				// path and name are joined with no separator, so path must end with one, as in
				// "/sdcard/a/" + "b.jpg"; an existing file of that name is overwritten.
				File file = new File(path + name);
				out = new FileOutputStream(file);
				bout = new BufferedOutputStream(out);
				bout.write(data);
				bout.flush();

				out.flush();

			} catch (Exception e) {

				Log.e("saveImgException", e.getMessage());
			} finally {
				// Closing bout also closes out, so the second close has no further effect.
				try {
					if (bout != null) {
						bout.close();
					}
					if (out != null)
						out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/***
	 * 保存下载文件（追加写入）
	 * 
	 * @param data
	 * @param datalen
	 * @param path
	 */
	public final static void saveDwFile(byte[] data, int datalen, String path) {

		// The guard checks data.length, not datalen; only the first datalen bytes are written, and
		// a datalen above data.length throws inside the try and is logged.
		if (data != null && data.length > 0) {
			OutputStream out = null;
			BufferedOutputStream bout = null;
			try {
				File file = new File(path);
				// The true flag opens in append mode, so repeated calls for one path build the
				// file chunk by chunk; the parent directory is not created here.
				out = new FileOutputStream(file, true);
				bout = new BufferedOutputStream(out);
				bout.write(data, 0, datalen);
				bout.flush();
				out.flush();
			} catch (Exception e) {

				Log.e("saveDwFileException", e.getMessage());

			} finally {
				try {
					if (bout != null)
						bout.close();
					if (out != null)
						out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/***
	 * 提示
	 * 
	 * @param context
	 * @param msg
	 */
	public final static void tipToask(Context context, String msg) {
		// Shows a long toast centered on the screen instead of at its default position.
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/***
	 * 提示 短暂
	 * 
	 * @param context
	 * @param msg
	 */
	public final static void tipToaskShort(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, 1000);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	// --------kill current_app start---
	public final static void closeApplication(Context context) {
		// 退出到手机桌面
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// Brings the home screen forward first, so the user lands on the launcher before the
		// process is ended below.
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		int version = Build.VERSION.SDK_INT;
		ActivityManager activityMgr = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		Log.e("Util--close", version + "");
		// SDK 7 and lower use restartPackage; newer versions look up killBackgroundProcesses by
		// reflection and only log if that fails.
		if (version <= 7) {
			activityMgr.restartPackage(context.getPackageName());
		} else {
			try {
				@SuppressWarnings({ "rawtypes", "unchecked" })
				Method killMethod = activityMgr.getClass().getMethod(
						"killBackgroundProcesses", String.class);
				killMethod.invoke(activityMgr, context
						.getPackageName());
			} catch (Exception e) {
				Log.e("Util--close", String.valueOf(e.getMessage()));
			}
		}
		// killProcess ends this process; System.exit runs only if that call returns.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	// --------kill current_app end----

	// 返回键或搜索键时退出应用
	public static final DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			// Fires on both the down and the up event of the back or search key and ends the app;
			// returning false leaves the key unconsumed.
			if (keyCode == KeyEvent.KEYCODE_BACK
					|| keyCode == KeyEvent.KEYCODE_SEARCH) {
				AoBenUtil.closeApplication(FusionField.currentActivity
						.getApplicationContext());

			}
			return false;
		}
	};

	// 退出提示 start ---
	public final static void closeApplication2(final Activity activity) {
		// Confirming finishes the activity, then runs kill -9 on its own pid in a separate
		// process. Cancel only dismisses the dialog. All four labels go through getResouceStr, so
		// currentActivity must be set.
		new AlertDialog.Builder(activity)
				.setTitle(getResouceStr(R.string.sure_exit))
				.setMessage(getResouceStr(R.string.sure_msg))
				.setPositiveButton(getResouceStr(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								activity.finish();
								try {
									Runtime.getRuntime().exec(new String[] { "kill", "-9",
											String.valueOf(android.os.Process.myPid()) });
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						})
				.setNegativeButton(getResouceStr(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	// 退出提示 end ---

	// ----------EditText 输入框 特殊字符过滤 start--------------
	public static final boolean checkSpecial(String string) {
		// \W matches any character outside a–z, A–Z, digits and underscore, so true means at least
		// one such character, such as a space or a Chinese character; an empty string gives false.
		String regex = "\\W";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(string);
		return m.find();
	}

	// -----------EditText 输入框 特殊字符过滤 end-------------

	// ----------EditText 输入框 中文字符过滤 start--------------
	public static final boolean checkChinse(String str) {
		// Compares the byte count in the default charset with the char count. Any character that
		// takes more than one byte makes them differ: "ab" gives 2 and 2, so false, while one
		// Chinese character under UTF-8 gives 3 bytes against 1 char, so true.
		int len = str.getBytes().length;
		int sl = str.length();
		if (len != sl) {
			return true;
		} else {
			return false;
		}
	}

	// -----------EditText 输入框 中文字符过滤 end-------------

	// ----------将string的中文字符转UTF-8编码 start--------------
	public final static String codeChange(String str) {

		String s = str;

		try {
			// Encodes to UTF-8 and decodes with the same charset, so well-formed text comes back
			// with the same characters; if anything throws, the input is returned as is.
			s = new String(s.getBytes("UTF-8"), "UTF-8");
		} catch (Exception e) {
		}
		return s;
	}

	// -----------将string的中文字符转UTF-8编码 end-------------

	// ---------读取资源字符串与颜色---start---
	public final static String getResouceStr(int i) {

		// Needs FusionField.currentActivity to be non-null, otherwise this throws.
		return FusionField.currentActivity.getResources().getString(i);
	}

	public final static int getResouceColor(int i) {

		return FusionField.currentActivity.getResources().getColor(i);
	}

	// ---------读取资源字符串与颜色---end---

	// -----------转移原字符串中的特殊字符 start-----

	public final static String chageStr(String str) {
		if (str == null) {
			return "";
		}
		// &amp; is decoded first, so "&amp;lt;" ends up as "<" rather than "&lt;". A null input
		// returns an empty string.
		str = str.replaceAll("&amp;", "&");
		str = str.replaceAll("&lt;", "<");
		str = str.replaceAll("&gt;", ">");
		str = str.replaceAll("&apos;", "'");
		str = str.replaceAll("&quot;", "\"");

		return str;
	}

	// -----------转移原字符串中的特殊字符 end-----

	/**
	 * 
	 * 转换为像素
	 */
	public final static int changePx(float dipValue) {
		// Adding 0.5 before the cast rounds positive values to the nearest int; for example, 11
		// dip at den 1.5 is 16.5, and adding 0.5 gives 17.
		return (int) (AoBenApplication.getInstance().den * dipValue + 0.5f);

	}

	/**
	 * 
	 * 转dip
	 */
	public final static int changeDip(float px) {
		// Example: 1080 px at den 3.0 gives 360. With den at 0, a positive px divides to
		// infinity and the cast gives Integer.MAX_VALUE.
		return (int) (px / AoBenApplication.getInstance().den + 0.5f);

	}

	/**
	 * 
	 * 隐藏键盘
	 */
	public final static void hideInput(Activity activity) {
		try {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// With no focused view, getCurrentFocus returns null, and the exception this causes is
			// swallowed, so the call then does nothing.
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {

		}
	}

	/**
	 * 
	 * 显示键盘
	 */
	public final static void showInput(Activity activity, EditText edit) {
		try {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.showSoftInput(edit, 0);
		} catch (Exception e) {

		}
	}

	// ---------inputstream 到字符串----------------
	public static String asString(InputStream inputStream)
			throws IOException {

		// Bytes are gathered whole and decoded as UTF-8 only at the end, so a multibyte character
		// split across two 256-byte reads still decodes correctly. The input stream is left open
		// for the caller to close.
		ByteArrayOutputStream out = new ByteArrayOutputStream(
				50120);
		byte[] buffer = new byte[256];
		while (true) {
			int len = inputStream.read(buffer);
			if (len == -1)
				break;
			out.write(buffer, 0, len);
		}
		out.flush();
		String str = out.toString("UTF-8");
		out.close();
		return str;
	}

	// ---------判断字符串为空-----------------
	public static boolean isNull(String str) {
		boolean isTrue = false;
		// A string of only whitespace does not count as null here.
		if (null == str || "".equals(str)) {
			isTrue = true;
		}
		return isTrue;
	}

	/***
	 * 格式化秒 00：00：00
	 * 
	 * @return
	 */
	public static String format(int seconds) {
		// Splits the value into hours, minutes and seconds with no zero padding; for example, 3725
		// gives "1:2:5".
		int hour = (seconds / 3600);
		int minute = ((seconds % 3600) / 60);
		int second = (seconds % 3600) % 60;
		return hour + ":" + minute + ":" + second;
	}

	// --------Hex 转 String start---
	/**
	 * @Title: HexString2Bytes
	 * @Description: 将十六进制的字符串转换成字节数组
	 * @param src
	 *            十六进制的字符串
	 * @return byte[] 字节数组
	 */
	public static byte[] HexString2Bytes(String src) {
		// Needs an even length. Each pair gets a 0x prefix for Integer.decode and is narrowed by
		// byteValue, so "ff" becomes 255 and then -1. An odd length fails on the last substring, a
		// non-hex pair throws NumberFormatException, and an empty string returns an empty array.
		byte[] ret = new byte[src.length() / 2];
		int j = 0;
		for (int i = 0; i < src.length(); i += 2) {
			String str = "0x" + src.substring(i, i + 2);
			ret[j] = Integer.decode(str).byteValue();
			j++;
		}
		return ret;
	}

	/**
	 * @Title: Hex2String
	 * @Description: 16进制的字符串表示按指定编码转成字符串
	 * @param hexString
	 *            16进制的字符串
	 * @param fileEncode
	 *            字符编码
	 * @return String 字符串
	 */
	public static String Hex2String(String hexString, String fileEncode)
			throws UnsupportedEncodingException {
		// An unknown encoding name throws UnsupportedEncodingException to the caller.
		byte[] rtnbuff = HexString2Bytes(hexString);
		String rtnString = new String(rtnbuff, fileEncode);
		return rtnString;

	}

	// --------Hex2String 转 String end---

	// ----------获得status bar height start---------
	public static int getBarHeight() {
		int x = 0;
		int statusBarHeight = 0;
		try {
			// Reads the internal status_bar_height resource id by reflection, then resolves it to
			// pixels; any failure is logged and 0 is returned.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = FusionField.currentActivity.getResources()
					.getDimensionPixelSize(x);
			Log.e("status bar: ", statusBarHeight + "");
		} catch (Exception e1) {
			Log.e("status bar", "get status bar height fail");
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	// ----------获得status bar height end---------
	// ---------set operate bar start--
	public static void setOperBar(LinearLayout portal, LinearLayout pbm_re,
			LinearLayout msg_re, LinearLayout wifi_re, LinearLayout help_re) {

		Log.i("--------widght---",
				AoBenApplication.getInstance().s_w + "");
		// Each of the five layouts gets one fifth of the stored width, with the remainder dropped,
		// so 360 gives 72; if getDeviceInfo has not run, this is 0. The LayoutParams objects are
		// changed in place.
		int all_w = AoBenApplication.getInstance().s_w / 5;
		LayoutParams param2 = portal.getLayoutParams();
		param2.width = all_w;

		LayoutParams param3 = pbm_re.getLayoutParams();
		param3.width = all_w;

		LayoutParams param4 = msg_re.getLayoutParams();
		param4.width = all_w;

		LayoutParams param5 = wifi_re.getLayoutParams();
		param5.width = all_w;

		LayoutParams param6 = help_re.getLayoutParams();
		param6.width = all_w;
	}

	// ---------set operate bar end--

	public static String getSortId(String[] sortArrays, String value) {
		return "";
	}

}
