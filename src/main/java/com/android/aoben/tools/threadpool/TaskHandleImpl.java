/*
 * Handle for one pooled task, holding its queue, task object, worker thread and state; the thread
 * and state are set from outside through setTaskThread and setState. cancel stops the task's
 * timeout timer, asks the queue to remove or stop the task according to its state, and then drops
 * the task object.
 */
package com.android.aoben.tools.threadpool;

/**
 * TaskHandle的具体实现类
 */
public class TaskHandleImpl implements TaskHandle {
    private TaskQueue taskQueue;
    private TaskObject taskObject;
    private TaskThread taskThread;
    private int state;

    protected TaskHandleImpl(TaskQueue taskQueue, TaskObject taskObject) {
        this.taskQueue = null;
        this.taskObject = null;
        this.taskThread = null;
        this.state = TASK_STATE_INITIALIZE;
        this.taskQueue = taskQueue;
        this.taskObject = taskObject;
    }

    @Override
    public synchronized boolean cancel() {
        boolean ret = false;
        if (taskQueue == null) {
            return ret;
        }
        if (null != taskObject) {
            taskObject.stopTimeoutTimer();
        }
        // Returns true for an already cancelled or running task, or for a waiting one that
        // removeTask accepted. The queue's removeTask and terminateTaskRunning set the new state.
        switch (state) {
        case TASK_STATE_CANCEL:
            ret = true;
            break;
        case TASK_STATE_CANCELRUNNING:
            break;
        case TASK_STATE_FINISHED:
            break;
        case TASK_STATE_INITIALIZE:
            break;
        case TASK_STATE_RUNNING: {
            taskQueue.terminateTaskRunning(taskThread, this);
            taskObject.onCancelTask();
            ret = true;

            break;
        }
        case TASK_STATE_WAITING:
            ret = taskQueue.removeTask(this);
            taskObject.onCancelTask();
            break;
        }
        // Every cancel that gets past the queue check clears the task object, so getTaskObject
        // returns null afterwards. The worker thread calls cancel after a task finishes, which in
        // that state only stops the timer and clears the object.
        taskObject = null;
        return ret;
    }

    @Override
    public TaskObject getTaskObject() {
        return taskObject;
    }

    protected TaskThread getTaskThread() {
        return taskThread;
    }

    protected void setTaskThread(TaskThread taskThread) {
        this.taskThread = taskThread;
    }

    protected void setState(int state) {
        this.state = state;
    }

    @Override
    public int getState() {
        return state;
    }

}
