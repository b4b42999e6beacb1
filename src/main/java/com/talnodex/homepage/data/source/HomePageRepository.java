/*
 * Combines a remote and a local HomePageDataSource. Settings are fetched and saved remotely first
 * and mirrored into the per-user local store on success, while page content comes from whichever
 * source network availability selects. The synced flag records whether a remote settings load has
 * succeeded since creation or the last setSynced(false). Only when it is set may a remote failure
 * fall back to the stored settings. Presets, suggestions and recent items always go to the remote
 * source.
 */
package com.talnodex.homepage.data.source;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.homepage.data.entity.HomeCardGroup;
import com.talnodex.homepage.data.entity.QueryParams;
import com.talnodex.homepage.data.entity.SubscribeSelection;
import com.talnodex.homepage.data.entity.SubscriptionSetting;
import com.talnodex.network.NetworkUtils;

import java.util.List;

/**
 * Class <code>HomePageRepository</code> 仓库类，用于保存历史的订阅设置，提供持久化缓存
 */

public class HomePageRepository implements HomePageDataSource {

    // 远程数据源
    private final HomePageDataSource remote;

    // 本地持久化缓存
    private final HomePageDataSource local;

    // 本次启动同步标志
    private boolean synced;

    /**
     * Builds the local source from the application context, so it is bound to the uid logged in at
     * this moment.
     */
    public static HomePageRepository create(HomePageDataSource remote) {
        Context appContext = SOSApplication.getAppContext().getApplicationContext();
        LocalHomePageDataSource local = new LocalHomePageDataSource(appContext);
        return new HomePageRepository(remote, local);
    }

    private HomePageRepository(HomePageDataSource remote, HomePageDataSource local) {
        this.remote = remote;
        this.local = local;
        this.synced = false;
    }

    /**
     * Passing false makes the next failed remote load report its error instead of returning stored
     * settings. SubscriptionSyncTask uses this to force a remote result.
     */
    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    @Override
    public void loadSettings(final SuccessCallback<SubscriptionSetting> callback) {
        remote.loadSettings(new SuccessCallback<SubscriptionSetting>() {
            @Override
            public void onSuccess(SubscriptionSetting result) {
                // The result is persisted before the caller hears of success. The null callback is
                // accepted because the local save checks for null.
                local.saveSettings(result, null);
                synced = true;
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(final int errorCode, final String errorDesc) {
                // Example: on a fresh repository the remote load fails, so the caller gets the
                // remote error. After one remote success, a later remote failure returns the
                // stored settings instead.
                if (!synced) {
                    callback.onFailure(errorCode, errorDesc);
                } else {
                    local.loadSettings(new SuccessCallback<SubscriptionSetting>() {
                        @Override
                        public void onSuccess(SubscriptionSetting result) {
                            callback.onSuccess(result);
                        }

                        // If the local read also fails, the caller still receives the remote error
                        // code and description, not the local ones.
                        @Override
                        public void onFailure(int localErrorCode, String localErrorDesc) {
                            // 本地也失败时，回传远程的错误
                            callback.onFailure(errorCode, errorDesc);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void fetchPage(QueryParams params, ResultCallback<HomeCardGroup> callback) {
        // When offline, the local source reads the HttpCache entry that an earlier remote fetch
        // stored for the same request parameters.
        if (NetworkUtils.isNetworkAvailable(SOSApplication.getAppContext())) {
            remote.fetchPage(params, callback);
        } else {
            local.fetchPage(params, callback);
        }
    }

    @Override
    public void saveSettings(final SubscriptionSetting setting, final CompletionCallback callback) {
        // Local storage is written only after the remote save completes, so a failed remote save
        // leaves the stored settings unchanged.
        remote.saveSettings(setting, new CompletionCallback() {
            @Override
            public void onComplete() {
                local.saveSettings(setting, null);
                callback.onComplete();
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                callback.onFailure(errorCode, errorDesc);
            }
        });
    }

    @Override
    public void loadPresets(SuccessCallback<List<SubscribeSelection>> callback) {
        remote.loadPresets(callback);
    }

    @Override
    public void loadSuggestions(SuccessCallback<List<SubscribeSelection>> callback) {
        remote.loadSuggestions(callback);
    }

    @Override
    public void loadRecentItems(SuccessCallback<List<SubscribeSelection>> callback) {
        remote.loadRecentItems(callback);
    }
}
