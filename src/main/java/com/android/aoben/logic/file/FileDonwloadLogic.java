/*
 * Starts file downloads from one lazily created instance, describing each file as a DownloadItem
 * with its name, source, target path and UI handler, paired with a DownloadFileRequest. The latest
 * item is kept in tempItem, the only task cancelTask can reach, so each new download replaces the
 * previous cancel target.
 */
package com.android.aoben.logic.file;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.ServerInfo;
import com.android.aoben.model.DownloadItem;
import com.android.aoben.service.data.FileHelper;
import com.android.aoben.service.request.DownloadFileRequest;

/**
 * 文件下载逻辑
 *
 */
public class FileDonwloadLogic {

	/**
	 * 单例模式-懒汉模式
	 */
	private static FileDonwloadLogic instance = null ;

	private FileDonwloadLogic(){

	}

	public static FileDonwloadLogic getInstance(){
		if(instance == null){
			instance = new FileDonwloadLogic();
		}
		return instance ;
	}

	/**
	 * 处理请求
	 * 
	 * @param name
	 *            下载文件名
	 * @param filesPaths
	 *            文件所在路径
	 * @param handler
	 *            UI更新
	 * @param savePath
	 *            保存路径
	 */
	public synchronized void downloadFile(String name, String filesPaths,
			Handler handler, String savePath) {
		// A null source path makes the call do nothing at all.
		if (filesPaths != null) {
			// 进行下载操作
			DownloadItem downItem = new DownloadItem();
			downItem.fileName = name;
			downItem.filePath = filesPaths;
			downItem.saveName = downItem.fileName;
			// savePath is joined to the name with no separator, so "/sdcard/app/" plus "a.apk"
			// gives "/sdcard/app/a.apk".
			downItem.savePath = savePath + downItem.saveName;
			downItem.setHandler(handler);
			downItem.setStatus(FusionCode.DOWN_WAIT);
			tempItem = downItem;
			DownloadFileRequest dfr = new DownloadFileRequest(
					ServerInfo.APKDOWNLOADURL);
			dfr.setHandler(handler);
			dfr.setFusionCode(5000);
			dfr.setItem(downItem);
			tempItem.downRequest = dfr;
			// The path is wrapped as a one-element JSON array, so "files/a.apk" is sent as
			// ["files/a.apk"].
			dfr.initDownload("[\"" + tempItem.filePath + "\"]");
		}
	}
	
	public void downloadUpdateFile(String name,String url,Handler handler,String savePath,int dialogCode,boolean isAutoHidden,SharedPreferences sp) {
		Log.d("downloadUpdateFile", "-----------downloadUpdateFile--------------");
		// Null, empty or blank URLs ("  " trims to length 0) send message 1001 and return before
		// any file is touched.
		if(url==null||url.trim().length()<=0){
			handler.sendMessage(handler.obtainMessage(1001));
			return;
		}
		DownloadItem downItem = new DownloadItem();
		downItem.fileName = name;

		downItem.saveName = name;
		downItem.url = url;
		// Any existing file at the target path is deleted before the new request is created.
		FileHelper.deleteFile(savePath+downItem.saveName);
		Log.d("downloadUpdateFile", ""+savePath+downItem.saveName);
		downItem.savePath = savePath + downItem.saveName;
		downItem.setHandler(handler);

		tempItem = downItem;
		DownloadFileRequest dfr = new DownloadFileRequest(url,dialogCode,isAutoHidden,sp);
		dfr.setItem(downItem);
		dfr.setHandler(handler);
		// The handle returned here is what cancelTask later cancels.
		tempItem.setTaskHandle(dfr.getJSONResponse());
	}
	DownloadItem tempItem;
	
	public void cancelTask(){
		// A null tempItem means no download has started, and the call does nothing.
		if(tempItem!=null)
			tempItem.getTaskHandle().cancel();
	}
}
