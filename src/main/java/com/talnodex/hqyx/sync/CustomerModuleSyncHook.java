/*
 * Registers one extra sync task, a CustomerModuleSyncTask over the shared
 * CompositeModuleDataSource, in the task map under that task's name; put replaces any task already
 * stored under the same name.
 */
package com.talnodex.hqyx.sync;

import com.talnodex.hqyx.usercenter.module.data.CompositeModuleDataSource;
import com.talnodex.sync.SyncTask;
import com.talnodex.sync.SyncTask2;
import com.talnodex.sync.model.MainSyncHandlerHook;

import java.util.HashMap;

class CustomerModuleSyncHook implements MainSyncHandlerHook {
    @Override
    public void registerTasks(HashMap<String, SyncTask2> taskMap, SyncTask task, String options) {
        CustomerModuleSyncTask subTask = new CustomerModuleSyncTask(CompositeModuleDataSource.getInstance());
        taskMap.put(subTask.getName(), subTask);
    }
}
