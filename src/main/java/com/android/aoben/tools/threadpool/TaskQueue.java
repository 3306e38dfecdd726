/*
 * Handles sit in one FIFO list guarded by this queue's monitor: addTask appends and notifies,
 * obtainTask waits and removes. Only addTask starts threads, counting them in threadCount, and
 * compares the queue length with idleCount, which increaseIdleCount and decreaseIdleCount change,
 * to decide whether another is needed. Waiting tasks are cancelled by removeTask, running ones by
 * interrupting their thread.
 */
package com.android.aoben.tools.threadpool;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 任务队列：等待中的任务由最多maxThreadCount个TaskThread依次执行
 */
public class TaskQueue {
	private final LinkedList<TaskHandleImpl> tasks = new LinkedList<TaskHandleImpl>();
	private final ArrayList<TaskThread> threads = new ArrayList<TaskThread>();
	private int maxThreadCount;
	private int threadCount = 0;
	private int idleCount = 0;

	public TaskQueue(int maxThreadCount) {
		this.maxThreadCount = maxThreadCount;
	}

	/**
	 * Queues the task and starts a thread for it when no idle thread is left and the pool is not
	 * full.
	 */
	public TaskHandle addTask(TaskObject taskObject) {
		TaskHandleImpl handle = new TaskHandleImpl(this, taskObject);
		handle.setState(TaskHandle.TASK_STATE_WAITING);
		// Given before queuing so the task already has its timeout task when a thread runs it.
		taskObject.setTimeoutTask(new TimeoutTask(this, handle));
		synchronized (this) {
			tasks.add(handle);
			// One task needs one worker, so waking a single waiting thread is enough.
			notify();
			// E.g. with 3 tasks queued, 1 idle thread and 2 of 4 threads running, a third thread
			// starts.
			if (tasks.size() > idleCount && threadCount < maxThreadCount) {
				TaskThread thread = new TaskThread(this);
				// A daemon worker does not keep the process alive.
				thread.setDaemon(true);
				threads.add(thread);
				// counted before start, TaskThread compares it at once
				threadCount++;
				thread.start();
			}
		}
		return handle;
	}

	/**
	 * Waits for the next task and marks it running on the thread. Null once the thread is told
	 * to terminate.
	 */
	protected synchronized TaskHandleImpl obtainTask(TaskThread thread) throws InterruptedException {
		if (thread.isTerminate()) {
			return null;
		}
		// an interrupt left by terminateTaskRunning concerned the task that has ended
		Thread.interrupted();
		// A loop, because another thread may take the task between the notify and this thread
		// waking.
		while (tasks.isEmpty()) {
			wait();
		}
		TaskHandleImpl handle = tasks.removeFirst();
		handle.setState(TaskHandle.TASK_STATE_RUNNING);
		handle.setTaskThread(thread);
		return handle;
	}

	protected synchronized void increaseIdleCount() {
		idleCount++;
	}

	protected synchronized void decreaseIdleCount() {
		idleCount--;
	}

	protected synchronized int getThreadCount() {
		return threadCount;
	}

	protected synchronized int getMaxThreadCount() {
		return maxThreadCount;
	}

	protected synchronized void deleteThread(TaskThread thread) {
		// Counts down only when the thread was still listed, so a second call changes nothing.
		if (threads.remove(thread)) {
			threadCount--;
		}
	}

	/**
	 * Takes a waiting task off the queue; true if it was still queued.
	 */
	protected synchronized boolean removeTask(TaskHandleImpl handle) {
		handle.setState(TaskHandle.TASK_STATE_CANCEL);
		// False when a thread already took the task; the state is set to cancelled either way.
		return tasks.remove(handle);
	}

	/**
	 * Interrupts the thread running the task; the thread itself goes on with the next task.
	 */
	protected void terminateTaskRunning(TaskThread thread, TaskHandleImpl handle) {
		handle.setState(TaskHandle.TASK_STATE_CANCELRUNNING);
		if (thread != null) {
			thread.interrupt();
		}
	}

	/**
	 * Drops the waiting tasks and ends every thread.
	 */
	public synchronized void terminateAllThread() {
		// Dropped handles keep their waiting state; the interrupt makes a thread blocked in
		// obtainTask's wait throw InterruptedException.
		tasks.clear();
		for (TaskThread thread : threads) {
			thread.setTerminate(true);
			thread.interrupt();
		}
	}

	public synchronized void updateDownloadMaxCount(int maxCount) {
		// Only later addTask calls check it; running threads are not stopped when it drops.
		maxThreadCount = maxCount;
	}
}
