package com.android.aoben.tools.threadpool;

import java.util.TimerTask;

/**
 * 任务接口，runTask方法即为具体任务，使用时需要实现该接口
 */
public interface TaskObject {
	// 任务执行成功
	public static final int RESPONSE_SUCCESS = 0;
	// 任务调度异常（任务在等待执行时出现超时）
	public static final int RESPONSE_TIMEOUT_ONRUN = 1;
	// 任务执行超时
	public static final int RESPONSE_TIMEOUT_RUNNING = 2;

	/**
	 * 具体任务实现方法，需要开发者实现，注意处理好方法中抛出的异常
	 * @throws InterruptedException 异常
	 */
	public void runTask() throws InterruptedException;

	/**
	 * 任务执行过程中通知业务层的回调方法
	 * @param response 任务执行的结果
	 */
	public void onTaskResponse(int response);

	/**
	 * 任务取消回调
	 */
	public void onCancelTask();

	/**
	 * 设置超时任务，用于启动任务超时监控计时器
	 * @param timeoutTask 超时执行任务
	 */
	public void setTimeoutTask(TimerTask timeoutTask);

	/**
	 * 启动超时监控任务
	 */
	public void startTimeoutTimer();

	/**
	 * 停止超时监控任务
	 */
	public void stopTimeoutTimer();
}
