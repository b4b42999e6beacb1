/*
 * Sync step that fetches the module groups the user may open through CachedAuthorityDataSource and
 * passes them to the AuthorityManager singleton. run returns at once, and the step ends only when
 * one of the callbacks calls finish.
 */
package com.talnodex.sync.model.tasks;

import android.content.Context;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.authority.datasource.CachedAuthorityDataSource;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.lib.authority.data.entity.ModuleGroup;
import com.talnodex.sync.SyncTask2;

import java.util.List;

/**
 * Loads the modules the user may open, keeps them locally and hands them to AuthorityManager.
 */
public class ModuleAuthoritySyncTask extends SyncTask2 {

    private final Context context;

    public ModuleAuthoritySyncTask(Context context, String name) {
        super(name);
        this.context = context;
    }

    @Override
    public void run() {
        new CachedAuthorityDataSource(context).loadModuleGroups(new SuccessCallback<List<ModuleGroup>>() {
            @Override
            public void onSuccess(List<ModuleGroup> modules) {
                // Modules are handed over before finish, so whoever hears the step's end already
                // sees the new set.
                AuthorityManager.getInstance().updateModules(modules);
                finish(true);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                finish(false);
            }
        });
    }
}
