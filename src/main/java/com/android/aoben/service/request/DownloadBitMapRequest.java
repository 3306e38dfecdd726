/*
 * Fetches a bitmap through a BitmapTask and reports to the handler. The decoded image goes out as
 * message what 300 with fusionCode as arg1, progress goes out as a "received:total" string under
 * DOWN_PROCESSING, and errors go to the parent's onError. Every task is kept in a static list
 * shared by all instances, so stopTasks can cancel them together.
 */
package com.android.aoben.service.request;

import android.graphics.Bitmap;
import android.os.Handler;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.service.connection.BitmapTask;
import com.android.aoben.service.connection.ConnectionTask;
import com.android.aoben.service.connection.IBitmapCallback;

import java.util.ArrayList;

public class DownloadBitMapRequest extends Request implements IBitmapCallback{
	/**
	 * Tasks are only added in createConnectionTask and only removed by the clear in stopTasks.
	 */
	private static ArrayList<ConnectionTask> tasks;

	public DownloadBitMapRequest(Handler handler, String interfaceUrl) {
		super(handler, interfaceUrl);
		this.setHttpType(1);
	}

	@Override
	public void onReceiveData(Bitmap bmp) {
		handler.sendMessage(handler.obtainMessage(
				300, fusionCode, 0, bmp));

	}

	@Override
	public void onProgressChanged(long getLength, long totalLength) {
		// Example: 512 of 2048 bytes gives the text "512:2048".
		final String progress = String.valueOf(getLength) + ":" + String.valueOf(totalLength);
		handler.sendMessage(handler.obtainMessage(FusionCode.DOWN_PROCESSING, progress));

	}
	
	@Override
	public void onError(int errorCode, String errorMsg) {
			
				super.onError(errorCode, errorMsg);
			
	}
	
	@Override
	protected ConnectionTask createConnectionTask() {

		ConnectionTask task = new BitmapTask(this, httpRequestUrl);
		if (tasks == null) {
			tasks = new ArrayList<ConnectionTask>();
		}
		tasks.add(task);
		return task;
	}
	
	@Override
	protected void appendMainBody() {}

	public static void stopTasks() {
		if (tasks != null && tasks.size() > 0) {
			for (ConnectionTask c : tasks) {
				c.cancelTask();
			}
			tasks.clear();
		}
	}

}
