/*
 * Base Activity for the app's pages. Each instance records itself in the shared
 * FusionField.currentActivity on create and on resume, hides the title bar, and holds a screen
 * on/off receiver from onCreate to onDestroy. connectionState, isCurrentActivity and the exit
 * dialog read that shared field. Navigation helpers build an explicit Intent and can finish this
 * page and close the pages tracked by ActivityTaskManager. Confirming the exit dialog finishes the
 * page and kills the whole process.
 */
package com.android.aoben.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.android.aoben.fusion.FusionField;
import com.android.aoben.ui.controller.ActivityTaskManager;

import java.io.IOException;

/**
 * 核心页面的基类<p>
 * 能够判断当前活动的Activity是否是需要的Activity<p>
 * 能够判断网络连接的状态是否正常
 */
public class BaseActivity extends Activity {
	private ScreenChangeReceiver screenChangeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 当前的活动的Activity
		FusionField.currentActivity = this;
		// Window features must be requested before any content is set, so a subclass may call
		// setContentView only after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 初始化onScreenChangeReceiver广播接听器
		screenChangeReceiver = new ScreenChangeReceiver();

		// The receiver is registered once per instance and unregistered in onDestroy; its
		// onReceive ignores every broadcast.
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		// 注册程序的switchScreen广播接听器
		registerReceiver(screenChangeReceiver, screenFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 当前的活动的Activity
		FusionField.currentActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销程序的switchScreen广播接听器
		unregisterReceiver(screenChangeReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Puts true under the key "destroied", so a Bundle restored in onCreate carries that flag.
		outState.putBoolean("destroied", true);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 页面的跳转
	 * 
	 * @param cls
	 *            需要跳转的Class
	 * @param bundle
	 *            传递的数据消息
	 * @param isReturn
	 *            需要返回的话为true,否则为false。
	 */
	public void jumpToPage(Class<?> cls, Bundle bundle, boolean isReturn,
			int requestCodeNumber, boolean isFinish) {
		if (cls != null) {
			Intent iTent = new Intent();
			// 设置跳转的目标页面
			iTent.setClass(this, cls);
			if (bundle != null) {
				iTent.putExtras(bundle);
			}
			if (isReturn) {
				startActivityForResult(iTent, requestCodeNumber);
			} else
				startActivity(iTent);

			if (isFinish) {
				this.finish();
				// isFinish finishes this page and then asks ActivityTaskManager to close every
				// page it tracks.
				ActivityTaskManager.getInstance().closeAllActivity();
			}
		}
	}

	protected void jumpToPage(Class<?> cls, Bundle bundle, boolean isFinish) {
		jumpToPage(cls, bundle, false, 0, isFinish);
	}
	
	protected void jumpToPage(Class<?> newClass,Bundle bundle, boolean isFinish,Class<?> currentClass,boolean isCurrentFinish) {
		if (newClass != null) {
			Intent intent = new Intent();
			// 设置跳转的目标页面
			intent.setClass(this, newClass);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			startActivity(intent);
			if (isFinish) {
				this.finish();
				ActivityTaskManager.getInstance().closeAllActivity();
			}
			// isCurrentFinish finishes this page and removes currentClass from the manager by
			// class name, so currentClass must not be null when it is set; with both flags, finish
			// runs twice.
			if (isCurrentFinish) {
				this.finish();
				ActivityTaskManager.getInstance().removeActivity(currentClass.getName());
			}
		}
	}

	protected void jumpToPage(Class<?> cls) {
		jumpToPage(cls, null, false, 0, false);
	}

	/**
	 * 是否是当前的活动的Activity
	 */
	protected boolean isCurrentActivity(Class<?> cl) {
		// Compares exact classes, so an instance of a subclass of cl does not count as current.
		if (FusionField.currentActivity == null
				|| !FusionField.currentActivity.getClass().equals(cl)) {
			return false;
		}
		return true;
	}

	/**
	 * 获得当前的手机网络是否畅通
	 */
	public static boolean connectionState() {

		boolean state = false;
		// As a static method it reaches the system service through FusionField.currentActivity,
		// which must already have been set by some page's onCreate.
		ConnectivityManager connManager = (ConnectivityManager) FusionField.currentActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo network = connManager.getActiveNetworkInfo();

		if (network != null) {
			// The result is only whether the active network is available; the mobile and Wi-Fi
			// branches below do not change it.
			state = network.isAvailable();
			if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
				String netType = network.getExtraInfo();
				if ("cmwap".equals(netType)) {
				} else if ("cmnet".equals(netType)) {
				}
			} else if (network.getType() == ConnectivityManager.TYPE_WIFI) {
			}
		}
		return state;

	}

	/**
	 * 在注销的账号中实现具体的需要注销的方法<p>
	 */
	public void logout() {

	}

	/***
	 * 获取FreeMem内存
	 *
	 * @return 可用内存，单位MB
	 */
	public static long getFreeMem(Context context) {
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mActivityManager.getMemoryInfo(mi);
		long freeMem = mi.availMem;

		// Bytes to whole megabytes by integer division: 1,610,612,736 bytes gives 1536.
		freeMem = freeMem / 1024 / 1024;

		return freeMem;
	}

	// ----------------------退出流程----------------------------
	protected void exitDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View exitlogoutView = inflater.inflate(R.layout.exit_layout, null);
		final Button okBtn = (Button) exitlogoutView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) exitlogoutView
				.findViewById(R.id.cancelBtn);

		// The dialog is built on whichever page is current, which need not be this one; its
		// content view is put on the window after show().
		AlertDialog.Builder loginOutBuilder = new AlertDialog.Builder(FusionField.currentActivity);
		final AlertDialog alertloginOutDialog = loginOutBuilder.create();
		alertloginOutDialog.show();
		alertloginOutDialog.getWindow().setContentView(exitlogoutView);

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertloginOutDialog.dismiss();
				exitApp();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				alertloginOutDialog.dismiss();
			}
		});
	}

	/**
	 * 退出整个android应用程序
	 */
	private void exitApp() {
		killXiciProcess();
	}

	private void killXiciProcess() {
		finish();
		try {
			// Sends SIGKILL to this app's own process through a shell command, right after
			// finishing the page; a failure to start the command is only printed.
			Runtime.getRuntime().exec(
					"kill -9 " + android.os.Process.myPid());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	// ------------------------------------------------------
	/**
	 * 屏幕开关广播接收器，目前不做处理
	 */
	private class ScreenChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

}
