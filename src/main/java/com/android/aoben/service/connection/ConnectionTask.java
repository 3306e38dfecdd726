/*
 * runTask does the work on a TaskQueue thread, while cancelTask, onCancelTask and onTaskResponse
 * arrive from other threads. They meet through the volatile flags canceled and isTimeOut and the
 * volatile httpRequest, which abortRequest uses to break a blocking call. URL, type, parameters,
 * headers and timer must be set before the task runs, as doTask reads them only then. Subclasses
 * consume is in readResponseData or readErrorResponse.
 */
package com.android.aoben.service.connection;

import android.util.Log;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.service.request.Request;
import com.android.aoben.tools.json.JSONObject;
import com.android.aoben.tools.threadpool.TaskHandle;
import com.android.aoben.tools.threadpool.TaskObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * One HTTP exchange run as a task on a TaskQueue. Type 0 (the default) POSTs the form
 * paramsters (application/x-www-form-urlencoded, UTF-8) or, when there is none, paramsJson as
 * text (application/json; charset=UTF-8); type 1 GETs. A 2xx response goes to readResponseData,
 * any other to readErrorResponse. Failures reach the IHttpCallback: connect failures onConnError
 * (500), timeouts onTimeOut (520), other socket errors onSocketError (520), anything else
 * onError. Nothing is reported after cancelTask or once a timeout has been reported.
 */
public abstract class ConnectionTask implements TaskObject {
	private static final String TAG = "ConnectionTask";
	/** 请求类型：POST */
	private static final int TYPE_POST = 0;
	/** 请求类型：GET */
	private static final int TYPE_GET = 1;

	/**
	 * Form fields for a POST; when set, paramsJson is ignored.
	 */
	public List<NameValuePair> paramsters = null;
	public JSONObject paramsJson = null;

	protected IHttpCallback httpCallback;
	protected String httpUrl;
	/**
	 * In milliseconds; the same value delays the timeout task and bounds each HttpClient wait.
	 */
	protected int timeout = FusionField.MAX_CONNECTION_TIMEOUT;
	/**
	 * Set by openEntity from the response body and closed in close once the run ends.
	 */
	protected InputStream is;
	protected long fileLenght;
	protected long contentLen;
	protected long downLen;
	protected long breakpoint;
	/**
	 * Volatile because cancelTask and onCancelTask set it on other threads while runTask reads it.
	 */
	protected volatile boolean canceled = false;
	protected volatile boolean paused = false;
	/**
	 * Set only through markTimeOut; once true, canReport blocks every further callback.
	 */
	protected volatile boolean isTimeOut = false;
	protected int responseCode;
	/** 子类的进度定时任务，任务结束时取消 */
	protected TimerTask timerTask;
	protected RandomAccessFile file;

	private int requestType = TYPE_POST;
	private Timer timer;
	private TimerTask timeoutTask;
	/**
	 * A TimerTask can be scheduled only once, so a second startTimeoutTimer must not reach
	 * Timer.schedule again.
	 */
	private boolean timeoutStarted = false;
	private Hashtable<String, String> headers;
	private Header header;
	private Request requestInfo;
	/**
	 * Volatile so abortRequest on another thread sees the request that doTask is executing.
	 */
	private volatile HttpRequestBase httpRequest;
	private CloseableHttpClient httpClient;
	private CloseableHttpResponse httpResponse;

