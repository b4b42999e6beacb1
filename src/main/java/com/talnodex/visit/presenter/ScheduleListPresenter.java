/*
 * Loads schedules page by page for the chosen mode, filter and status, accumulating the pages in
 * the view. The setters for filter, subOrSelf and agendaStatus set dirty and call load(). While
 * dirty, the next load refreshes the repository cache and stops sync. getFilterOrDefault, called
 * from the tasks' doInBackground, then picks the filter to send and clears dirty. SearchTask
 * requests a page with searchSchedules; LoadMoreTask requests one with searchSchedulesAlt and
 * drops days before dayEndMillis. Both hand the response to buildResult, and onPostExecute posts
 * setData and switches pull-load or pull-refresh from the has-more flags.
 */
package com.talnodex.visit.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.im.utils.BackgroundTask;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.mgm.R;
import com.talnodex.util.NetworkUtil;
import com.talnodex.visit.VisitFilter;
import com.talnodex.visit.entity.DateItem;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.SearchScheduleResult;
import com.talnodex.visit.remote.ScheduleRepositoryRouter;
import com.talnodex.visit.util.ScheduleTimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**********************************************************************************************
 * 日程列表的presenter，
 * 可查询自己或下属的日程，
 * 支持筛选和日程状态
 **********************************************************************************************/
public class ScheduleListPresenter extends BaseSchedulePresenter {

    /**
     * "1" is the only value that passes true to the repository and requires a network before
     * loading.
     */
    private String subOrSelf = "0";
    private String agendaStatus = "";
    /**
     * Filter set through setFilter and saved in state; it is what getFilterOrDefault adopts when
     * dirty.
     */
    private VisitFilter scheduleFilter;
    /**
     * Filter actually passed to the repository; after adoption it is the same object as
     * scheduleFilter, not a copy.
     */
    private VisitFilter presetFilter;
    private SearchTask searchTask = null;
    private LoadMoreTask loadMoreTask = null;
    /**
     * Start-of-day value of now plus 86,400,000 ms; LoadMoreTask drops any received day key below
     * it.
     */
    private long dayEndMillis = ScheduleTimeUtil.Companion.startOfDay(Calendar.getInstance().getTimeInMillis()) + DateUtils.DAY_IN_MILLIS;
    private ScheduleRepositoryRouter repository;

    public ScheduleListPresenter(Context context, SchedulePresenterView view) {
        super(context, view);
        repository = new ScheduleRepositoryRouter(context);
    }

    @Override
    public void cancelLoading() {
        // Unlike cancelPendingTasks, refreshes the cache and stops sync whatever the dirty flag
        // is, and leaves dirty as it is.
        if (loadMoreTask != null) loadMoreTask.cancel(true);
        if (searchTask != null) searchTask.cancel(true);
        repository.refreshCache();
        repository.stopSync();
    }

    @Override
    public void saveState(Bundle outStates) {
        super.saveState(outStates);
        outStates.putString("subOrSelf", subOrSelf);
        outStates.putString("agendaStatus", agendaStatus);
        // presetFilter is not saved; after restore, setFilter sets dirty, so getFilterOrDefault
        // adopts the restored filter on the next load.
        outStates.putSerializable("scheduleSift", scheduleFilter);
        // Marks this presenter's saved state: 0 here, while the related and search presenters
        // write 3 and 4.
        outStates.putInt("used_in", 0);
    }

