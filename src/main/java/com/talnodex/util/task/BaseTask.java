/*
 * Adds a static helper that runs a Runnable on AsyncTask's shared thread pool, which start also
 * uses.
 */
package com.talnodex.util.task;

import android.os.AsyncTask;

public abstract class BaseTask<Params, Progress, Result> extends BaseAsyncTask<Params, Progress, Result> {

    public static void execute(Runnable runnable) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }
}