	protected ConnectionTask(IHttpCallback httpCallback) {
		this.httpCallback = httpCallback;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	/**
	 * Without a timer, startTimeoutTimer does nothing and only the HttpClient timeouts apply.
	 */
	public void setTimer(Timer timer) {
		this.timer = timer;
	}

	public void setHeader(Hashtable<String, String> headers) {
		this.headers = headers;
	}

	/**
	 * A header sent besides those of the table.
	 */
	public void setHeader(Header header) {
		this.header = header;
	}

	public void setRequestInfo(Request requestInfo) {
		this.requestInfo = requestInfo;
	}

	public void setBreakPoint(long breakpoint) {
		this.breakpoint = breakpoint;
	}

	/**
	 * Queues the task; the handle it returns can cancel it.
	 */
	public abstract TaskHandle sendTaskReq();

	/**
	 * Stops the task without calling back.
	 */
	public void cancelTask() {
		// The flag comes first so a run ending after the abort reports nothing; a still pending
		// timeout task is cancelled so it cannot fire onTimeOut.
		canceled = true;
		stopTimeoutTimer();
		abortRequest();
	}

	@Override
	public void onCancelTask() {
		// Marks the task cancelled so runTask returns at once if it has not started, and aborts a
		// request in flight.
		canceled = true;
		abortRequest();
	}

	@Override
	public void setTimeoutTask(TimerTask timeoutTask) {
		this.timeoutTask = timeoutTask;
	}

	@Override
	public void startTimeoutTimer() {
		try {
			if (timer != null && timeoutTask != null && !timeoutStarted) {
				timeoutStarted = true;
				timer.schedule(timeoutTask, timeout);
			}
		} catch (Exception e) {
			Log.e(TAG, "startTimeoutTimer: " + e);
		}
	}

	@Override
	public void stopTimeoutTimer() {
		if (timeoutTask != null) {
			timeoutTask.cancel();
		}
	}

	/**
	 * A timeout while waiting or running aborts the request and reports onTimeOut. Runs on the
	 * shared timer, so nothing may escape.
	 */
	@Override
	public void onTaskResponse(int response) {
		if (response == RESPONSE_SUCCESS) {
			return;
		}
		try {
			// The runner thread may meet the same timeout as an InterruptedIOException;
			// markTimeOut lets only one of the two report it.
			if (markTimeOut()) {
				// Aborting makes the blocked execute or read in runTask throw; with isTimeOut now
				// set, that exception reports nothing.
				abortRequest();
				if (httpCallback != null) {
					httpCallback.onTimeOut(FusionCode.NETWORK_TIMEOUT_ERROR, "timeout after " + timeout + " ms");
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, "onTaskResponse: " + e);
		}
	}

	@Override
	public void runTask() throws InterruptedException {
		// A task cancelled while still queued ends here before anything is opened, so no cleanup
		// is needed.
		if (canceled) {
			return;
		}
		try {
			doTask();
		} catch (InterruptedIOException e) {
			// Connect and socket timeouts are InterruptedIOException subclasses, so they land here
			// as a timeout, ahead of the IOException branch.
			handlerInterruptedIOException(e);
		} catch (InterruptedException e) {
			handlerInterruptedException(e);
		} catch (ConnectException e) {
			if (canReport()) {
				// ConnectException and UnknownHostException are IOExceptions too, so both branches
				// must stay above the generic one.
				httpCallback.onConnError(FusionCode.NETWORK_ERROR, e.toString());
			}
		} catch (UnknownHostException e) {
			if (canReport()) {
				httpCallback.onConnError(FusionCode.NETWORK_ERROR, e.toString());
			}
		} catch (IOException e) {
			if (canReport()) {
				// Any other I/O failure, including the one an abort causes, which canReport then
				// silences.
				httpCallback.onSocketError(FusionCode.NETWORK_TIMEOUT_ERROR, e.toString());
			}
		} catch (Exception e) {
			hanlderException(e);
		} catch (Error e) {
			handlerError(e);
		} finally {
			// Runs on every exit past the cancel check: stops both timers, then releases response,
			// stream, file and client.
			stopTimeoutTimer();
			if (timerTask != null) {
				timerTask.cancel();
			}
			close();
		}
	}

	/**
	 * Sends the request and hands the response on by its status.
	 */
	protected void doTask() throws Exception, Error {
		HttpRequestBase request;
		if (requestType == TYPE_GET) {
			request = new HttpGet(httpUrl);
		} else {
			HttpPost post = new HttpPost(httpUrl);
			if (paramsters != null) {
				post.setEntity(new UrlEncodedFormEntity(paramsters, "UTF-8"));
			} else if (paramsJson != null) {
				post.setEntity(new StringEntity(paramsJson.toString(), ContentType.create("application/json", "UTF-8")));
			}
			request = post;
		}
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				request.addHeader(entry.getKey(), entry.getValue());
			}
		}
		if (header != null) {
			request.addHeader(header);
		}
		// Bounds connecting, leasing a connection and each single wait for data, not the whole
		// exchange. The client is new for each task and closed in close; with retries off, a
		// failure reaches runTask at once.
		RequestConfig config = RequestConfig.custom().setConnectTimeout(timeout)
				.setConnectionRequestTimeout(timeout).setSocketTimeout(timeout).build();
		// no transparent gunzip: the readers need the server's Content-Length
		httpClient = HttpClients.custom().setDefaultRequestConfig(config)
				.disableContentCompression().disableAutomaticRetries().disableCookieManagement().build();
		// Published before the blocking execute so another thread can abort it during the call.
		httpRequest = request;
		httpResponse = httpClient.execute(request);
		responseCode = httpResponse.getStatusLine().getStatusCode();
		Log.d(TAG, httpUrl + " " + responseCode);
		// E.g. 200 and 204 go to readResponseData; 304, 404 and 500 go to readErrorResponse.
		if (responseCode >= 200 && responseCode < 300) {
			readResponseData(httpResponse);
		} else {
			readErrorResponse(httpResponse);
		}
	}

