package com.talnodex.sync.model;

import com.talnodex.sync.SyncTask;
import com.talnodex.sync.SyncTask2;

import java.util.HashMap;

/**
 * Implementations may add or replace entries in tasks before they are submitted.
 */
public interface MainSyncHandlerHook {
    /**
     * 注册任务
     *
     * @param tasks     要注册的Map
     * @param syncTool  同步工具
     * @param otherTask 其他任务的key
     */
    void registerTasks(HashMap<String, SyncTask2> tasks, SyncTask syncTool, String otherTask);
}
