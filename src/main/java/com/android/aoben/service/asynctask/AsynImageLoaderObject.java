/*
 * Wraps one image download as a queued task. runTask builds a DownloadBitMapRequest around
 * mhandler and the URL, and the request posts Messages back to mhandler, which routes each one to
 * the ImageCallback together with the target ImageView. Cancellation is a flag that onCancelTask
 * sets and runTask reads once.
 */
package com.android.aoben.service.asynctask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.service.receiver.SysRecObserver;
import com.android.aoben.service.request.DownloadBitMapRequest;
import com.android.aoben.tools.threadpool.TaskObject;

import java.io.InputStream;
import java.net.URL;
import java.util.TimerTask;

public class AsynImageLoaderObject implements TaskObject, SysRecObserver {

	private String imageUrl;
	private ImageView imageView;
	private ImageCallback imageCallback;
	protected boolean canceled = false;
	/**
	 * Built with the no-argument constructor, so it dispatches on the looper of the thread that
	 * creates this object. A message with what 300 carries a Bitmap, DOWN_PROCESSING carries a
	 * progress string, and every other code is passed to errorMsg as text.
	 */
	final Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 300:
				imageCallback.imageLoaded((Bitmap) msg.obj, imageView);
				break;
			case FusionCode.DOWN_PROCESSING:
				// progress is sent as "downloaded:total"
				String[] lens = msg.obj.toString().split(":");
				// For example, "2048:8192" yields downloadLen 2048 and totalLen 8192.
				long downloadLen = Long.valueOf(lens[0]);
				long totalLen = Long.valueOf(lens[1]);
				imageCallback.progressChanged(downloadLen, totalLen);
				break;
			default:
				imageCallback.errorMsg(msg.obj.toString());
				break;
			}
		}
	};

	public AsynImageLoaderObject(String imageUrl, ImageView imageView,
			ImageCallback imageCallback) {
		this.imageUrl = imageUrl;
		this.imageView = imageView;
		this.imageCallback = imageCallback;
	}

	@Override
	public void update(Object arg) {

	}

	public void onCancelTask() {
		canceled = true;
	}

	@Override
	public void setTimeoutTask(TimerTask task) {

	}

	@Override
	public void startTimeoutTimer() {

	}

	@Override
	public void stopTimeoutTimer() {

	}

	@Override
	public void onTaskResponse(final int index) {

	}

	@Override
	public void runTask() {
		DownloadBitMapRequest dbmp = new DownloadBitMapRequest(mhandler,
				imageUrl);
		dbmp.getJSONResponse();
		// The flag is checked only after getJSONResponse returns, so cancelRequestTask is called
		// only if onCancelTask ran before this check.
		if (canceled)
			dbmp.cancelRequestTask();
	}

	/**
	 * Opens the URL stream, decodes it with BitmapFactory and closes the stream in finally. Any
	 * Exception or an OutOfMemoryError yields null rather than propagating.
	 */
	protected Bitmap loadImageFromUrl(String imageUrl) {
		Bitmap bitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		try {
			InputStream in = new java.net.URL(imageUrl).openStream();
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			bitmap = null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
}
