/*
 * Receives a decoded Bitmap, or null, and byte-count progress from BitmapTask.
 */
package com.android.aoben.service.connection;

import android.graphics.Bitmap;

public interface IBitmapCallback {

	public void onReceiveData(Bitmap bm);

	public void onProgressChanged(long progressLen, long totalLen);

}
