/*
 * Checks network and GPS state and offers dialogs that send the user to the matching system
 * settings screen.
 */
package com.android.aoben.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class MyConnectionUtil {

	/**
	 * True when a network is connected.
	 */
	public static boolean isConn(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no default network, which counts as not connected.
		NetworkInfo network = cm.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/**
	 * True when the GPS provider is enabled.
	 */
	public static boolean isGPSOpen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 提示打开GPS，确定后进入定位设置
	 */
	public static void setGPSMethod(Activity activity) {
		showSettingDialog(activity, "GPS未开启，是否进入设置打开GPS定位？", Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	}

	/**
	 * 提示打开网络，确定后进入网络设置
	 */
	public static void setNetworkMethod(Activity activity) {
		showSettingDialog(activity, "网络不可用，是否进入设置打开网络？", Settings.ACTION_WIRELESS_SETTINGS);
	}

	private static void showSettingDialog(final Activity activity, String message, final String action) {
		// Needs an Activity, not any Context, to show the dialog and start the settings screen;
		// "设置" opens the screen for the given action and "取消" only closes the dialog.
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The action string alone picks the settings screen; no data is attached.
						activity.startActivity(new Intent(action));
					}
				}).setNegativeButton("取消", null).show();
	}
}
