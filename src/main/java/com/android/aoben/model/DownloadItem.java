/*
 * Mutable state for one download: source, names and paths, total and downloaded byte counts, an
 * int status code, and the Android views, Handler, Notification and task handle tied to it.
 * Callers read and write the fields directly or through accessors. Only isDownloading and isPaused
 * take the syncStateCtrl lock, comparing status with FusionCode.DOWN_PROCESSING and
 * FusionCode.DOWN_PAUSE. The class has no transition logic, so the code running a download must
 * update status, downLen and fileSize itself.
 */
package com.android.aoben.model;

import android.app.Notification;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.service.request.Request;
import com.android.aoben.tools.threadpool.TaskHandle;

public class DownloadItem {

	public String from = ""; // 文件来源，是SD卡还是在线url
	public String fileMD5 = ""; // 文件的md5码
	/**
	 * Protected, unlike most fields, so subclasses reach it directly; others use getTaskHandle and
	 * setTaskHandle.
	 */
	protected TaskHandle taskhandle = null; // 下载线程处理者
	public int showType; // 要显示的类型,是否是epg下面的子文件
	public int dateDistance; // 当前时间和文件上次下载时间间隔

	public long downLen; // 已下载的长度
	private Handler handler; // 下载的handler，用来告知前端下载状态以及进度
	public long fileSize; // 文件的总大小
	public int status; // 当前状态
	public String fileDownTime; // 文件下载时间

	public String url; // 文件下载地址
	public String saveName; // 要保存到本地的文件名（不包含路径）
	public String fileName; // 要保存到本地的文件名
	public String savePath; // 保存的文件路径
	public String filePath; // 文件保存的绝对路径

	private int fileType; // 文件的类型：图片，字幕，普片....

	private ProgressBar progressBar;
	private TextView cancelText;
	private ImageView statusIcon;
	private TextView nameView;
	private TextView downRate;
	/**
	 * rate holds text for downRate to show; nothing here computes it from downLen or fileSize.
	 */
	private String rate;
	private int childIndex;
	public Request downRequest;
	public Notification notification;

	public String errMsg; // 异常时保存异常信息
	/**
	 * Public lock read by isDownloading and isPaused. Code that changes status can synchronize on
	 * this same object so that those checks see its writes.
	 */
	public Object syncStateCtrl = new Object(); // 状态同步锁

	public TaskHandle getTaskHandle() {
		return taskhandle;
	}

	public void setTaskHandle(TaskHandle taskhandle) {
		this.taskhandle = taskhandle;
	}

	public long getDownLen() {
		return downLen;
	}

	public void setDownLen(long downLen) {
		this.downLen = downLen;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * getLength and setLength are final aliases for fileSize, so both views always hold the same
	 * value.
	 */
	public final long getLength() {
		return fileSize;
	}

	public final void setLength(long length) {
		fileSize = length;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * setStatus and the public status field write without syncStateCtrl; only the two checks below
	 * take that lock.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public TextView getCancelText() {
		return cancelText;
	}

	public void setCancelText(TextView cancelText) {
		this.cancelText = cancelText;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public TextView getDownRate() {
		return downRate;
	}

	public void setDownRate(TextView downRate) {
		this.downRate = downRate;
	}

	public ImageView getStatusIcon() {
		return statusIcon;
	}

	public void setStatusIcon(ImageView statusIcon) {
		this.statusIcon = statusIcon;
	}

	public TextView getNameView() {
		return nameView;
	}

	public void setNameView(TextView nameView) {
		this.nameView = nameView;
	}

	public void setChildIndex(int childIndex) {
		this.childIndex = childIndex;
	}

	public int getChildIndex() {
		return childIndex;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public int getFileType() {
		return fileType;
	}

	public boolean isDownloading()
	{
		boolean isDownloadflag = false;
		// Returns true only when status equals FusionCode.DOWN_PROCESSING; the pause code and
		// every other value give false.
		synchronized (syncStateCtrl) {
			// 1: 正在下载
			if(status == FusionCode.DOWN_PROCESSING)
			{
				isDownloadflag = true;
			}
		}
		return isDownloadflag;
	}
	
	public boolean isPaused()
	{
		boolean isPauseflag = false;
		// Returns true only when status equals FusionCode.DOWN_PAUSE, so a running download gives
		// false here even though isDownloading is true.
		synchronized (syncStateCtrl) {
			// 4: 暂停
			if(status == FusionCode.DOWN_PAUSE)
			{
				isPauseflag = true;
			}
		}
		return isPauseflag;
	}
}
