/*
 * Runs the merged-module load as a sync task named HQYX_customer_module. run subscribes on the
 * RxJava io scheduler and returns without waiting; finish(true) is called when a list is emitted
 * and finish(false) on any error.
 */
package com.talnodex.hqyx.sync;

import com.talnodex.hqyx.usercenter.module.data.CompositeModuleDataSource;
import com.talnodex.hqyx.usercenter.module.item.ModuleTemplate;
import com.talnodex.sync.SyncTask2;

import io.reactivex.functions.Consumer;

import java.util.List;

class CustomerModuleSyncTask extends SyncTask2 {
    private CompositeModuleDataSource moduleData;

    CustomerModuleSyncTask(CompositeModuleDataSource moduleData) {
        // The hook stores the task in its map under this name.
        super("HQYX_customer_module");
        this.moduleData = moduleData;
    }

    @Override
    public void run() {
        moduleData.loadMergedModules()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<List<ModuleTemplate>>() {
                    @Override
                    public void accept(List<ModuleTemplate> modules) {
                        // The loaded modules are not used here; only whether the load succeeded is
                        // reported.
                        finish(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        finish(false);
                    }
                });
    }
}
