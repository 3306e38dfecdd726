/*
 * Downloads a file, resumable from the inherited breakpoint offset, on a static queue sized by
 * FusionField.maxDownloadCount. doTask signals start, runs the inherited request and then reports
 * success. The overridden readResponseData passes the response to readDownloadData, which works
 * out the expected length, asks the IDownloadCallback for a RandomAccessFile, writes each chunk
 * through FileHelper and ticks progress each second. Cancel, pause, a missing SD card and short
 * reads end as InterruptedException, which the handler overrides route to canceledCallback or
 * pausedCallback when those flags are set.
 */
package com.android.aoben.service.connection;

import android.util.Log;

import com.android.aoben.exception.SDNotEnouchSpaceException;
import com.android.aoben.exception.SDUnavailableException;
import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.service.data.FileHelper;
import com.android.aoben.tools.LogX;
import com.android.aoben.tools.StringUtil;
import com.android.aoben.tools.threadpool.TaskHandle;
import com.android.aoben.tools.threadpool.TaskQueue;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONException;

public class DownloadTask extends ConnectionTask {

	private static final String TAG = "DownloadTask";
	/**
	 * Static and shared by all download tasks; built by the constructor or by updateMaxCount,
	 * whichever runs first.
	 */
	protected static TaskQueue downloadQueue;
	/**
	 * Set true only after the whole body is written with no cancel or pause flagged; doTask resets
	 * it on each run.
	 */
	protected boolean isDownloadSuccess = false;

	Timer timerRead;

	public DownloadTask(IHttpCallback downloadCallback, String httpUrl) {
		super(downloadCallback);
		this.httpUrl = httpUrl;
		if (downloadQueue == null) {
			downloadQueue = new TaskQueue(FusionField.maxDownloadCount);
		}
	}

	@Override
	protected void doTask() throws Exception, Error {
		Log.d(TAG, "------doTask()------");
		isDownloadSuccess = false;
		startDownloadCallback();
		// successDownloadCallback runs only if this returns without throwing.
		super.doTask();
		successDownloadCallback();

	}

	@Override
	protected void readResponseData(HttpResponse httpResponse)
			throws Exception, IOException, InterruptedException,
			UnsupportedEncodingException, JSONException {
		super.readResponseData(httpResponse);
		readDownloadData(fileLenght, httpResponse);

	}

