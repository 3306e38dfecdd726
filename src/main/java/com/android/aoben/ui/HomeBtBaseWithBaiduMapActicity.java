/*
 * Base activity for the app's map screens. On creation and on every resume it stores itself in the
 * shared FusionField.currentActivity field, which isCurrentActivity and the static connectionState
 * read. onCreate registers a screen on/off receiver and onDestroy unregisters it, so the two must
 * stay paired. Every navigation overload funnels into the five-argument jumpToPage. The exit
 * dialog's OK button leads through exitApp to finishing this activity and killing the whole
 * process with kill -9.
 */
package com.android.aoben.ui;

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
import com.android.aoben.service.data.FileHelper;
import com.android.aoben.ui.controller.ActivityTaskManager;
import com.baidu.mapapi.MapActivity;

import java.io.IOException;

/**
 * 带百度地图的界面基类
 * 其中封装了一些跳转页面的方法
 *
 */
public class HomeBtBaseWithBaiduMapActicity extends MapActivity {
	/**
	 * Created and registered in onCreate and unregistered in onDestroy; onDestroy relies on
	 * onCreate having set it.
	 */
	private ScreenChangeReceiver screenChangeReceiver;//锁屏锁屏广播接收对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set at once so static helpers such as connectionState, which call getSystemService on
		// this field, have a live context as soon as this screen starts.
		FusionField.currentActivity=this;
		// requestWindowFeature only takes effect before any content view is set, so subclasses
		// must call setContentView after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		screenChangeReceiver=new ScreenChangeReceiver();//初始化锁屏广播
		IntentFilter filter=new IntentFilter();
		//添加锁屏和开启屏幕的 Action
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		//注册监听广播
		registerReceiver(screenChangeReceiver,filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on resume because another activity may have overwritten the shared field while
		// this one was in the background.
		FusionField.currentActivity=this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//取消锁屏广播监听
		unregisterReceiver(screenChangeReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	/** 保存状态时记录当前Activity已被销毁 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Code that reads the restored Bundle must use this exact key spelling.
		outState.putBoolean("destroied", true);
		super.onSaveInstanceState(outState);
	}
	/**
	 * 功能描述：跳转页面
	 * 
	 * @param toActivity
	 *            need jump activity
	 * @param bundle
	 *            need passing data
	 * @param isReturn
	 *            if true need return for result
	 * @param requestCode
	 *            if isReturn is true this param is valid
	 * @param isFinish
	 *            weather or not finish current window
	 */
	public void jumpToPage(Class<?> toActivity, Bundle bundle, boolean isReturn,
			int requestCode, boolean isFinish) {
		// A null target makes the call a no-op: nothing is started and this activity is not
		// finished.
		if (toActivity != null) {
			Intent intent = new Intent();
			intent.setClass(this, toActivity);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			if (isReturn) {
				// The requestCode is delivered back to this activity's onActivityResult. The one-
				// and three-argument overloads always pass false, so only direct callers of this
				// form get a result.
				startActivityForResult(intent, requestCode);
			} else {
				startActivity(intent);
			}
			// Finishing comes after the start call, so the new activity is already requested.
			// Example: jumpToPage(X, b, true) becomes jumpToPage(X, b, false, 0, true), which
			// calls startActivity, then finish, then closeAllActivity.
			if (isFinish) {
				finish();
				//关闭所有已打开的Activity
				ActivityTaskManager.getInstance().closeAllActivity();
			}
		}
	}
	/**
	 * 带参数的没有返回值页面跳转
	 * @param toActivity
	 * @param bundle
	 * @param isFinish
	 */
	protected void jumpToPage(Class<?> toActivity, Bundle bundle,boolean isFinish) {
		// Never asks for a result, so the requestCode of 0 is ignored.
		jumpToPage(toActivity,bundle,false,0,isFinish);
	}
	/**
	 * 没有参数的页面跳转
	 * @param toActivity
	 */
	protected void jumpToPage(Class<?> toActivity) {
		jumpToPage(toActivity,null,false,0,false);
	}
	/**
	 * 判断当前是不是此Activity
	 * @param currentActivity
	 * @return
	 */
	protected boolean isCurrentActivity(Class<?> currentActivity) {
		// Compares the exact runtime class with equals, so an instance of a subclass of the given
		// class does not match. A null current activity yields false.
		if (FusionField.currentActivity != null
				&& FusionField.currentActivity.getClass().equals(currentActivity)) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean connectionState(){
        boolean mark=false;
        // Precondition: FusionField.currentActivity must already be set, which onCreate or
        // onResume of an activity does. It is dereferenced with no null check.
        ConnectivityManager CM=(ConnectivityManager)FusionField.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; mark then stays false.
        NetworkInfo net=CM.getActiveNetworkInfo();
        if(net!=null){
            boolean isConnect=net.isAvailable();
            if(net.getType()==ConnectivityManager.TYPE_MOBILE){	
                String name=net.getExtraInfo() ;
                if(("cmwap").equals(name)){   
                }else if("cmnet".equals(name)){
                } 
            }else if(net.getType()==ConnectivityManager.TYPE_WIFI){
            }   
            // The result is the active network's isAvailable value, whatever the network type.
            mark=isConnect;
        } 
        return mark;
    }
	
	public void logout(){}
	/**
	 * 获取可用内存(MB)
	 * @param context
	 * @return
	 */
	public static long getFreeMem(Context context) {

        // ACTIVITY_SERVICE is inherited from Context; the lookup goes through the context that is
        // passed in, not through this activity.
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

        am.getMemoryInfo(mi);

        // Bytes to MB by integer division, which truncates. For example, 1,610,612,736 bytes gives
        // 1536, and 1,048,575 bytes gives 0.
        long availableMegs = mi.availMem / 1024 / 1024;
        return availableMegs;
	}
	/**
	 * 清除历史数据
	 */
	public void clearHistoryData(){
		//清除软件存储的历史数据
		FileHelper.clearOldRegisterTimes(getApplicationContext());
	}
	/**
	 * 退出确认对话框
	 * 
	 */
	protected void exitDialog(){
		LayoutInflater loginOutLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's layout params are not applied. The view is
		// attached to the dialog window below.
		View loginOutView = loginOutLayoutInflater.inflate(R.layout.exit_layout, null);
		Button okBtn = (Button) loginOutView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) loginOutView.findViewById(R.id.cancelBtn);
		AlertDialog.Builder loginOutBuilder = new AlertDialog.Builder(HomeBtBaseWithBaiduMapActicity.this);
		final AlertDialog  alertloginOutDialog = loginOutBuilder.create();
		alertloginOutDialog.show();
		// Done after show(), so this view replaces the content the AlertDialog puts in its window
		// when it is first shown.
		alertloginOutDialog.getWindow().setContentView(loginOutView); 	        
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertloginOutDialog.dismiss();
				// The dialog is dismissed before exitApp finishes the activity, so its window is
				// not left attached to a finishing activity.
				exitApp();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertloginOutDialog.dismiss();
			}
		});
	}
	/**
	 * 退出应用
	 */
	private void exitApp(){
		killXiciProcess();
	}
	/**
	 * 结束当前Activity并杀掉本应用进程
	 */
	private void killXiciProcess(){
		// finish() only schedules teardown. Because the kill follows at once, onDestroy, and with
		// it the receiver unregistering, may never run.
		finish();
		try {
			// Sends SIGKILL to this app's own process id. If exec throws an IOException, it is
			// only printed and the activity still finishes.
			Runtime.getRuntime().exec("kill -9 " + android.os.Process.myPid());
		} catch (IOException e) {

			e.printStackTrace();
		}
	}
	/** 低内存清理缓冲 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// System.gc() is only a request to the VM; memory is not guaranteed to be freed.
		System.gc();
	}
		
	/**
	 * Screen on and off broadcasts are delivered only to receivers registered in code, which is
	 * why onCreate registers this one instead of the manifest.
	 */
	private class ScreenChangeReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			//此处是开启或者关闭屏幕时须要执行的业务。
		}
	}
	@Override
	protected boolean isRouteDisplayed() {
		// Required by MapActivity; false reports that no route is being shown on the map.
		return false;
	}
}
