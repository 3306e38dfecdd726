package com.android.aoben.tools.threadpool;

/**
 * getState returns one of these codes. TaskHandleImpl.cancel and TimeoutTask.run branch on each
 * value, so a new code needs handling in both.
 */
public interface TaskHandle {
    public static final int TASK_STATE_INITIALIZE = 0; // 任务初始状态
    public static final int TASK_STATE_WAITING = 1; // 任务处于等待状态
    public static final int TASK_STATE_RUNNING = 2; // 任务处于执行状态
    public static final int TASK_STATE_FINISHED = 3; // 任务执行完成
    public static final int TASK_STATE_CANCEL = 4; // 任务处于取消状态
    public static final int TASK_STATE_CANCELRUNNING = 5; // 在运行中任务被取消
    /**
     * 取消任务执行
     * 
     * @return true表示取消命令发送成功
     */
    public boolean cancel();

    /**
     * 获取任务执行状态
     * 
     * @return TASK_STATE_INITIALIZE 任务初始状态 TASK_STATE_WAITING 任务处于等待状态 TASK_STATE_RUNNING 任务处于执行状态
     *         TASK_STATE_FINISHED 任务执行完成 TASK_STATE_CANCEL 任务已经被取消 TASK_STATE_CANCELRUNNING 在运行中任务被取消
     */
    public int getState();

    public TaskObject getTaskObject();
}
