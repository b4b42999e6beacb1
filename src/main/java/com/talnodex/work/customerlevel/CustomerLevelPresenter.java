/*
 * Holds the screen's working list of customer levels and the required-level flag, and pushes each
 * change to CustomerLevelView. loadLevels fetches levels on a cached pool thread and records their
 * names; later deletes use that name set to choose between a server delete and a local-only one.
 * Add, move and remove change the presenter's own list and then call showLevels, with work from
 * background threads passed to the view through post2. The flag is read from the repository into
 * the cached settings and toggled there locally.
 */
package com.talnodex.work.customerlevel;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.data.setting.CachedCustomerSettings;
import com.talnodex.customer.data.setting.CustomerSettings;
import com.talnodex.customer.data.entity.CustomerLevel;
import com.talnodex.serverstate.ServerStateManager;
import com.talnodex.util.CollectionUtils;
import com.talnodex.work.mvp.customerlevel.CustomerLevelModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CustomerLevelPresenter extends BasePresenter<CustomerLevelView> {

    private final CustomerLevelModel repository;

    /**
     * Replaced by the repository's list on load, then changed in place by add, move and remove.
     */
    private List<CustomerLevel> levels;

    private CustomerSettings levelStore;

    /**
     * Names as loaded; a level whose current name is in this set is deleted on the server, and any
     * other is deleted only locally.
     */
    private final Set<String> levelNames;

    public CustomerLevelPresenter(CustomerLevelView view) {
        attachView(view);
        repository = new CustomerLevelModel();
        levels = new ArrayList<>();
        // Shared settings instance, so the flag written here is seen by other users of the cached
        // settings.
        levelStore = CachedCustomerSettings.getInstance();
        levelNames = new HashSet<>();
    }

    public void loadLevels() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                levels = repository.getCustomerLevels();
                // Cleared before refilling, so a reload drops names of levels no longer returned.
                levelNames.clear();
                levelNames.addAll(CollectionUtils.map(levels, new CollectionUtils.Mapper<CustomerLevel, String>() {
                    @Override
                    public String map(CustomerLevel src) {
                        return src.getName();
                    }
                }));
                post2(new Runnable() {
                    @Override
                    public void run() {
                        getView().showLevels(levels);
                    }
                });
            }
        });
    }

    public void saveNeeded() {
        repository.isCustomerLevelNeeded(new SuccessCallback<Boolean>() {
            @Override
            public void onSuccess(final Boolean needed) {
                // Stored before the view is updated, so toggleNeeded flips the loaded value; on
                // failure neither the store nor the view is changed.
                levelStore.setNeedCustomerLevel(needed);
                post2(new Runnable() {
                    @Override
                    public void run() {
                        getView().setNeeded(needed);
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    public void toggleNeeded() {
        // Flips the cached value only, with no repository call, and updates the view on the
        // calling thread.
        boolean needed = !levelStore.isNeedCustomerLevel();
        levelStore.setNeedCustomerLevel(needed);
        getView().setNeeded(needed);
    }

    public void addLevel() {
        CustomerLevel customerLevel = new CustomerLevel();
        // An empty name is not in levelNames, so removing this row before a reload deletes it only
        // locally.
        customerLevel.setName("");
        levels.add(customerLevel);
        getView().showLevels(levels);
    }

    public void moveLevel(int from, int to) {
        CollectionUtils.move(levels, from, to);
        getView().showLevels(levels);
    }

    public void removeLevel(int index) {
        if (CollectionUtils.isValidIndex(levels, index)) {
            // The name is read at click time, so a new row renamed to a loaded name is treated as
            // a server level.
            final String name = levels.get(index).getName();
            removeLevelRemote(index, name);
        }
    }

    // Levels already known to the server are deleted remotely; new ones only locally
    public void removeLevelRemote(final int index, final String name) {
        if (CollectionUtils.isValidIndex(levels, index)) {
            final CustomerLevel level = levels.get(index);
            if (levelNames.contains(name)) {
                repository.deleteLevel(name,
                        new CompletionCallback() {
                            @Override
                            public void onComplete() {
                                // Removes by object rather than by index, so moves or removals
                                // during the request do not remove the wrong row.
                                levels.remove(level);
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().showLevels(levels);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code, final String message) {
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The M_CUSTOMER_LEVEL_COMMIT switch chooses between the
                                        // server state dialog and a toast with the failure
                                        // message.
                                        if (ServerStateManager.getInstance().isEnabled("M_CUSTOMER_LEVEL_COMMIT")) {
                                            getView().showServerStateDialog();
                                        } else {
                                            getView().showToast(message);
                                        }
                                    }
                                });
                            }
                        }
                );
            } else {
                // Local rows are removed by index at once, with no repository call.
                levels.remove(index);
                post2(new Runnable() {
                    @Override
                    public void run() {
                        getView().showLevels(levels);
                    }
                });
            }
        }
    }
}
