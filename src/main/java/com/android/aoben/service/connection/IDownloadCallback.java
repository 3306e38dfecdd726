package com.android.aoben.service.connection;

import com.android.aoben.exception.SDNotEnouchSpaceException;
import com.android.aoben.exception.SDUnavailableException;

import java.io.RandomAccessFile;

public interface IDownloadCallback {

	public void onProgressChanged(long downloadLen, long totalLen);

	/**
	 * downLen is the expected total length. Returning null stops the download without success; it
	 * is reported through onSocketError unless the task was cancelled.
	 */
	public RandomAccessFile createFile(long downLen) throws SDUnavailableException, SDNotEnouchSpaceException;

	public void successDownloadCallback();

	public void canceledCallback();

	public void pausedCallback();

	public void startDownloadCallback();

}
