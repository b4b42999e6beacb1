/*
 * start and refresh, with or without a context, all lead to updateAuthority. updateAuthority
 * starts two separate loads from a cached data source, and each successful list goes to
 * AuthorityManager. The forms without a context use the app-wide context.
 */
package com.talnodex.service.authority;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.authority.datasource.CachedAuthorityDataSource;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.lib.authority.data.entity.FunctionPermission;
import com.talnodex.lib.authority.data.entity.ModuleGroup;
import com.talnodex.log.Logger;

import java.util.List;

/**
 * 重新加载当前用户的模块和功能权限，交给AuthorityManager
 */
public class AuthorityService {

    private static final String TAG = "AuthorityService";

    public static void start() {
        start(SOSApplication.getAppContext());
    }

    public static void start(Context context) {
        updateAuthority(context);
    }

    public static void refresh() {
        refresh(SOSApplication.getAppContext());
    }

    public static void refresh(Context context) {
        updateAuthority(context);
    }

    public static void updateAuthority(Context context) {
        // Takes the application context, so passing an activity does not tie the data source to
        // that activity.
        CachedAuthorityDataSource dataSource = new CachedAuthorityDataSource(context.getApplicationContext());
        // Each callback updates only its own list, so the function list can still be updated when
        // the module load fails, and the reverse.
        dataSource.loadModuleGroups(new SuccessCallback<List<ModuleGroup>>() {
            @Override
            public void onSuccess(List<ModuleGroup> result) {
                AuthorityManager.getInstance().updateModules(result);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A failure is only logged; AuthorityManager is not called for that list.
                Logger.warn(TAG, "modules: " + errorCode + " " + errorMsg);
            }
        });
        dataSource.loadFunctions(new SuccessCallback<List<FunctionPermission>>() {
            @Override
            public void onSuccess(List<FunctionPermission> result) {
                AuthorityManager.getInstance().updateFunctions(result);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Logger.warn(TAG, "functions: " + errorCode + " " + errorMsg);
            }
        });
    }
}
