/*
 * Static helpers for the payment screens: an alert with one confirm button, a progress dialog and
 * debug logging.
 */
package com.android.aoben.service.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

/**
 * 支付流程用到的对话框与日志.
 */
public class BaseHelper {

	public static void showDialog(Activity context, String strTitle,
			String strText, int icon) {
		// A failure while building or showing the alert is only printed, so the caller goes on.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(icon);
			builder.setTitle(strTitle);
			builder.setMessage(strText);
			builder.setPositiveButton("确定", null);
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ProgressDialog showProgress(Context context,
			CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable) {
		// Shows the dialog at once and returns it; the caller must dismiss it.
		return ProgressDialog.show(context, title, message, indeterminate,
				cancelable);
	}

	public static void log(String tag, String info) {
		Log.d(tag, info);
	}
}
