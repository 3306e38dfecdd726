/*
 * Static file helpers for pictures and downloads: deleting, saving a PNG, checking free space,
 * creating a target file and writing bytes at a RandomAccessFile's position. Failures come back as
 * false or -1, except the space check and file creation, which throw.
 */
package com.android.aoben.service.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.aoben.exception.NotEnouchSpaceException;
import com.android.aoben.fusion.FusionField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileHelper {

	/**
	 * True when the file no longer exists, also when it never existed.
	 */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		// A missing path gives true without trying; otherwise the result of delete.
		return !file.exists() || file.delete();
	}

	/**
	 * Saves the picture as FusionField.APP_PICTURE_PATH + fileName, where
	 * BitmapUtil.loadImageResource looks for it. False when it could not be written.
	 */
	public static boolean saveImage(Bitmap bitmap, String fileName) {
		if (bitmap == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File dir = new File(FusionField.APP_PICTURE_PATH);
			// The mkdirs result is ignored; if the directory cannot exist, FileOutputStream throws
			// and the method answers false.
			dir.mkdirs();
			out = new FileOutputStream(new File(dir, fileName));
			// PNG is lossless, so the quality of 100 has no effect.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The directory to save a download of len bytes into: dir itself, created if needed.
	 */
	public static String selectFileSavaPath(long len, String dir) throws NotEnouchSpaceException {
		File file = new File(dir);
		// Created first because getUsableSpace reports 0 for a path that does not exist.
		file.mkdirs();
		// E.g. len 5000000 with 3000000 bytes free throws; len 0 never throws.
		if (file.getUsableSpace() < len) {
			throw new NotEnouchSpaceException("not enough space in " + dir + " for " + len + " bytes");
		}
		return dir;
	}

	/**
	 * Creates the directory and the file (if missing) and returns the file.
	 */
	public static File createDownloadFile(String dir, String name) throws IOException {
		File parent = new File(dir);
		parent.mkdirs();
		File file = new File(parent, name);
		// An existing file is returned as it is, not emptied.
		if (!file.exists() && !file.createNewFile()) {
			throw new IOException("cannot create " + file);
		}
		return file;
	}

	/**
	 * Writes data at the file's current position: data.length, or -1 when the write failed.
	 */
	public static int writeFile(RandomAccessFile file, byte[] data) {
		try {
			// Writes the whole array or throws, moving the file position on by data.length.
			file.write(data);
			return data.length;
		} catch (IOException e) {
			return -1;
		}
	}

	/**
	 * The app stores no login success or failure counts, so there is nothing to clear.
	 */
	public static void clearOldRegisterTimes(Context context) {
	}
}
