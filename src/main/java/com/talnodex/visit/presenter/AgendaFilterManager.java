/*
 * Keeps the agenda filter tabs in step between a view and a storage source. Each operation does
 * its storage and code-resolution work on the shared cached thread pool and posts view changes
 * through the Handler the view supplies. loadFilters clears the view and then shows the stored
 * groups. saveFilter and updateFilter turn selected menu items into code lists, resolve them to
 * employee codes through FilterSettingsManager, and persist them. applyFilter, applyFilterThen and
 * deleteFilter change the view first and write to storage in the background.
 */
package com.talnodex.visit.presenter;

import android.os.Handler;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.mgm.R;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.activity.SubAgendaFiltersActivity;
import com.talnodex.visit.remote.FilterSettingsManager;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgendaFilterManager {
    /**
     * Posted calls run on the thread of getHandler(). applyFilter, applyFilterThen and
     * deleteFilter call updateFilterView, showFilterCount and removeFilterView directly on the
     * caller's thread.
     */
    public interface FilterView {
        void showFilters(List<SubAgendaFiltersActivity.SubAgendaFilterGroup> groups);

        void showFilter(SubAgendaFiltersActivity.SubAgendaFilterGroup group);

        void showFilterItems(int filterId, List<String> codes);

        Handler getHandler();

        void clearFilters();

        void showFilterCount(int id);

        void updateFilterView(SubAgendaFiltersActivity.SubAgendaFilterGroup group);

        void removeFilterView(int filterId);
    }

    /**
     * Every call the manager makes on this source runs on a cached-pool thread, never on the
     * view's handler thread.
     */
    public interface FilterDataSource {
        List<SubAgendaFiltersActivity.SubAgendaFilterGroup> queryFilters(int defaultId);

        void saveFilters(List<SubAgendaFiltersActivity.SubAgendaFilterGroup> filters);

        boolean exists(String title);

        JSONObject loadFilterJson(int id);

        int nextId();

        void saveFilterItems(int filterId, List<MenuItem> items);

        void saveFilterTitle(String title, List<String> codes);

        void setCurrentId(int id);

        void removeFilter(int id);
    }

    /**
     * Runs on the view's handler, and only after applyFilterThen has stored the new current id.
     */
    public interface FilterCallback {
        void onDone();
    }

    private FilterView viewRef;
    private FilterDataSource dataSource;

    public AgendaFilterManager(FilterView view, FilterDataSource source) {
        this.viewRef = view;
        this.dataSource = source;
    }

    /**
     * The clear is queued on the handler before the query task even starts, so it is handled
     * before the later showFilters post. defaultId is passed to queryFilters unchanged.
     */
    public void loadFilters(final int defaultId) {
        this.viewRef.getHandler().post(new Runnable() {
            @Override
            public void run() {
                viewRef.clearFilters();
            }
        });

        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                final List<SubAgendaFiltersActivity.SubAgendaFilterGroup> groups = dataSource.queryFilters(defaultId);
                viewRef.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        viewRef.showFilters(groups);
                    }
                });
            }
        });
    }

    /**
     * 筛选 拜访日程列表
     *  @param title   menuTitle
     * @param selects code of selected menu
     */
    public void saveFilter(final String title, final ArrayList<MenuItem> selects) {

        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {

                /*
                * 先判断是否已存在相同标题
                */
                boolean isTheSame = dataSource.exists(title);
                // A duplicate title only shows a toast; no group is shown and nothing is saved.
                if (isTheSame) {
                    viewRef.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast(SOSApplication.getAppContext(), StringResources.getString(R.string.yijingcunzaicibiaoqianmingcheng_));
                        }
                    });
                } else {
                    // The same codes are gathered twice: as plain strings for storage and as a
                    // JSONArray for employee-code resolution.
                    final List<String> codes = new ArrayList<>();
                    JSONArray codeArray = new JSONArray();
                    for (MenuItem item : selects) {
                        codeArray.put(item.getCode());
                        codes.add(item.getCode());
                    }

                    List<String> selectedEmployeeCodes = FilterSettingsManager.resolveDeptEmployeeCodes(codeArray);
                    final List<String> finalEmployees = selectedEmployeeCodes;
                    // nextId() is read on the pool thread before the post, so the runnable
                    // captures a fixed value.
                    final int newId = dataSource.nextId();

                    viewRef.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            SubAgendaFiltersActivity.SubAgendaFilterGroup group = new SubAgendaFiltersActivity.SubAgendaFilterGroup();

                            // The shown group's id is one above nextId(): if nextId() returns 4,
                            // the tab gets id 5. saveFilterTitle is given no id.
                            group.setId(newId + 1);
                            group.setTitle(title);
                            group.setChecked(false);
                            group.setDefault(false);
                            group.setEmployeeCodes(finalEmployees);
                            viewRef.showFilter(group);
                        }
                    });

                    // The title is saved after the view post is queued, so the storage write and
                    // the view update can finish in either order.
                    dataSource.saveFilterTitle(title, codes);
                }
            }
        });

    }

    /**
     * 编辑拜访日程列表的过滤
     *  @param filterId 编辑的选项代号
     * @param selects  code of selected menu
     */
    public void updateFilter(final int filterId, final ArrayList<MenuItem> selects) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // If the stored filter JSON is null, the task ends with no view update and no
                // save.
                JSONObject filter = dataSource.loadFilterJson(filterId);
                if (null == filter) {
                    return;
                } else {

                    JSONArray codeArray = new JSONArray();
                    for (MenuItem item : selects) {
                        codeArray.put(item.getCode());
                    }
                    // Filter id 1 resolves its codes with resolveEmployeeCodes; every other id
                    // uses resolveDeptEmployeeCodes. Both branches post the same showFilterItems
                    // call.
                    if (filterId == 1) {
                        final List codes = FilterSettingsManager.resolveEmployeeCodes(codeArray);
                        viewRef.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                viewRef.showFilterItems(filterId, codes);
                            }
                        });
                    } else {
                        final List codes = FilterSettingsManager.resolveDeptEmployeeCodes(codeArray);
                        viewRef.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                viewRef.showFilterItems(filterId, codes);
                            }
                        });
                    }
                    /*
                    * 保存
                    * */
                    dataSource.saveFilterItems(filterId, selects);
                }
            }
        });
    }


    /**
     * 切换选项卡
     *
     */
    public void applyFilter(final SubAgendaFiltersActivity.SubAgendaFilterGroup group) {
        // A pending filter request is consumed here by resetting the flag, so the next call takes
        // the else branch. In this branch only the group's view is refreshed and no current id is
        // stored.
        if (PreferenceUtil.isFilterRequested()) {
            PreferenceUtil.setFilterRequested(false);
            viewRef.updateFilterView(group);
        } else {
            // The count is shown at once on the caller's thread, while the current id is persisted
            // in the background.
            viewRef.showFilterCount(group.getId());

            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    dataSource.setCurrentId(group.getId());
                }
            });
        }
    }

    /**
     * Same as applyFilter, but callback.onDone() is posted to the handler after setCurrentId. When
     * the request flag was set, the callback is never called.
     */
    public void applyFilterThen(final SubAgendaFiltersActivity.SubAgendaFilterGroup group, final FilterCallback callback) {
        if (PreferenceUtil.isFilterRequested()) {
            PreferenceUtil.setFilterRequested(false);
            viewRef.updateFilterView(group);
        } else {
            viewRef.showFilterCount(group.getId());

            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    dataSource.setCurrentId(group.getId());
                    viewRef.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDone();
                        }
                    });
                }
            });
        }
    }

    /**
     * 删除拜访日程的选项卡
     *
     */
    public void deleteFilter(final SubAgendaFiltersActivity.SubAgendaFilterGroup group) {
        // The tab leaves the view on the caller's thread before the background storage removal
        // starts.
        viewRef.removeFilterView(group.getId());

        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                dataSource.removeFilter(group.getId());
            }
        });
    }
}
