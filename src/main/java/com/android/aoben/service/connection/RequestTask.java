/*
 * Sends ordinary requests on a static queue limited to 3 and returns the whole body in memory. A
 * successful response first reports its Set-Cookie headers, then may set the global
 * FusionField.encoding from the Content-Type charset, then reads the body; an error response's
 * body is read the same way. Both reach the callback's onReceiveData, so the callback must
 * implement IRequestCallback.
 */
package com.android.aoben.service.connection;

import com.android.aoben.fusion.FusionField;
import com.android.aoben.tools.threadpool.TaskHandle;
import com.android.aoben.tools.threadpool.TaskQueue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONException;

public class RequestTask extends ConnectionTask {

	private static TaskQueue requestQueue;
	private static final int maxCount = 3;

	public RequestTask(IHttpCallback httpCallback, String httpUrl, int timeout) {
		super(httpCallback);
		this.httpUrl = httpUrl;
		this.timeout = timeout;
		if (requestQueue == null) {
			requestQueue = new TaskQueue(maxCount);
		}
	}

	@Override
	protected void readErrorResponse(HttpResponse httpResponse)
			throws InterruptedException, JSONException, Exception {
		super.readErrorResponse(httpResponse);
		// Error bodies go to the same onReceiveData as normal ones.
		readUserFormatData(fileLenght);
	}

	@Override
	protected void readResponseData(HttpResponse httpResponse)
			throws Exception, IOException, InterruptedException,
			UnsupportedEncodingException, JSONException {
		super.readResponseData(httpResponse);
		// 增加读取cookie（sessionID）
		if (httpResponse.containsHeader("Set-Cookie")) {
			// All Set-Cookie headers are passed together, before the body is read.
			Header[] headers = httpResponse.getHeaders("Set-Cookie");
			if (httpCallback != null) {
				((IRequestCallback) httpCallback).onReceiveSessionID(headers);
			}
		}

		// 读取header中的字符编码格式
		if (httpResponse.containsHeader("Content-Type")) {
			Header head = httpResponse.getHeaders("Content-Type")[0];
			// Only the second ';' segment is examined: "text/html; charset=UTF-8" sets encoding to
			// "UTF-8", while "text/html" leaves it unchanged.
			String[] parts = head.getValue().split(";");
			if (parts.length > 1) {
				String str = parts[1].trim();
				if (str != null && !"".equals(str) && str.contains("=")) {
					String encoding = str.split("=")[1];
					FusionField.encoding = encoding;

				}
			}
		}

		readUserFormatData(fileLenght);
	}

	private void readUserFormatData(long length) throws Exception,
			InterruptedException, UnsupportedEncodingException, JSONException {
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			byte[] d = new byte[256 * 1024];
			int ch;
			// Reads in 256 KB chunks until end of stream; a cancel seen after a read throws
			// InterruptedException, so onReceiveData is not called.
			while ((ch = is.read(d)) != -1) {
				if (!canceled) {
					bos.write(d, 0, ch);
				}
				if (canceled) {
					bos.toByteArray();
					bos.close();
					throw new InterruptedException();
				}
			}
			// An empty body is still delivered, as a zero-length array.
			byte[] data = bos.toByteArray();
			if (httpCallback != null) {
				((IRequestCallback) httpCallback).onReceiveData(data);
			}
		} finally {
			if (bos != null) {
				bos.close();
			}
		}
	}

	@Override
	public TaskHandle sendTaskReq() {
		TaskHandle th = null;
		if (requestQueue != null) {
			th = requestQueue.addTask(this);
		}
		return th;
	}
}
