package com.talnodex.util.task;

import android.os.AsyncTask;

/**
 * 在线程池中并行执行的AsyncTask
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final BaseAsyncTask<Params, Progress, Result> start(Params... params) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        return this;
    }
}
