package com.talnodex.im.utils;

import com.talnodex.util.task.BaseAsyncTask;

/**
 * 后台执行、结果回到主线程的任务
 */
public abstract class BackgroundTask<Params, Progress, Result> extends BaseAsyncTask<Params, Progress, Result> {
}
