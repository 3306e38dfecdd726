/*
 * Receives the outcome of an image load: the decoded Bitmap with its ImageView, an error text, or
 * byte progress.
 */
package com.android.aoben.service.asynctask;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageCallback {
	public void imageLoaded(Bitmap imageDrawable, ImageView imageView);
	public void errorMsg(String msg);
	public void progressChanged(long downloadLen, long totalLen);
}
