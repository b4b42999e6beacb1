package com.talnodex.sync;

/**
 * One named job of a sync run. run() does the work and ends with finish(); the listener (the
 * TaskManager) hears the result and the progress under the task's name.
 */
public abstract class SyncTask2 implements Runnable {

    private final String name;
    private SyncListener listener;
    private volatile boolean canceled;

    public SyncTask2(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getTaskName() {
        return name;
    }

    public void setSyncListener(SyncListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setProgress(int progress) {
        if (listener != null) {
            listener.updateProgress(name, progress);
        }
    }

    public void finish(boolean success) {
        if (listener != null) {
            listener.finishTask(success, name);
        }
    }

    public void setFinished(boolean success) {
        finish(success);
    }
}