    @Override
    public String getEmptyText() {
        String emptyText = null;
        // Null when subOrSelf is empty or is neither "0" nor "1".
        if (!TextUtils.isEmpty(subOrSelf)) {
            if (subOrSelf.equals("0")) {
                emptyText = StringResources.getString(R.string.ninhaimeiyouricheng);
            } else if (subOrSelf.equals("1")) {
                emptyText = StringResources.getString(R.string.nindexiashuhaimeiyouricheng);
            }
        }
        return emptyText;
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public void setFilter(VisitFilter filter) {
        // Reloads even when the same filter is set again; dirty makes the next load refresh the
        // cache and adopt this filter.
        this.dirty = true;
        this.scheduleFilter = filter;
        load();
    }

    @Override
    public void setSubOrSelf(String im) {
        String old = this.subOrSelf;
        // Reloads only on a real change; setting the current value again does nothing.
        if (!old.equals(im)) {
            this.dirty = true;
            this.subOrSelf = im;
            load();
        }
    }

    @Override
    public void setAgendaStatus(String agendaStatus) {
        this.dirty = true;
        this.agendaStatus = agendaStatus;
        // The status goes into both filters, so it is sent whichever one getFilterOrDefault
        // returns. A preset is created if missing, so the status is kept before any filter exists.
        if (this.scheduleFilter != null) this.scheduleFilter.setStatus(this.agendaStatus);
        if (this.presetFilter == null) this.presetFilter = new VisitFilter();
        this.presetFilter.setStatus(this.agendaStatus);
        load();
    }

    @Override
    public void restoreState(Bundle outStates, Bundle inStates) {
        super.restoreState(outStates, inStates);
        // Each setter that fires calls load(), so a full restore calls it up to three times. The
        // filter is applied last, so the restored filter keeps its own saved status.
        if (inStates != null) {
            String subOrSelf = inStates.getString("subOrSelf");
            if (!TextUtils.isEmpty(subOrSelf)) {
                setSubOrSelf(subOrSelf);
            }
            String agendaStatus = inStates.getString("agendaStatus");
            if (!TextUtils.isEmpty(agendaStatus)) {
                setAgendaStatus(agendaStatus);
            }
            Serializable serializable = inStates.getSerializable("scheduleSift");
            if (serializable != null && serializable instanceof VisitFilter) {
                VisitFilter temp = (VisitFilter) serializable;
                setFilter(temp);
            }
        }
    }

    @Override
    public void resetDayEnd() {
        // Does not set dirty, so a new bound alone neither refreshes the cache nor re-adopts the
        // filter on the next load.
        this.dayEndMillis = ScheduleTimeUtil.Companion.startOfDay(Calendar.getInstance().getTimeInMillis()) + DateUtils.DAY_IN_MILLIS;
    }

    @Override
    public void setDayEnd(long dayEndTimeInMillis) {
        this.dayEndMillis = ScheduleTimeUtil.Companion.startOfDay(dayEndTimeInMillis) + DateUtils.DAY_IN_MILLIS;
    }

    @Override
    public void loadSchedules() {
        // Only mode "1" checks the network; any other mode starts a task without checking.
        if ("1".equals(subOrSelf) &&
                !NetworkUtil.isNetworkAvailable(getActivity2())) {
            post2(new Runnable() {
                @Override
                public void run() {
                    getView().onNetworkError();
                }
            });
        } else {
            cancelPendingTasks();
            searchTask = new SearchTask();
            searchTask.executeOnExecutor(ThreadPools.getCachedPool(), query);
        }
    }

    @Override
    public void loadMoreSchedules() {
        if ("1".equals(subOrSelf) &&
                !NetworkUtil.isNetworkAvailable(getActivity2())) {
            post2(new Runnable() {
                @Override
                public void run() {
                    getView().onNetworkError();
                }
            });
        } else {
            cancelPendingTasks();
            loadMoreTask = new LoadMoreTask();
            loadMoreTask.executeOnExecutor(ThreadPools.getCachedPool(), query);
        }
    }

    /**
     * Dirty is not cleared here but in getFilterOrDefault, so every load call until a task builds
     * its filter refreshes the cache and stops sync again.
     */
    private void cancelPendingTasks() {
        if (this.dirty) {
            repository.refreshCache();
            repository.stopSync();
        }
        if (loadMoreTask != null) loadMoreTask.cancel(true);
        if (searchTask != null) searchTask.cancel(true);
    }

    /**
     * Works on copies of the view's map and date list, appending to them and returning them in the
     * result, so pages accumulate across loads while the shown list changes only on setData.
     */
    private Result buildResult(SearchScheduleResult searchResult, boolean loadMore) {
        Result result = new Result();
        HashMap<Long, ArrayList<ScheduleEntity>> scheduleMap
                = new HashMap<>(getView().getScheduleMap());
        ArrayList<DateItem> dateItems = new ArrayList<>(getView().getHeaders());
        // With no search result, the copies come back only sorted, and the view keeps what it had.
        if (searchResult != null) {
            ArrayList<HashMap<Long, ArrayList<ScheduleEntity>>> items = searchResult.getItem();
            if (items != null && items.size() > 0) {
                // Received lists are cleaned in place, removing null entries back to front so the
                // indexes still to visit do not shift, and days left empty are skipped before
                // buildItems. For example, a day list [a, null, b] becomes [a, b], and a day list
                // [null] is dropped.
                HashMap<Long, ArrayList<ScheduleEntity>> tempMap = new HashMap<>();
                for (HashMap<Long, ArrayList<ScheduleEntity>> monthMap : items) {
                    if (monthMap != null && monthMap.size() > 0) {
                        Set<Long> keys = monthMap.keySet();
                        for (Long key : keys) {
                            ArrayList<ScheduleEntity> temp = monthMap.get(key);
                            if (temp != null && temp.size() > 0) {
                                for (int i = temp.size() - 1; i >= 0; i--) {
                                    if (temp.get(i) == null) {
                                        temp.remove(i);
                                    }
                                }
                                if (temp.size() > 0) {
                                    tempMap.put(key, temp);
                                }
                            }
                        }
                    }
                }
                Result tempResult = buildItems(tempMap);
                // Received days replace same-key days in the copy, and their headers are appended
                // after the existing ones.
                scheduleMap.putAll(tempResult.scheduleMap);
                dateItems.addAll(tempResult.dateItems);
            } else if (!searchResult.isHasData()) {
                // With no items and no more data, an end header is added at the search start time
                // and only the calling mode's flag is cleared; the other flag keeps whatever
                // Result holds.
                dateItems.add(new DateItem(searchResult.getSearchStartTime(), StringResources.getString(R.string.zaiwugengduoricheng)));
                if (loadMore) {
                    result.loadMoreHasMore = false;
                } else {
                    result.searchHasMore = false;
                }
            } else {
                // With no items in this range but more data existing, a header spanning the
                // searched start and end times is added with no schedules.
                dateItems.add(new DateItem(searchResult.getSearchStartTime(), searchResult.getSearchEndTime()));
            }
        }
        // Appended headers land after the existing ones, so the list is re-sorted by DateItem's
        // own ordering.
        Collections.sort(dateItems);
        result.scheduleMap = scheduleMap;
        result.dateItems = dateItems;
        return result;
    }

    /**
     * When dirty or no preset exists, adopts scheduleFilter if set, else keeps the preset, else
     * creates one carrying agendaStatus. For example, if dirty is set, scheduleFilter is null and
     * setAgendaStatus created a preset, that preset is kept and dirty is cleared.
     */
    private VisitFilter getFilterOrDefault() {
        if (dirty || presetFilter == null) {
            // Cleared inside doInBackground when the request is built, not in cancelPendingTasks.
            dirty = false;
            if (this.scheduleFilter != null) {
                this.presetFilter = this.scheduleFilter;
            }
            if (this.presetFilter == null) {
                this.presetFilter = new VisitFilter();
                if (!TextUtils.isEmpty(agendaStatus)) {
                    this.presetFilter.setStatus(agendaStatus);
                }
            }
        }
        return this.presetFilter;
    }

    /**
     * Fetches a page with searchSchedules; buildResult still starts from the view's current map
     * and headers.
     */
    private class SearchTask extends BackgroundTask<String, Integer, Result> {

        @Override
        protected Result doInBackground(String... params) {
            Result result = null;
            do {
                if (params == null || params.length < 1) break;
                final HttpResponse2 response = repository.searchSchedules(
                        "1".equals(subOrSelf), dayEndMillis, getFilterOrDefault());
                if (this.isCancelled()) break;
                // Status "1" posts the response message through onEmptyResult and leaves result
                // null, so onPostExecute also clears the view. A null response or any other status
                // goes to buildResult; a null response passes no data.
                if (response == null || !"1".equals(response.getStatus())) {
                    if (!isViewReady()) break;
                    // The data is cast without a check, so it must be a SearchScheduleResult or
                    // the cast throws.
                    SearchScheduleResult searchResult = response == null ? null : (SearchScheduleResult) response.getData();
                    result = buildResult(searchResult, false);
                    if (this.isCancelled()) {
                        result = null;
                        break;
                    }
                } else {
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            getView().onEmptyResult(response.getMessage());
                        }
                    });
                }
            } while (false);
            return result;
        }

        @Override
        protected void onPostExecute(final Result result) {
            // Pull-load is enabled only when the posted data has at least one header and
            // searchHasMore is true; a null result clears the view and disables it.
            if (!this.isCancelled()) {
                if (result == null) {
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            getView().setData(new HashMap<Long, ArrayList<ScheduleEntity>>(), new ArrayList<DateItem>());
                            getView().setPullLoadEnabled(false);
                        }
                    });
                } else {
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            if (result == null) {
                                getView().setData(new HashMap<Long, ArrayList<ScheduleEntity>>(), new ArrayList<DateItem>());
                                getView().setPullLoadEnabled(false);
                            } else {
                                getView().setData(result.scheduleMap, result.dateItems);
                                if (result.dateItems == null || result.dateItems.size() < 1) {
                                    getView().setPullLoadEnabled(false);
                                } else {
                                    if (!result.searchHasMore) {
                                        getView().setPullLoadEnabled(false);
                                    } else {
                                        getView().setPullLoadEnabled(true);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Fetches a further page with searchSchedulesAlt, trims days before dayEndMillis, and merges
     * the rest through buildResult with loadMore set.
     */
    private class LoadMoreTask extends BackgroundTask<String, Integer, Result> {

        @Override
        protected Result doInBackground(String... params) {
            Result result = null;
            do {
                if (params == null || params.length < 1) break;
                final HttpResponse2 response = repository.searchSchedulesAlt(
                        "1".equals(subOrSelf),
                        dayEndMillis, getFilterOrDefault());
                if (this.isCancelled()) break;
                if (response == null || !"1".equals(response.getStatus())) {
                    if (!isViewReady()) break;
                    // 去掉dayEndMillis之前的日期，并移除变空的分组
                    if (response != null && response.getData() != null)
                    {
                        SearchScheduleResult searchResultAlt = (SearchScheduleResult)response.getData();
                        ArrayList<HashMap<Long, ArrayList<ScheduleEntity>>> itemAlt = searchResultAlt.getItem();
                        if (itemAlt != null)
                        {
                            int scheduleMapCount = itemAlt.size();
                            // Walks back to front so that removing item i leaves the earlier
                            // indexes valid.
                            for(int i = scheduleMapCount - 1; i >= 0; i--)
                            {
                                HashMap<Long, ArrayList<ScheduleEntity>> tempMap = itemAlt.get(i);
                                // Keys are gathered first and removed afterwards, because removing
                                // during the entrySet loop would throw
                                // ConcurrentModificationException. For example, with keys
                                // dayEndMillis - 1 and dayEndMillis, only the first is removed,
                                // since the test is strictly less than.
                                List<Long> mapKeyList = new ArrayList<>();
                                for(HashMap.Entry<Long, ArrayList<ScheduleEntity>> entryItem : tempMap.entrySet())
                                {
                                    if(entryItem.getKey() < dayEndMillis)
                                        mapKeyList.add(entryItem.getKey());
                                }
                                for(int j = 0; j < mapKeyList.size(); j++)
                                    tempMap.remove(mapKeyList.get(j));

                                // A month left with no days is dropped from the item list.
                                if(tempMap.size() <= 0){
                                    itemAlt.remove(i);
                                }
                            }
                        }
                    }
                    // Reads the same, now trimmed, response object. A page whose months were all
                    // dropped reaches buildResult with an empty item list and is handled as having
                    // no items.
                    SearchScheduleResult searchResult = response == null ? null : (SearchScheduleResult) response.getData();
                    result = buildResult(searchResult, true);
                    if (this.isCancelled()) {
                        result = null;
                        break;
                    }
                } else {
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            getView().onEmptyResult(response.getMessage());
                        }
                    });
                }
            } while (false);
            return result;
        }

        @Override
        protected void onPostExecute(final Result result) {
            // Load-more toggles pull-refresh, not pull-load: it is disabled for a null result or
            // when loadMoreHasMore is false, and enabled otherwise.
            if (!this.isCancelled()) {
                post2(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            getView().setData(new HashMap<Long, ArrayList<ScheduleEntity>>(), new ArrayList<DateItem>());
                            getView().setPullRefreshEnabled(false);
                        } else {
                            getView().setData(result.scheduleMap, result.dateItems);
                            if (!result.loadMoreHasMore) {
                                getView().setPullRefreshEnabled(false);
                            } else {
                                getView().setPullRefreshEnabled(true);
                            }
                        }
                    }
                });
            }
        }
    }
}
