/*
 * Runs a set of weighted sync tasks on a thread pool and folds their states and progress into one
 * overall state, reported to a Handler and a listener. Tasks report back through the SyncListener
 * methods or postEvent, which find the entry and pass the event to dispatchEvent; events coming
 * this way apply only to entries in WORKING. A finish event sets the entry state, then getState
 * decides whether one success or failure message goes out for the round, guarded by the notified
 * flag. Progress events recompute a weighted percentage and send it while the set is working.
 * start can be called again to rerun failed tasks, while after stop both start and postEvent do
 * nothing.
 */
package com.talnodex.sync;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.talnodex.StringResources;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 同步任务管理器
 */
public class TaskManager implements SyncListener {
    private static final String TAG = TaskManager.class.getSimpleName();

    /**
     * A cached pool makes threads as needed, so every NEW task started in one round runs at once
     * rather than in turn.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Set by stop and never cleared, so a stopped manager cannot be started again.
     */
    private boolean stopped = false;
    /**
     * Cleared at the start of each round so notifyFinished sends its final message once per round.
     */
    private boolean notified = false;

    public enum TaskState {
        NEW,//新任务
        WORKING, //正在进行
        SUCCESS,
        FAILED
    }

    /**
     * Pairs a task with its bookkeeping; state goes NEW, then WORKING, then SUCCESS or FAILED, and
     * start moves FAILED back to NEW.
     */
    private static class TaskEntry {
        private SyncTask2 task;
        private String name;
        // Volatile: tasks finishing together on their threads each read the others' states in getState.
        private volatile TaskState state;
        /**
         * Relative share of this task in computeProgress; the constructor always overwrites this
         * default.
         */
        private int weight = 10;//权重
        /**
         * Last percentage received through a type 9 event, forced to 100 when the task succeeds.
         */
        private int progress = 0;//进度
        private long startTime;

