/*
 * Base class for the server requests. getJSONResponse checks connectivity, lets the subclass fill
 * its body through appendMainBody, and adds default headers. It then gives a ConnectionTask from
 * createConnectionTask the parameters, request type, shared timer and headers, and sends it. The
 * request registers itself as the task's IHttpCallback. When a handler is set, each failure
 * callback sends it a message whose arg1 is fusionCode, so the receiver can tell which request
 * failed.
 */
package com.android.aoben.service.request;

import android.os.Handler;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.service.connection.ConnectionTask;
import com.android.aoben.service.connection.IHttpCallback;
import com.android.aoben.tools.LogX;
import com.android.aoben.tools.json.JSONObject;
import com.android.aoben.tools.threadpool.TaskHandle;
import com.android.aoben.ui.BaseActivity;

import java.util.Hashtable;
import java.util.List;
import java.util.Timer;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

public abstract class Request implements IHttpCallback {
	private static final String TAG = "Request";

	protected ConnectionTask connectTask;

	public String httpRequestUrl = null;

	protected Hashtable<String, String> header = null;

	protected Header cheader = null;

	/**
	 * If both paramsters and paramsJson are set, only paramsters reaches the task.
	 */
	public List<NameValuePair> paramsters = null;

	public JSONObject paramsJson = null;

	private int httpType = 0;

	protected TaskHandle taskhandle = null;

	protected Handler handler;

	/**
	 * This is 0 until setFusionCode is called.
	 */
	protected int fusionCode;

	public Request(Handler handler, String interfaceUrl) {
		this.handler = handler;
		this.httpRequestUrl = interfaceUrl;
	}

	/**
	 * This constructor leaves handler null. Call setHandler before getJSONResponse, which uses the
	 * handler without a null check.
	 */
	public Request(String interfaceUrl) {
		this.httpRequestUrl = interfaceUrl;
	}

	public void setHttpType(int type) {
		this.httpType = type;
	}

	public void setHeader(Header header) {
		cheader = header;
	}

	/**
	 * Adds to any table a subclass already created, so a Cookie entry placed there is kept;
	 * entries with these same keys are overwritten.
	 */
	public void setHeader() {
		if (header == null) {
			header = new Hashtable<String, String>();
		}
		header.put("Accept-Language", "zh-cn");
		header.put("Accept", "*/*");
		header.put("Cache-Control", "no-cache");

	}

	/**
	 * Returns null when offline, after sending NETWORK_ERROR. If an exception is thrown, it
	 * returns the handle from any earlier call, or null.
	 */
	public TaskHandle getJSONResponse() {
		try {
			if (!BaseActivity.connectionState()) {
				handler.sendMessage(handler.obtainMessage(FusionCode.NETWORK_ERROR, fusionCode, 0,
						""));
				return null;
			}

			// appendMainBody must run first because it fills the paramsJson or paramsters read
			// below.
			appendMainBody();
			setHeader();

			this.connectTask = createConnectionTask();
			if (paramsters != null) {
				connectTask.paramsters = paramsters;
			} else if (paramsJson != null) {
				connectTask.paramsJson = paramsJson;
			}

			connectTask.setRequestType(httpType);
			// One Timer is created on first use and shared by every request through FusionField.
			if (FusionField.timer == null) {
				FusionField.timer = new Timer();

			}
			connectTask.setTimer(FusionField.timer);
			connectTask.setHeader(header);
			// The table headers are set first, then the single Header from setHeader(Header), if
			// there is one.
			if (cheader != null) {
				connectTask.setHeader(cheader);
			}
			connectTask.setRequestInfo(this);
			taskhandle = connectTask.sendTaskReq();
		} catch (Exception e) {

			handler.sendMessage(handler.obtainMessage(FusionCode.NETWORK_ERROR, fusionCode, 0, ""));
			e.printStackTrace();

		}
		return taskhandle;

	}

	protected abstract ConnectionTask createConnectionTask();

	protected abstract void appendMainBody();

	/**
	 * Does nothing before getJSONResponse has created a task.
	 */
	public void cancelRequestTask() {
		if (connectTask != null) {
			connectTask.cancelTask();

		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}

	@Override
	public void onTimeOut(int code, String message) {
		LogX.trace(TAG, "onTimeOut " + httpRequestUrl + " " + message);
		if (this.handler != null) {
			handler.sendMessage(handler.obtainMessage(FusionCode.NETWORK_TIMEOUT_ERROR, fusionCode, 0,
					message));
		}
	}

	@Override
	public void onConnError(int errCode, String errMsg) {
		LogX.trace(TAG, "onConnError " + httpRequestUrl + " " + errMsg);
		if (this.handler != null) {
			handler.sendMessage(handler.obtainMessage(FusionCode.NETWORK_ERROR, fusionCode, 0,
					errMsg));
		}
	}

	/**
	 * Socket errors are reported with the same code as timeouts.
	 */
	@Override
	public void onSocketError(int code, String message) {
		LogX.trace(TAG, "onSocketError " + httpRequestUrl + " " + message);
		if (this.handler != null) {
			handler.sendMessage(handler.obtainMessage(FusionCode.NETWORK_TIMEOUT_ERROR, fusionCode, 0,
					message));
		}
	}

	@Override
	public void onError(int errCode, String errMsg) {
		LogX.trace(TAG, "onError " + httpRequestUrl + errMsg);
		if (this.handler != null) {
			// Only NETWORK_BUSY keeps its own code; every other error becomes NETWORK_ERROR.
			if (errCode == FusionCode.NETWORK_BUSY) {
				handler.sendMessage(handler.obtainMessage(FusionCode.NETWORK_BUSY, fusionCode, 0,
						errMsg));
			} else {
				handler.sendMessage(handler.obtainMessage(FusionCode.NETWORK_ERROR, fusionCode, 0,
						errMsg));
			}
		} else {
			LogX.trace(TAG, "handler is null ");
		}

	}

	public void setFusionCode(int fusionCode) {
		this.fusionCode = fusionCode;
	}

}
