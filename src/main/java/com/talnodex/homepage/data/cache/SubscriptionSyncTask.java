/*
 * Forces a fresh remote pull of the subscription settings through HomePageRepository and, on
 * success, pushes the result into the shared SubscriptionCache. The task is marked finished
 * whether the pull succeeds or fails.
 */
package com.talnodex.homepage.data.cache;

import android.content.Context;

import com.talnodex.base.task.SuccessCallback;
import com.talnodex.homepage.data.entity.SubscriptionSetting;
import com.talnodex.homepage.data.source.HomePageRepository;
import com.talnodex.sync.SyncTask2;

/**
 * Class <code>SubscriptionSyncTask</code> 订阅设置同步任务，重新从远程拉取数据，并更新本地缓存
 */
public class SubscriptionSyncTask extends SyncTask2 {

    private HomePageRepository repository;

    public SubscriptionSyncTask(Context context, String userCode, HomePageRepository repository) {
        super(userCode);
        this.repository = repository;
    }

    @Override
    public void run() {
        // 主动设置强制远程拉取
        repository.setSynced(false);
        // With the repository's synced flag reset, a remote failure is reported straight to
        // onFailure instead of falling back to the stored copy, so the in-memory cache is left
        // untouched on failure.
        repository.loadSettings(new SuccessCallback<SubscriptionSetting>() {
            @Override
            public void onSuccess(SubscriptionSetting result) {
                // 更新内存缓存
                SubscriptionCache.getInstance().update(result);
                // 更新同步任务状态
                setFinished(true);
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                // 更新同步任务状态
                setFinished(true);
            }
        });
    }
}