        public TaskEntry(int weight, String name, SyncTask2 saveTask) {
            this.weight = weight;
            this.progress=0;
            this.name = name;
            this.task = saveTask;
            this.state = TaskState.NEW;
        }

        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof TaskEntry) {
                TaskEntry another = (TaskEntry) o;
                // Matches on the same task object or the same non-empty name, which lets findTask
                // search by either key; an entry with a null or empty name matches only by
                // reference.
                return task == another.task || (!TextUtils.isEmpty(name) && name.equals(another.name));
            } else {
                return false;
            }
        }

        @Override
        public String toString() {
            if (TextUtils.isEmpty(name)) {
                return StringResources.getString(R.string.nimingtongburenwu);
            } else {
                return name;
            }
        }

        /**
         * 标记时间
         */
        public void markStarted() {
            startTime = System.currentTimeMillis();
        }

        /**
         * 记录时间
         */
        public void reportDuration() {
            // startTime is 0 before markStarted and after a report, so each run is logged once.
            if (startTime != 0) {
                long duration = System.currentTimeMillis() - startTime;
                startTime = 0;

                String stateStr = "";

                if (state == TaskState.FAILED) {
                    stateStr = "失败";
                } else if (state == TaskState.SUCCESS) {
                    stateStr = "成功";
                } else if (state == TaskState.NEW) {
                    stateStr = "新任务";
                } else if (state == TaskState.WORKING) {
                    stateStr = "正在执行";
                }

                Logger.log("SyncTaskManager-lasts", task.getName() + " : " + stateStr + " " + "持续时间: " + duration);
            }
        }
    }

    /**
     * Copy-on-write lets worker threads iterate in getState while others read or add entries,
     * without locks.
     */
    List<TaskEntry> tasks = new CopyOnWriteArrayList<TaskEntry>();
    /**
     * Called only when a round ends with every task succeeded.
     */
    private TaskListener listener;
    /**
     * Receives what 0 when all succeeded, 1 with overall progress as obj, 2 when a round ends with
     * a failure, and any other event type unchanged.
     */
    final Handler handler;

    public TaskManager(Handler handler) {
        this.handler = handler;
    }

    @Override
    @Deprecated
    public void finishTask(boolean success, final String tag) {
        // Looks the entry up by name and goes through postEvent, so type 16 carries the Boolean
        // result.
        if (isWorking() && !TextUtils.isEmpty(tag)) {
            TaskEntry e = findTask(tag, null);
            if (e != null) {
                postEvent(e.task, 16, success);
            }
        }
    }

    @Override
    public void updateProgress(final String tag, int progress) {
        // Same lookup as finishTask, sending the percentage as a type 9 event.
        if (isWorking() && !TextUtils.isEmpty(tag)) {
            TaskEntry e = findTask(tag, null);
            if (e != null) {
                postEvent(e.task, 9, progress);
            }
        }
    }

    public void addTask(int weight, SyncTask2 syncTask) {
        if (syncTask == null) {
            throw new NullPointerException("syncTask can't be null");
        }
        // Weight 0 is allowed and makes the task count for nothing in computeProgress.
        if (weight < 0) {
            throw new IllegalArgumentException(StringResources.getString(R.string.quanzhongbunengxiaoyu0));
        }
        final String name = syncTask.getName();
        // Hands this manager to the task as its SyncListener, the route for finishTask and
        // updateProgress calls.
        syncTask.setSyncListener(this);
        // Duplicates are not rejected; lookups then return the first matching entry.
        tasks.add(new TaskEntry(weight, name, syncTask));
    }

    public void stop() {
        // Only the first call acts; working tasks are cancelled but keep the WORKING state here,
        // and NEW, SUCCESS and FAILED entries are left as they are.
        if (!stopped) {
            stopped = true;
            for (TaskEntry e : tasks) {
                if (e.state == TaskState.WORKING) {
                    Log.d(TAG, StringResources.getString(R.string.zhongxintongbu_renwu) + e
                            + StringResources.getString(R.string.haizaijinxingzhong__bujixu));
                    e.task.cancel();
                }
            }
        }
    }

    /**
     * Example: entries in NEW and SUCCESS give allNew false and allFinished false, so the result
     * is WORKING.
     */
    public TaskState getState() {
        boolean allFinished = true;
        boolean hasFailed = false;
        boolean allNew = true;
        for (TaskEntry e : tasks) {
            boolean success = e.state == TaskState.SUCCESS;
            boolean failed = e.state == TaskState.FAILED;
            boolean isNew = e.state == TaskState.NEW;
            // True when every entry has finished, whether it succeeded or failed.
            allFinished = allFinished && (success || failed);
            hasFailed = hasFailed || failed;
            allNew = allNew && isNew;
        }
        // Checked before allFinished because both are true for an empty list, which thus counts as
        // NEW.
        if (allNew) {
            return TaskState.NEW;
        } else if (allFinished) {
            return hasFailed ? TaskState.FAILED : TaskState.SUCCESS;
        } else {
            return TaskState.WORKING;
        }
    }

    public void postEvent(SyncTask2 task, int msgType, Object value) {
        TaskEntry e = findTask(null, task);
        // Drops events for unknown tasks, when the set is not working, or after stop.
        if (e != null && isWorking() && !stopped) {
            dispatchEvent(e, msgType, value, true);
        }
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public interface TaskListener {
        void onAllFinished();
    }

    public void start() {
        // Refused while getState reports WORKING, which includes a mix of finished and NEW
        // entries, and after stop.
        if (!isWorking() && !stopped) {
            for (TaskEntry e : tasks) {
                // Failed entries go back to NEW first so the second loop starts them again.
                if (e.state == TaskState.FAILED) {
                    Log.d(TAG, StringResources.getString(R.string.mougelaorenwuyuanzhixingjieguo) + e);
                    e.state = TaskState.NEW;
                }
            }
            // Cleared before successes are replayed so this round can send its final message.
            notified = false;
            for (TaskEntry e : tasks) {
                if (e.state == TaskState.SUCCESS) {
                    Log.d(TAG, StringResources.getString(R.string.zhongxintongbu_renwu) + e
                            + StringResources.getString(R.string.yijingwancheng_bujixuqidong));
                    // Replays success with the state check off; when nothing else is left to run,
                    // this reaches the aggregate check so the round still ends with message 0 and
                    // onAllFinished.
                    dispatchEvent(e, 16, true, false);
                } else if (e.state == TaskState.WORKING) {
                    Log.d(TAG, StringResources.getString(R.string.zhongxintongbu_renwu) + e
                            + StringResources.getString(R.string.haizaijinxingzhong__bujixu));
                } else if (e.state == TaskState.NEW) {
                    Log.d(TAG, StringResources.getString(R.string.qidongxinrenwu__) + e);
                    startTask(e);
                }
            }
        }
    }


    private void startTask(TaskEntry e) {
        // WORKING is set before execute so an early finish from the worker thread passes the check
        // in dispatchEvent.
        e.state = TaskState.WORKING;
        e.markStarted();
        executor.execute(e.task);
    }

    private TaskEntry findTask(String name, SyncTask2 task) {
        // The probe exists only for equals; pass a name to search by name or a task to search by
        // reference.
        TaskEntry candidate = new TaskEntry(0, name, task);
        int index = tasks.indexOf(candidate);
        return index >= 0 ? tasks.get(index) : null;
    }

    /**
     * 计算总进度: 所有任务的进度的加权平均
     */
    private int computeProgress() {
        final float Max_Progress = 100;
        float processedWeight = 0;
        int totalWeight = 0;
        for (TaskEntry e : tasks) {
            totalWeight += e.weight;
            // Float division keeps fractional shares. Weight 10 at 55% adds 5.5. Two weight-10
            // tasks at 100% and 55% give 15.5/20, i.e. 78.
            processedWeight += e.weight * e.progress / 100f;
        }
        // If all weights are 0 the division is 0/0, NaN, which the int cast turns into 0; the
        // clamp keeps the result in 0..100 when a task reports outside that range.
        int progress = (int) Math.ceil(Max_Progress * processedWeight / totalWeight);
        return Math.min(Math.max(0, progress), 100);
    }

    private boolean isWorking() {
        return getState() == TaskState.WORKING;
    }

    private boolean isTaskWorking(TaskEntry e) {
        return e.state == TaskState.WORKING;
    }

    /**
     * Synchronized with the notified flag so two tasks finishing together on separate threads send
     * a single final message; the handler gets 0 or 2, the listener only hears of success.
     */
    private synchronized void notifyFinished(boolean success) {
        if (!notified) {
            notified = true;
            if (success && listener != null) {
                listener.onAllFinished();
            }
            handler.obtainMessage(success ? 0 : 2).sendToTarget();
        }
    }

    private void dispatchEvent(TaskEntry e, int msgType, Object value, boolean checkState) {
        Log.d(TAG, "notifyTaskEvent msgTYpe=" + msgType + ",value=" + value);
        // With the check on, events for entries not in WORKING are logged and dropped, such as a
        // second finish from a task already finished.
        if (checkState && !isTaskWorking(e)) {
            Log.w(TAG, StringResources.getString(R.string.renwu__) + e + " 不在进行中, 忽略发出的事件");
            return;
        }
        switch (msgType) {
            case 16:
                // Type 16 needs a Boolean value; anything else fails with ClassCastException.
                boolean success = (Boolean) value;
                if (success) {
                    Log.d(TAG, StringResources.getString(R.string.tongburenwu_) + e
                            + StringResources.getString(R.string.chenggongwancheng));
                    // Progress is set and reported before marking SUCCESS because reportProgress
                    // only sends while the set is working; for the last task, marking first would
                    // lose the final 100.
                    e.progress = 100;
                    reportProgress();
                    e.state = TaskState.SUCCESS;
                } else {
                    Log.d(TAG, StringResources.getString(R.string.tongburenwu_) + e
                            + StringResources.getString(R.string.shibaile));
                    e.state = TaskState.FAILED;
                }
                // Only a finished round notifies; WORKING and NEW send nothing.
                switch (getState()) {
                    case SUCCESS:
                        notifyFinished(true);
                        break;
                    case FAILED:
                        notifyFinished(false);
                        break;
                }
                // Runs after the state change so the log shows the final state.
                e.reportDuration();
                break;
            case 9:
                // Type 9 needs an Integer value.
                int progress = (Integer) value;
                Log.d(TAG, StringResources.getString(R.string.tongburenwu_) + e
                        + StringResources.getString(R.string.jindufashenggaibian_) + progress);
                e.progress = progress;
                reportProgress();
                break;
            default:
                handler.obtainMessage(msgType, value).sendToTarget(); // 透传其它消息
        }
    }

    /**
     * Skips sending once the round has ended, so no progress follows the final message.
     */
    private synchronized void reportProgress() {
        if (isWorking()) {
            int progress = computeProgress();
            Message msg = handler.obtainMessage(1, progress);
            msg.sendToTarget();
        }
    }
}
