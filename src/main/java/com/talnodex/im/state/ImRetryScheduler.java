/*
 * Drives the chat sign-in as a chain of tasks, one per ImStatus, run on the IO pool. Each task
 * that succeeds records the next status in ImStatusHolder and submits the matching task with the
 * same callback, so one callback follows the whole chain to ImFinishTask. retry wraps a caller's
 * callback so that a failing step schedules another start on the main thread after a growing
 * delay, resuming from whatever status is stored at that moment.
 */
package com.talnodex.im.state;

import android.os.Handler;
import android.os.Looper;

import com.talnodex.base.ThreadPools;
import com.talnodex.im.state.task.ImFinishTask;
import com.talnodex.im.state.task.ImHqLoadTask;
import com.talnodex.im.state.task.ImHxLoadTask;
import com.talnodex.im.state.task.ImLoginTask;
import com.talnodex.im.state.task.ImTask;
import com.talnodex.im.state.task.ImUserStateTask;

import java.util.concurrent.Executor;

public class ImRetryScheduler {

    private static volatile ImRetryScheduler instance;

    /**
     * Allows attempts with counts 0 to maxCount-1, ten from restartWith. Delay is the square of
     * half the count times ten seconds: counts 0 and 1 wait 0 ms, 2 and 3 wait 10 s, 8 and 9 wait
     * 160 s.
     */
    private RetryPolicy policy = new RetryPolicy() {
        @Override
        public boolean shouldRetry(int retryCount, int maxCount) {
            // 最多重试10次
            return retryCount < maxCount;
        }

        @Override
        public long getDelay(int retryCount, int maxCount) {
            // 重试不超过4分钟
            return (long) (retryCount / 2) * (retryCount / 2) * 10_000;
        }
    };

    public static ImRetryScheduler getInstance() {
        if (instance == null) {
            synchronized (ImRetryScheduler.class) {
                if (instance == null) {
                    instance = new ImRetryScheduler();
                }
            }
        }
        return instance;
    }

    private ImRetryScheduler() {

    }

    /**
     * 使用当前状态启动任务调度
     */
    public void start(ImStateCallback callback) {
        startFrom(callback, ImStatusHolder.getInstance().getStatus());
    }

    /**
     * 从指定状态启动任务调度
     */
    public void startFrom(ImStateCallback callback, ImStatus status) {
        // Writes the status straight into the holder, so ImStateManager.setStatus, with its events
        // and retry check, is not triggered.
        ImStatusHolder.getInstance().setStatus(status);
        execute(ThreadPools.getIoPool(), callback, status);
    }

    /**
     * 使用指定的线程池从指定状态启动任务调度
     */
    public void execute(Executor executor, ImStateCallback callback, ImStatus status) {
        executor.execute(TaskFactory.createTask(status).setCallback(callback));
    }

    public void restart() {
        restartWith(null);
    }

    public void restartWith(ImStateCallback callback) {
        retry(new Handler(Looper.getMainLooper()), 0, 10, policy, callback);
    }

    public void retry(final Handler handler,
                      final int retryCount,
                      final int maxCount,
                      final RetryPolicy policy,
                      final ImStateCallback callback) {

        // Out of attempts: the caller hears a single onFailure and nothing more is scheduled.
        if (!policy.shouldRetry(retryCount, maxCount)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        final ImStateCallback retryCallback = new ImStateCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                // The delay uses the count of the attempt that just failed, so the first failure
                // retries at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retry(handler, retryCount + 1, maxCount, policy, callback);
                    }
                }, policy.getDelay(retryCount, maxCount));
            }
        };
        // Starts from the status the holder holds now, so a retry resumes at the failed step
        // unless that step reset the status.
        start(retryCallback);
    }

    private static class TaskFactory {
        private static ImTask createTask(ImStatus status) {
            ImTask task;
            // Each status maps to the task that moves it forward; HQ_LOADED leads to ImFinishTask.
            switch (status) {
                case LOGOUT:
                    task = new ImUserStateTask();
                    break;
                case USER_STATE_CHECKED:
                    task = new ImLoginTask();
                    break;
                case HX_LOGIN:
                    task = new ImHxLoadTask();
                    break;
                case HX_LOADED:
                    task = new ImHqLoadTask();
                    break;
                case HQ_LOADED:
                    task = new ImFinishTask();
                    break;
                default:
                    throw new IllegalArgumentException("unknown im status");
            }
            return task;
        }
    }
}