	private void readDownloadData(long length, HttpResponse httpResponse)
			throws IOException, InterruptedException {

		// Stops the inherited timeout timer before the body is read.
		stopTimeoutTimer();
		Header lengthHeader = httpResponse.getLastHeader("Content-Length");
		String contentLenrString = lengthHeader == null ? null : lengthHeader.getValue();
		if (contentLenrString != null && contentLenrString.length() > 0) {
			try {
				contentLen = Long.parseLong(contentLenrString.trim());
				LogX.trace("readDownloadData", "contentLen:" + contentLen);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else {
			Header rangeHeader = httpResponse.getFirstHeader("content-range");
			String contentRange = rangeHeader == null ? null : rangeHeader.getValue();
			LogX.trace("contentRange", "contentRange:" + contentRange);
			// Without Content-Length, contentLen is the total after '/' in content-range minus
			// breakpoint: "bytes 1000-4999/5000" with breakpoint 1000 gives 4000.
			if (contentRange != null) {
				contentLen = Long.parseLong(StringUtil
						.split2(contentRange, "/")[1])
						- breakpoint;
			}

		}

		long isLen = 0;
		long dataLen = length;
		try {
			isLen = is.available();
			LogX.trace("readDownloadData", " fileLenght:" + length
					+ " conentLen:" + contentLen + " isLen:" + isLen);
			// dataLen becomes the largest of fileLenght, contentLen and is.available(); with 0,
			// 4000 and 8192 it is 8192.
			if (dataLen <= contentLen) {
				dataLen = contentLen;
			}
			if (dataLen <= isLen) {
				dataLen = isLen;
			}
			LogX.trace("a: ", "breakpoint: " + breakpoint + " totalLen: "
					+ (breakpoint + dataLen));
			// First progress report starts at breakpoint, so a resumed download does not restart
			// from zero.
			setDataLength(breakpoint, breakpoint + dataLen);

			// 创建临时缓存区（256k）
			byte[] buff = new byte[256 * 1024];
			Log.d(TAG, "dataLen------------->" + dataLen);
			// 创建本地下载文件（设置断点标识）
			file = ((IDownloadCallback) httpCallback).createFile(dataLen);
			// A null file ends the read with an IOException, so no success is reported.
			if (file == null) {
				throw new IOException();
			}

			timerRead = new Timer();
			timerTask = new TimerTask() {

				@Override
				public void run() {

					if (canceled || paused) {
						return;
					}
					setDataLength(breakpoint + downLen, breakpoint + contentLen);
				}
			};
			timerRead.schedule(timerTask, 0, 1000);

			while (true) {
				int buffLen = is.read(buff);
				if (buffLen == -1) {
					// End of stream counts as success only when the bytes written equal dataLen
					// exactly; otherwise the download ends as an interruption.
					if (dataLen != downLen) {
						throw new InterruptedException();
					} else {
						break;
					}
				} else if (canceled || paused) {
					throw new InterruptedException();
				}

				if (buffLen > 0) {
					if (!FusionField.sdCardIsExist) {
						throw new InterruptedException();
					}
					// Copies into an array of exactly buffLen bytes, since writeFile receives only
					// the array.
					byte[] tempBuff = new byte[buffLen];
					System.arraycopy(buff, 0, tempBuff, 0, buffLen);
					int len = FileHelper.writeFile(file, tempBuff);

					// writeFile returning -1 fails the download; otherwise downLen grows by the
					// count it returns.
					if (len == -1) {
						throw new IOException();
					} else {
						downLen += len;

						if (canceled || paused) {
							timerRead.cancel();
							throw new InterruptedException();
						}
					}
				}
			}

		} catch (IOException ex) {
			// Rethrows as a fresh IOException, so the original message is not passed on.
			throw new IOException();
		} catch (SDUnavailableException e) {
			// createFile declares both SD exceptions; responseCode records which cause occurred
			// before the task ends as an interruption.
			responseCode = FusionCode.NO_SDCARD;
			throw new InterruptedException("SDUnavailableException");
		} catch (SDNotEnouchSpaceException es) {
			responseCode = FusionCode.LOW_MEMORY;
			throw new InterruptedException("SDNotEnouchSpaceException");
		} finally {
			// The progress timer's thread ends on every way out of the read.
			if (timerRead != null) {
				timerRead.cancel();
			}
		}

		// A cancel or pause flagged after the loop still keeps isDownloadSuccess false.
		if (paused || canceled) {
			timerRead.cancel();
			throw new InterruptedException();
		}
		// 文件下载成功的状态
		timerRead.cancel();
		isDownloadSuccess = true;
	}

	/**
	 * 下载开始的回调
	 */
	private void startDownloadCallback() {
		if (httpCallback != null) {
			((IDownloadCallback) httpCallback).startDownloadCallback();
		}
	}

	protected void successDownloadCallback() {
		if (httpCallback != null) {
			// For a total under 500 KB, e.g. breakpoint 0 and contentLen 300*1024 giving 300, a
			// final progress update is sent and success follows 500 ms later on a new Timer;
			// larger totals get success at once.
			if ((breakpoint + contentLen) / 1024 < 500) {
				setDataLength(breakpoint + downLen, breakpoint + contentLen);
				Timer ptime = new Timer();
				TimerTask ptimeTask = new TimerTask() {
					@Override
					public void run() {
						((IDownloadCallback) httpCallback)
								.successDownloadCallback();
					}
				};
				ptime.schedule(ptimeTask, 500);
			} else {
				((IDownloadCallback) httpCallback).successDownloadCallback();
			}
		}
	}

	@Override
	public void onCancelTask() {
		super.onCancelTask();
		if (httpCallback != null) {
			((IDownloadCallback) httpCallback).canceledCallback();
		}
	}

	/**
	 * Sets paused itself, so later reads and timer ticks see it, then notifies the callback.
	 */
	public void onPausedTask() {
		paused = true;
		if (httpCallback != null) {
			((IDownloadCallback) httpCallback).pausedCallback();
		}
	}

	public void setDataLength(long getLength, long totalLength) {
		if (httpCallback != null) {
			((IDownloadCallback) httpCallback).onProgressChanged(getLength,
					totalLength);
		}
	}

	/**
	 * Reports the exception's toString through the inherited setError.
	 */
	protected void hanlderException(Exception ex) {
		setError(ex.toString());
	}

	@Override
	protected void handlerInterruptedIOException(Exception ex) {
		// Cancel takes priority over pause; the inherited handling runs only when neither flag is
		// set.
		if (canceled) {
			onCancelTask();
		} else if (paused) {
			onPausedTask();
		} else {
			super.handlerInterruptedIOException(ex);
		}
	}

	@Override
	protected void handlerInterruptedException(InterruptedException ex) {
		// Same routing as for interrupted I/O.
		if (canceled) {
			onCancelTask();
		} else if (paused) {
			onPausedTask();
		} else {
			super.handlerInterruptedException(ex);
		}
	}

	protected void handlerError(Error ex) {
		// Errors are not reported when the inherited timeout flag is set.
		if (!isTimeOut) {
			setError(ex.toString());
		}
	}
	
	@Override
	public TaskHandle sendTaskReq() {
		TaskHandle th = null;
		if(downloadQueue != null){
			th = downloadQueue.addTask(this);
		}
		return th;
	}

	/**
	 * Works before any DownloadTask exists: the queue is built with the configured default, then
	 * its limit is changed to newMaxCount.
	 */
	public static void updateMaxCount(int newMaxCount){
		if (downloadQueue == null) {
			downloadQueue = new TaskQueue(FusionField.maxDownloadCount);
		}
		downloadQueue.updateDownloadMaxCount(newMaxCount);
	}
}
