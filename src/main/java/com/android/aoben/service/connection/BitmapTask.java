/*
 * Downloads an image over HTTP on a static queue shared by every instance and decodes the body
 * into a Bitmap. After the inherited response handling, readBitmapData buffers the body from the
 * inherited stream while a timer reports progress each second, then hands the Bitmap, or null, to
 * the callback. The callback must implement IBitmapCallback, since both deliveries cast to it.
 */
package com.android.aoben.service.connection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.android.aoben.tools.threadpool.TaskHandle;
import com.android.aoben.tools.threadpool.TaskQueue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONException;

public class BitmapTask extends ConnectionTask {

	Timer timerRead;

	// 获取线程最大数量
	private static final int MAX_ICON_REQ_COUNT = 4;
	/**
	 * Created by the first constructor with a limit of 4 and shared by all bitmap tasks.
	 */
	private static TaskQueue bitmapQueue;

	public BitmapTask(IHttpCallback httpCallback, String httpUrl) {
		super(httpCallback);
		this.httpUrl = httpUrl;
		if (bitmapQueue == null) {
			bitmapQueue = new TaskQueue(MAX_ICON_REQ_COUNT);
		}
	}
	
	/**
	 * Stops the shared queue's threads; the queue reference itself is kept.
	 */
	public static void cancelAllTask(){
		if(bitmapQueue != null){
			bitmapQueue.terminateAllThread();
		}
	}

	@Override
	protected void readResponseData(HttpResponse httpResponse)
			throws Exception, IOException, InterruptedException,
			UnsupportedEncodingException, JSONException {
		super.readResponseData(httpResponse);
		readBitmapData(httpResponse);
	}

	private void readBitmapData(HttpResponse httpResponse) {
		Bitmap bm = null;
		int len = 0;
		int size = 0;
		byte[] buff = null;

		if (is != null) {
			try {
				// Without Content-Length (a chunked reply) the stream is read to its end.
				Header lengthHeader = httpResponse.getLastHeader("Content-Length");
				// With length L, at most L bytes are kept; the loop also ends when read returns 0
				// or -1.
				int length = lengthHeader == null ? Integer.MAX_VALUE : Integer.parseInt(lengthHeader.getValue().trim());
				contentLen = length;
				Log.i("ConnectionTask", "-readBitmapData-contentLen--" + contentLen / 1024);
				if (length >= 0) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] temp = new byte[512];
					len = 0;
					timerRead = new Timer();
					// Ticks at once and then every 1000 ms, reporting breakpoint plus bytes read
					// against breakpoint plus contentLen; ticks are skipped while canceled or
					// paused.
					timerTask = new TimerTask() {

						@Override
						public void run() {
							if (canceled || paused) {
								return;
							}
							setDataLength(breakpoint + downLen, breakpoint
									+ contentLen);
						}
					};
					timerRead.schedule(timerTask, 0, 1000);
					while ((len = is.read(temp)) > 0 && size < length) {

						if (canceled) {
							break;
						}
						// Clamps the last chunk: with length 1000, size 768 and len 512, count is
						// 232 and size ends at 1000.
						int count = Math.min(len, length - size);
						bos.write(temp, 0, count);
						size += count;
						downLen = size;
					}

					buff = bos.toByteArray();
					// An IOException leaves bm null, and the callback still receives that null.
					bm = BitmapFactory.decodeByteArray(buff, 0, buff.length);
				}
			} catch (IOException e) {
			} finally {
				// Cancels the timer whether the read finished or failed.
				if (timerRead != null) {
					timerRead.cancel();
				}
			}
		}

		if (httpCallback != null) {
			((IBitmapCallback) httpCallback).onReceiveData(bm);
		}
	}

	public void setDataLength(long getLength, long totalLength) {
		if (httpCallback != null) {
			((IBitmapCallback) httpCallback).onProgressChanged(getLength,
					totalLength);
		}
	}
	
	@Override
	public TaskHandle sendTaskReq() {
		TaskHandle th = null;
		if(bitmapQueue != null){
			th = bitmapQueue.addTask(this);
		}
		return th;
	}
}
