/*
 * Sync step that fetches the user's function permissions through CachedAuthorityDataSource and
 * pushes them into the AuthorityManager singleton. finish is called from the data source's
 * callbacks, so the step ends when the load completes, not when run returns.
 */
package com.talnodex.sync.model.tasks;

import android.content.Context;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.authority.datasource.CachedAuthorityDataSource;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.lib.authority.data.entity.FunctionPermission;
import com.talnodex.sync.SyncTask2;

import java.util.List;

/**
 * Loads the functions the user may use, keeps them locally and hands them to AuthorityManager.
 */
public class FunctionAuthoritySyncTask extends SyncTask2 {

    private final Context context;

    public FunctionAuthoritySyncTask(Context context, String name) {
        super(name);
        this.context = context;
    }

    @Override
    public void run() {
        new CachedAuthorityDataSource(context).loadFunctions(new SuccessCallback<List<FunctionPermission>>() {
            @Override
            public void onSuccess(List<FunctionPermission> functions) {
                AuthorityManager.getInstance().updateFunctions(functions);
                finish(true);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // The failure code and message are dropped, and updateFunctions is not called, so
                // AuthorityManager keeps what it held.
                finish(false);
            }
        });
    }
}
