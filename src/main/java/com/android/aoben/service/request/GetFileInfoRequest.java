/*
 * Helper request for DownloadFileRequest. It holds a fileInfo string, sends an empty parameter
 * list and accepts any reply without parsing it. Connection errors are logged and passed to the
 * owning download request when there is one.
 */
package com.android.aoben.service.request;

import android.os.Handler;

import com.android.aoben.tools.LogX;
import com.android.aoben.tools.json.JSONException;
import com.android.aoben.tools.json.JSONObject;

import java.util.ArrayList;

public class GetFileInfoRequest extends JSONRequest{
	private String fileInfo = "";
	/**
	 * Stays null when the handler constructor is used, so connection errors are then only logged.
	 */
	DownloadFileRequest downReq;
	
	public GetFileInfoRequest(Handler handler, String httpUrl) {
		super(handler, httpUrl);
	}

	public GetFileInfoRequest(DownloadFileRequest req, String httpUrl) {
		super(httpUrl);
		downReq = req;
	}

	public String getFileInfo() {
		return fileInfo;
	}

	public void setFileInfo(String fileInfo) {
		this.fileInfo = fileInfo;
	}


	@Override
	protected boolean parseJSONResponse(JSONObject json) throws JSONException {
		return true;
	}

	@Override
	protected void appendMainBody() {
		this.paramsters = new ArrayList<>();
	}

	@Override
	public void onConnError(int errorCode, String errorMsg) {
		LogX.trace("GetFileInfoRequest", "onConnError "+ httpRequestUrl + errorMsg);
		if (downReq != null) {
			downReq.onConnError(errorCode, errorMsg);
		}
	}

}
