/*
 * Runs Callable tasks on the shared cached pool and hands the results back through the BaseView.
 * executeWithCallback posts a Runnable that calls the ResultCallback. executeWithMessage obtains a
 * message from the BaseView, carrying the given code and the result, and sends it. When a task
 * throws, the exception is printed and logged, and neither a callback nor a message is delivered.
 * The HTTP client is taken from the application singleton in the constructor, so that instance
 * must already exist when a runner is built.
 */
package com.talnodex.base.task;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.log.Logger;
import com.loopj.android.http.AsyncHttpClient;

import java.util.concurrent.Callable;

/**
 * 异步任务执行;
 */
public class AsyncTaskRunner {
    protected AsyncHttpClient httpClient;
    protected BaseView mHandler;

    public AsyncTaskRunner(BaseView handler) {
        httpClient = SOSApplication.getInstance().getHttpClient();
        mHandler = handler;
    }

    public <T> void executeWithCallback(final Callable<T> task, final ResultCallback<T> callback) {
        // A null task fails at once on the caller's thread rather than inside the pool.
        if (task == null) throw new NullPointerException("task can't be null!");
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = task.call();
                    // If the handler or the callback is null, the result is still computed but
                    // then discarded.
                    if (null != mHandler && null != callback) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(result);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("BaseLogicManager", "doInBackground found exception=" + e.getMessage());
                }
            }
        });
    }

    public <T> void executeWithMessage(final Callable<T> task, final int what) {
        if (task == null) throw new NullPointerException("task can't be null!");
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = task.call();
                    // Without a handler the result is dropped, and no message is sent.
                    if (null != mHandler)
                        mHandler.obtainMessage(what, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("BaseLogicManager", "doInBackground found exception=" + e.getMessage());
                }
            }
        });
    }
}
