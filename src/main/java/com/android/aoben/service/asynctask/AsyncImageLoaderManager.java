/*
 * Keeps one shared TaskQueue of AsynImageLoaderObject tasks. addTask wraps each request and
 * enqueues it, and stopAllTask ends the queue's threads and then calls
 * DownloadBitMapRequest.stopTasks.
 */
package com.android.aoben.service.asynctask;

import android.content.Context;
import android.widget.ImageView;

import com.android.aoben.service.request.DownloadBitMapRequest;
import com.android.aoben.tools.threadpool.TaskQueue;

public class AsyncImageLoaderManager {
	private static AsyncImageLoaderManager instance = null;
	/**
	 * The field is static but is assigned by the public constructor, so constructing another
	 * manager directly replaces the queue that every instance uses.
	 */
	private static TaskQueue ImageLoadQueue;
	private static int maxQueue = 5;

	public AsyncImageLoaderManager(Context context) {
		ImageLoadQueue = new TaskQueue(maxQueue);
	}

	/**
	 * The context is passed on only for the first call, and the constructor does not keep it.
	 */
	public synchronized static AsyncImageLoaderManager getInstance(
			Context context) {
		if (instance == null) {
			instance = new AsyncImageLoaderManager(context);
		}
		return instance;
	}

	public void addTask(String imageUrl, ImageView imageView,
			ImageCallback imageCallback) {
		AsynImageLoaderObject taskObj = new AsynImageLoaderObject(imageUrl,
				imageView, imageCallback);
		ImageLoadQueue.addTask(taskObj);
	}

	public void stopAllTask() {
		if (ImageLoadQueue != null) {
			ImageLoadQueue.terminateAllThread();
		}
		DownloadBitMapRequest.stopTasks();
	}
}
