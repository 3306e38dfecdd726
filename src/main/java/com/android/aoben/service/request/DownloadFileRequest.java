/*
 * Downloads one DownloadItem and reports its state to the handler. initDownload first runs a
 * GetFileInfoRequest for infoReqUrl. startDownload then points this request at the given URL and
 * stores the started task on the item. The download callbacks send the item under a status code
 * and then call clearRequest, which drops the item and cancels the connection task. An item must
 * be set before startDownload or any callback that reads it.
 */
package com.android.aoben.service.request;

import android.content.SharedPreferences;
import android.util.Log;

import com.android.aoben.exception.NotEnouchSpaceException;
import com.android.aoben.exception.SDNotEnouchSpaceException;
import com.android.aoben.exception.SDUnavailableException;
import com.android.aoben.fusion.FusionCode;
import com.android.aoben.model.DownloadItem;
import com.android.aoben.service.connection.ConnectionTask;
import com.android.aoben.service.connection.DownloadTask;
import com.android.aoben.service.connection.IDownloadCallback;
import com.android.aoben.service.data.FileHelper;
import com.android.aoben.tools.LogX;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class DownloadFileRequest extends Request implements IDownloadCallback {
	private DownloadItem item;
	GetFileInfoRequest getUrlReq;
	private String infoReqUrl;
	private SharedPreferences sharedPreferences;
	private boolean isImg=false;
	
	public DownloadFileRequest(DownloadItem item) {
		super(null, item.url);
		this.item = item;
	}
	
	public DownloadFileRequest(String url){
		super(url);
		this.infoReqUrl = url;
	}

	public DownloadFileRequest(String url, int httpType,boolean isImg,SharedPreferences sharedPreferences){
		super(url);
		this.setHttpType(httpType);
		this.infoReqUrl = url;
		this.isImg = isImg;
		this.sharedPreferences = sharedPreferences;
	}
	
	public void setItem(DownloadItem item) {
		this.item = item;
	}
	
	/**
	 * Example: (100, 500) puts "bytes=100-500" under the RANGE header.
	 */
	public void setBreakPointHeader(long startByteIndex,long endByteIndex){
		StringBuffer breakPointStr = new StringBuffer("bytes=");
		breakPointStr.append(startByteIndex);
		breakPointStr.append("-");
		breakPointStr.append(endByteIndex);
		header.put("RANGE", breakPointStr.toString());
	}
	
	public void initDownload(String fileInfo){
		// Built with this request as its owner, so its connection errors come back through
		// onConnError here.
		getUrlReq = new GetFileInfoRequest(this, infoReqUrl);
		getUrlReq.setFileInfo(fileInfo);
		getUrlReq.setHandler(handler);
		getUrlReq.getJSONResponse();
	}
	
	public void startDownload(String url){
		this.httpRequestUrl = url;
		// Uses item, so the item constructor or setItem must have run first.
		item.setTaskHandle(getJSONResponse());
		getUrlReq = null;
	}
	
	@Override
	protected ConnectionTask createConnectionTask() {
		Log.d("DownloadFileRequest","---------createConnectionTask()-----------");
		ConnectionTask task = new DownloadTask(this, this.httpRequestUrl);
		long bp = 0;
		if (bp != 0 && bp < item.fileSize) {
			task.setBreakPoint(bp);
			setBreakPointHeader(bp, item.fileSize);
		} else if (bp != 0 && bp >= item.fileSize) {// 本地文件超出了要下载的文件
			FileHelper.deleteFile(item.savePath);
		}
		// Each new task puts the item back to DOWN_WAIT with dateDistance at zero.
		item.setStatus(FusionCode.DOWN_WAIT);
		item.dateDistance = 0;
		return task;
	}
	
	@Override
	public void onConnError(int errorCode, String errorMsg) {
		 // The handler can be null when a URL-only constructor was used, so the send is guarded.
		 if(handler!=null) handler.sendMessage(handler.obtainMessage(
		 FusionCode.NETWORK_ERROR, fusionCode, 0, item));
		 clearRequest();
	}
	
	@Override
	public void onTimeOut(int errorCode, String errorMsg) {//超时
		 if(handler!=null) handler.sendMessage(handler.obtainMessage(
		 FusionCode.NETWORK_TIMEOUT_ERROR, fusionCode, 0, item));
		 clearRequest();
	}
	
	@Override
	public void onError(int errorCode, String errorMsg) {
		 // The error code itself becomes the message what. createFile's low-space case therefore
		 // arrives as FusionCode.LOW_MEMORY.
		 if(handler!=null) handler.sendMessage(handler.obtainMessage(
		 errorCode, fusionCode, 0, item));
		 clearRequest();
	}
	
	@Override
	public void canceledCallback() {
		 clearRequest();
	}

	@Override
	public void onProgressChanged(long currentLength, long totalLength) {
		// Every progress report overwrites fileSize with the reported total and switches the
		// status to DOWN_PROCESSING once.
		item.fileSize = totalLength;
		item.downLen = currentLength;
		if (item.getStatus() != FusionCode.DOWN_PROCESSING)
			item.setStatus(FusionCode.DOWN_PROCESSING);
		handler.sendMessage(handler.obtainMessage(FusionCode.DOWN_PROCESSING, item));
	}
	
	/**
	 * Leaves no item behind, so setItem is needed before this request is used again.
	 */
	private void clearRequest() {
		item=new DownloadItem();
		item=null;
		if (this.connectTask != null) {
			super.cancelRequestTask();
		}
	}
	
	@Override
	public void pausedCallback() {
		// The pause message is sent before clearRequest so that it still carries the item.
		handler.sendMessage(handler.obtainMessage(FusionCode.DOWN_PAUSE, item));
		clearRequest();
	}
	
	@Override
	public void startDownloadCallback() {
		handler.sendMessage(handler.obtainMessage(7, item));
	}

	@Override
	public void successDownloadCallback() {
		
			// For image downloads, the info URL is committed to the preferences under "url" before
			// the success message is sent.
			if(isImg){
				if(sharedPreferences !=null){
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("url",infoReqUrl);
					editor.commit();
				}
			}
			if (handler != null)
				handler.sendMessage(handler.obtainMessage(FusionCode.DOWN_SUCCESS, item));
			clearRequest();

	}
	
	@Override
	protected void appendMainBody() {
		this.paramsters = new ArrayList<>();
		
	}

	@Override
	public RandomAccessFile createFile(long fileLenght) throws SDUnavailableException, SDNotEnouchSpaceException {
		RandomAccessFile instance = null;
		try {
				// Example: "/sdcard/dl/a.apk" becomes "/sdcard/dl/". With no "/" present,
				// lastIndexOf gives -1 and the directory is empty.
				String temp = item.savePath;
				temp = temp.substring(0, temp.lastIndexOf("/") + 1);
				String filePath = FileHelper.selectFileSavaPath(fileLenght, temp);
				File tempFile = FileHelper.createDownloadFile(filePath,item.saveName);
				instance = new RandomAccessFile(tempFile, "rw");
		} catch (IOException e) {
			LogX.trace("ConnectionTask:  ", e.getMessage());
		}catch (NotEnouchSpaceException e) {
			this.onError(FusionCode.LOW_MEMORY, "NotEnoughSpaceException");
			LogX.trace("ConnectionTask:  ", e.getMessage());
		}
		return instance;
	}
}
