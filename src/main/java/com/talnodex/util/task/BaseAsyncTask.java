package com.talnodex.util.task;

import android.os.AsyncTask;

/**
 * 在线程池中并行执行的AsyncTask
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /** Runs with no arguments: doInBackground gets null, which casts to any typed array. */
    @SuppressWarnings("unchecked")
    public final BaseAsyncTask<Params, Progress, Result> start() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Params[]) null);
        return this;
    }

    @SafeVarargs
    public final BaseAsyncTask<Params, Progress, Result> start(Params... params) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        return this;
    }
}
