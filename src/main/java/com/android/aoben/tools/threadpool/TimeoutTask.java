package com.android.aoben.tools.threadpool;

import java.util.TimerTask;

/**
 * 任务超时控制类，超时时根据任务状态将其移出等待队列或中断执行
 */
public class TimeoutTask extends TimerTask {
    private TaskQueue taskQueue = null;
    private TaskHandleImpl taskHandle = null;

    protected TimeoutTask(TaskQueue taskQueue, TaskHandleImpl taskHandle) {
        this.taskQueue = taskQueue;
        this.taskHandle = taskHandle;
    }

    @Override
    public void run() {
        if (taskHandle == null || taskQueue == null) {
            return;
        }
        // The state check and the reaction hold the handle's lock, as cancel does, so a task that
        // finishes and is cancelled meanwhile is seen as finished, never with a cleared task object.
        synchronized (taskHandle) {
            // Only waiting and running tasks react. A finished or cancelled task is ignored. The task
            // is removed or interrupted before onTaskResponse reports the timeout.
            switch (taskHandle.getState()) {
            case TaskHandle.TASK_STATE_WAITING: { // 在等待状态下出队列
                taskQueue.removeTask(taskHandle);
                taskHandle.getTaskObject().onTaskResponse(TaskObject.RESPONSE_TIMEOUT_ONRUN);
                break;
            }
            case TaskHandle.TASK_STATE_RUNNING: { // 在执行状态下直接中断任务执行线程
                taskQueue.terminateTaskRunning(taskHandle.getTaskThread(), taskHandle);
                taskHandle.getTaskObject().onTaskResponse(TaskObject.RESPONSE_TIMEOUT_RUNNING);
                break;
            }
            default:
                break;
            }
        }
    }
}
