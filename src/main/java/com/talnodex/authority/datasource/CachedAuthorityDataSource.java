/*
 * Wraps a remote source and a local preferences cache behind the same interface. Loads always ask
 * the remote source first, copy a successful result into the cache and hand it on. The cache is
 * read only after a remote failure, and only if this instance has filled it itself. Two flags,
 * false at construction, track that for each data kind, and the clear methods reset them while
 * blanking the stored JSON. Module groups are saved remotely and then cached; functions are saved
 * only to the cache.
 */
package com.talnodex.authority.datasource;

import android.content.Context;

import com.talnodex.authority.datasource.local.LocalAuthorityDataSource;
import com.talnodex.authority.datasource.remote.RemoteAuthorityDataSource;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.lib.authority.data.entity.FunctionPermission;
import com.talnodex.lib.authority.data.entity.ModuleGroup;

import java.util.List;

public class CachedAuthorityDataSource implements AuthorityDataSource {

    private AuthorityDataSource localSource;
    private AuthorityDataSource remoteSource = new RemoteAuthorityDataSource();

    /**
     * True only after this instance has cached a remote load of module groups. It guards the
     * fallback in loadModuleGroups, so a new instance never serves a cache it did not write.
     */
    private boolean moduleGroupsSynced;
    private boolean functionsSynced;

    public CachedAuthorityDataSource(Context context) {
        this.localSource = new LocalAuthorityDataSource(context);

        this.moduleGroupsSynced = false;
        this.functionsSynced = false;
    }

    /**
     * Stores a null list, which the local source writes as a blank value. It passes no completion,
     * which the local source allows.
     */
    public void clearModuleGroups() {
        moduleGroupsSynced = false;
        localSource.saveModuleGroups(null, null);
    }

    @Override
    public void loadModuleGroups(final SuccessCallback<List<ModuleGroup>> callback) {
        remoteSource.loadModuleGroups(new SuccessCallback<List<ModuleGroup>>() {
            @Override
            public void onSuccess(final List<ModuleGroup> moduleGroups) {
                // The local save calls its completion before returning, so the flag is already set
                // when the caller's onSuccess below runs.
                localSource.saveModuleGroups(moduleGroups, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        moduleGroupsSynced = true;
                    }

                    @Override
                    public void onFailure(int errorType, String errorDesc) {
                        moduleGroupsSynced = false;
                    }
                });
                callback.onSuccess(moduleGroups);
            }

            @Override
            public void onFailure(final int errorType, final String errorDesc) {
                // Example: on the first call after construction with the network down, the flag is
                // false, so the remote error (code -254) goes straight to the caller without
                // touching the cache.
                if (!moduleGroupsSynced) {
                    callback.onFailure(errorType, errorDesc);
                } else {
                    localSource.loadModuleGroups(new SuccessCallback<List<ModuleGroup>>() {
                        @Override
                        public void onSuccess(List<ModuleGroup> moduleGroups) {
                            callback.onSuccess(moduleGroups);
                        }

                        // the remote error is reported when the local cache cannot be read either
                        @Override
                        public void onFailure(int localErrorType, String localErrorDesc) {
                            callback.onFailure(errorType, errorDesc);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void saveModuleGroups(final List<ModuleGroup> modules, final CompletionCallback completion) {
        // completion must not be null, because both branches call it directly. The cache is
        // updated only after the server accepts the groups, so a failed remote save leaves the
        // cached copy unchanged. The cache write passes no completion and does not touch
        // moduleGroupsSynced.
        remoteSource.saveModuleGroups(modules, new CompletionCallback() {
            @Override
            public void onComplete() {
                localSource.saveModuleGroups(modules, null);
                completion.onComplete();
            }

            @Override
            public void onFailure(int errorType, String errorDesc) {
                completion.onFailure(errorType, errorDesc);
            }
        });
    }

    public void clearFunctions() {
        functionsSynced = false;
        localSource.saveFunctions(null, null);
    }

    @Override
    public void loadFunctions(final SuccessCallback<List<FunctionPermission>> callback) {
        remoteSource.loadFunctions(new SuccessCallback<List<FunctionPermission>>() {
            @Override
            public void onSuccess(final List<FunctionPermission> functions) {
                localSource.saveFunctions(functions, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        functionsSynced = true;
                    }

                    @Override
                    public void onFailure(int errorType, String errorDesc) {
                        functionsSynced = false;
                    }
                });
                callback.onSuccess(functions);
            }

            @Override
            public void onFailure(final int errorType, final String errorDesc) {
                if (!functionsSynced) {
                    callback.onFailure(errorType, errorDesc);
                } else {
                    localSource.loadFunctions(new SuccessCallback<List<FunctionPermission>>() {
                        @Override
                        public void onSuccess(List<FunctionPermission> functions) {
                            callback.onSuccess(functions);
                        }

                        // the remote error is reported when the local cache cannot be read either
                        @Override
                        public void onFailure(int localErrorType, String localErrorDesc) {
                            callback.onFailure(errorType, errorDesc);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void saveFunctions(List<FunctionPermission> functions, CompletionCallback completion) {
        // Unlike saveModuleGroups, nothing is sent to the remote source. Only the cache changes,
        // and functionsSynced keeps its value.
        localSource.saveFunctions(functions, completion);
    }
}