	/**
	 * Opens the body: is and fileLenght. Subclasses read it.
	 */
	protected void readResponseData(HttpResponse httpResponse) throws Exception {
		// openEntity is private, so an override that needs is and fileLenght must call this super
		// method first.
		openEntity(httpResponse);
	}

	/**
	 * Opens the body like readResponseData and reports the status through onError.
	 */
	protected void readErrorResponse(HttpResponse httpResponse) throws Exception {
		openEntity(httpResponse);
		// For a 404 the message is the status line, e.g. HTTP/1.1 404 Not Found, and the code is
		// 404.
		setError(httpResponse.getStatusLine().toString());
	}

	private void openEntity(HttpResponse httpResponse) throws IOException {
		HttpEntity entity = httpResponse.getEntity();
		if (entity != null) {
			is = entity.getContent();
			fileLenght = entity.getContentLength();
		}
	}

	/**
	 * Reports onError with responseCode when that is an error code (an HTTP status from 300 up,
	 * or one a subclass set), else with 500.
	 */
	protected void setError(String msg) {
		if (canReport()) {
			// E.g. an exception before any response leaves responseCode at 0, so onError gets 500.
			httpCallback.onError(responseCode >= 300 ? responseCode : FusionCode.NETWORK_ERROR, msg);
		}
	}

	protected void handlerInterruptedIOException(Exception ex) {
		if (!canceled && httpCallback != null && markTimeOut()) {
			httpCallback.onTimeOut(FusionCode.NETWORK_TIMEOUT_ERROR, ex.toString());
		}
	}

	protected void handlerInterruptedException(InterruptedException ex) {
		setError(ex.toString());
	}

	protected void handlerError(Error ex) {
		setError(ex.toString());
	}

	protected void hanlderException(Exception ex) {
		setError(ex.toString());
	}

	private boolean canReport() {
		return !canceled && !isTimeOut && httpCallback != null;
	}

	/**
	 * True for the first timeout only, so it is reported once.
	 */
	private synchronized boolean markTimeOut() {
		// Synchronized because the timer thread and the runner thread can both arrive here.
		if (isTimeOut) {
			return false;
		}
		isTimeOut = true;
		return true;
	}

	private void abortRequest() {
		HttpRequestBase request = httpRequest;
		if (request != null) {
			request.abort();
		}
	}

	/**
	 * Closes the response first, so closing the stream does not read the rest of an unfinished
	 * body.
	 */
	private void close() {
		// Each resource has its own try, so a failure closing one does not leave the later ones
		// open; the client goes last.
		try {
			if (httpResponse != null) {
				httpResponse.close();
			}
		} catch (Exception e) {
		}
		try {
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
		}
		try {
			if (file != null) {
				file.close();
			}
		} catch (Exception e) {
		}
		try {
			if (httpClient != null) {
				httpClient.close();
			}
		} catch (Exception e) {
		}
	}
}
