/*
 * Loads pictures from files, scales them and draws a copy with rounded corners.
 */
package com.android.aoben.tools.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.io.File;

public class BitmapUtil {

	/**
	 * The picture in the file, or null when the file is missing or cannot be decoded.
	 */
	public static Bitmap loadImageResource(String path) {
		// Also false for a directory, so decodeFile only sees real files.
		if (!new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Scales to w x h; null stays null.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		if (bitmap == null) {
			return null;
		}
		// Width and height are set separately, so the aspect ratio is not kept; filtering smooths
		// the result.
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * A copy with corners rounded by the given radius in pixels; null stays null. The flag is
	 * not used.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels, boolean flag) {
		if (bitmap == null) {
			return null;
		}
		// ARGB_8888 gives the copy an alpha channel for the transparent corners.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as a mask; with SRC_IN the picture then lands only
		// where the mask is, leaving the corners transparent. Reversing the order would lose the
		// rounding.
		canvas.drawRoundRect(rect, pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
