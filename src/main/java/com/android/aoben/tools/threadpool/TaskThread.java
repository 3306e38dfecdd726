/*
 * Worker thread that takes tasks from its TaskQueue one at a time and runs them. It leaves when
 * the queue holds more threads than its maximum, when obtainTask returns null, or when interrupted
 * while waiting. It keeps the queue's idle count: raised while waiting, lowered while a task runs,
 * lowered again on leaving, and then it removes itself from the queue.
 */
package com.android.aoben.tools.threadpool;

/**
 * 工作线程
 */
public class TaskThread extends Thread {
    private TaskQueue taskQueue = null;
    private boolean isTerminate = false;

    protected TaskThread(TaskQueue taskQueue) {
        this.taskQueue = taskQueue;
    }

    @Override
    public void run() {
        // 初始空闲线程加1
        taskQueue.increaseIdleCount();
        while (true) {
            TaskHandleImpl task;
            try {
                // Checked before each wait, so when the queue has more threads than its maximum
                // this worker leaves instead of taking more work.
                if (taskQueue.getThreadCount() > taskQueue.getMaxThreadCount()) {
                    break;
                }
                task = taskQueue.obtainTask(this);
                if (task == null) {
                    break;
                }
            } catch (InterruptedException e) {
                break;
            }
            // 有任务执行减一
            taskQueue.decreaseIdleCount();
            try {
                TaskObject taskObject = task.getTaskObject();
                if (taskObject != null) {
                    taskObject.startTimeoutTimer(); // 启动超时控制任务
                    taskObject.runTask(); // 执行任务
                    // 任务执行完毕状态
                    task.setState(TaskHandle.TASK_STATE_FINISHED);
                    // 无任务执行加1
                    taskQueue.increaseIdleCount();
                    taskObject.onTaskResponse(TaskObject.RESPONSE_SUCCESS); // 通知业务层
                    // After a normal finish this stops the timeout timer and clears the handle's
                    // task object.
                    task.cancel(); // 防止出现在运行中取消情况
                }
            } catch (InterruptedException e) {
                // An interrupt during runTask ends the thread only after setTerminate(true);
                // otherwise the thread counts itself idle again and waits for the next task.
                if (!isTerminate()) {
                    // 在运行中中断，空闲线程升一
                    taskQueue.increaseIdleCount();
                    continue;
                }
                break;
            } catch (RuntimeException e) {
                // A task that throws ends as finished; the thread goes idle (once, even when the
                // throw came after the task had finished) and takes the next task.
                e.printStackTrace();
                if (task.getState() != TaskHandle.TASK_STATE_FINISHED) {
                    task.setState(TaskHandle.TASK_STATE_FINISHED);
                    taskQueue.increaseIdleCount();
                }
                task.cancel();
            }
        }
        // 无任务执行减一
        taskQueue.decreaseIdleCount();
        // 将当前线程移除任务队列
        taskQueue.deleteThread(this);
    }

    public void setTerminate(boolean isTerminate) {
        // Both accessors lock this thread object, so a value set from another thread is seen at
        // the interrupt check.
        synchronized (this) {
            this.isTerminate = isTerminate;
        }
    }

    public synchronized boolean isTerminate() {
        return isTerminate;
    }
}
