/*
 * Searches schedules by the query keyword and shows the matches day by day, with the keyword
 * coloured in each schedule name. SearchTask calls searchSchedulesByKey and LoadMoreTask calls
 * searchSchedulesByKeyAlt, both with subOrSelf, dayEndMillis and the keyword. Each task merges the
 * received monthly maps into copies of the view's map and headers, adds a header per received day,
 * highlights and sorts, and returns a Result that onPostExecute posts with setData. Changing
 * subOrSelf or the day end sets dirty, so the next load first calls pauseSync and onLogout on the
 * repository; each load also cancels any running task.
 */
package com.talnodex.visit.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;

import com.talnodex.base.ThreadPools;
import com.talnodex.im.utils.BackgroundTask;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.util.NetworkUtil;
import com.talnodex.visit.entity.DateItem;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.SearchScheduleResult;
import com.talnodex.visit.remote.ScheduleRepository;
import com.talnodex.visit.remote.ScheduleRepositoryRouter;
import com.talnodex.visit.util.ScheduleTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class SearchSchedulePresenter extends BaseSchedulePresenter {

    /**
     * Starts as "1", so searches pass true to the repository until setSubOrSelf changes it.
     */
    private String subOrSelf = "1";
    private SearchTask searchTask = null;
    private LoadMoreTask loadMoreTask = null;
    private long dayEndMillis = ScheduleTimeUtil.Companion.startOfDay(Calendar.getInstance().getTimeInMillis()) + DateUtils.DAY_IN_MILLIS;
    private ScheduleRepository repository;

    public SearchSchedulePresenter(Context context, SchedulePresenterView view) {
        super(context, view);
        repository = new ScheduleRepositoryRouter(context);
    }

    @Override
    public void cancelLoading() {
        cancelPendingTasks();
    }

    @Override
    public void saveState(Bundle outStates) {
        super.saveState(outStates);
        // Saved-state marker for this presenter; the list presenter writes 0 and the related one
        // 3.
        outStates.putInt("used_in", 4);
    }

    @Override
    public void setSubOrSelf(String im) {
        String old = this.subOrSelf;
        // Reloads only when the value really changes.
        if (!old.equals(im)) {
            this.dirty = true;
            this.subOrSelf = im;
            load();
        }
    }

    @Override
    public void resetDayEnd() {
        this.dayEndMillis = ScheduleTimeUtil.Companion.startOfDay(Calendar.getInstance().getTimeInMillis()) + DateUtils.DAY_IN_MILLIS;
        // Dirty makes the next load call pauseSync and onLogout on the repository before the new
        // request.
        this.dirty = true;
    }

    @Override
    public void setDayEnd(long dayEndTimeInMillis) {
        this.dayEndMillis = ScheduleTimeUtil.Companion.startOfDay(dayEndTimeInMillis) + DateUtils.DAY_IN_MILLIS;
        this.dirty = true;
    }

    @Override
    public void loadSchedules() {
        // Both modes need a network; without one, only onNetworkError is posted and nothing is
        // cancelled.
        if (!NetworkUtil.isNetworkAvailable(getActivity2())) {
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
        if (!NetworkUtil.isNetworkAvailable(getActivity2())) {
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
     * The repository calls run once per dirty change, then both tasks are cancelled; a cancelled
     * task posts nothing from onPostExecute.
     */
    private void cancelPendingTasks() {
        if (this.dirty) {
            repository.pauseSync();
            repository.onLogout();
            this.dirty = false;
        }
        if (loadMoreTask != null) loadMoreTask.cancel(true);
        if (searchTask != null) searchTask.cancel(true);
    }

    /**
     * Colours the first case-sensitive match of the keyword in each name and stores the result on
     * the entity, changing the map and entities in place and returning the same map. Because the
     * map copy holds the view's own entity objects, those are marked too. For example, name "Team
     * sync" with keyword "sync" gives indexOf 5 and a span from 5 to 9.
     */
    private HashMap<Long, ArrayList<ScheduleEntity>> highlightKeyword(HashMap<Long, ArrayList<ScheduleEntity>> scheduleMap,
            String keyword) {
        if (scheduleMap == null || scheduleMap.size() < 1 || TextUtils.isEmpty(keyword)) return scheduleMap;
        Set<Long> keys = scheduleMap.keySet();
        for (Long key : keys) {
            ArrayList<ScheduleEntity> temp = scheduleMap.get(key);
            if (temp != null && temp.size() > 0) {
                for (ScheduleEntity entity : temp) {
                    String name = entity.getName2();
                    SpannableString ss = new SpannableString(name);
                    int start = name.indexOf(keyword);
                    // A name without the keyword keeps whatever spannable name the entity already
                    // had.
                    if (start >= 0) {
                        ss.setSpan(new ForegroundColorSpan(0xffff0000), start, start + keyword.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        entity.setSpannableStringName(ss);
                    }
                }
            }
        }
        return scheduleMap;
    }

    /**
     * Fetches the first keyword page; the keyword is both the request parameter and the
     * highlighted text.
     */
    private class SearchTask extends BackgroundTask<String, Integer, Result> {

        @Override
        protected Result doInBackground(String... params) {
            Result result = null;
            do {
                if (params == null || params.length < 1) break;
                final HttpResponse2 response = repository.searchSchedulesByKey(
                        "1".equals(subOrSelf), dayEndMillis, params[0]);
                if (this.isCancelled()) break;
                // A null response ends with no result, which onPostExecute turns into an empty
                // view with pull-load disabled.
                if (response == null) break;
                // Status "1" reports the response message through onEmptyResult and still leaves
                // result null, so the view is cleared as well.
                if ("1".equals(response.getStatus())) {
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            getView().onEmptyResult(response.getMessage());
                        }
                    });
                    break;
                }
                if (!isViewReady()) break;
                result = new Result();
                // Cast without a check, so the data must be a SearchScheduleResult or the cast
                // throws.
                SearchScheduleResult searchResult = (SearchScheduleResult) response.getData();
                // Results are appended into copies of the view's collections. putAll replaces a day
                // already in the map with the new list, while a DateItem is added for every key
                // received.
                HashMap<Long, ArrayList<ScheduleEntity>> scheduleMap = new HashMap<Long, ArrayList<ScheduleEntity>>(
                        getView().getScheduleMap());
                ArrayList<DateItem> dateItems = new ArrayList<DateItem>(getView().getHeaders());
                if (searchResult != null) {
                    ArrayList<HashMap<Long, ArrayList<ScheduleEntity>>> items = searchResult.getItem();
                    if (items != null && items.size() > 0) {
                        for (HashMap<Long, ArrayList<ScheduleEntity>> monthMap : items) {
                            scheduleMap.putAll(monthMap);
                            Set<Long> keys = monthMap.keySet();
                            for (Long key : keys) {
                                dateItems.add(new DateItem(key));
                            }
                        }
                    } else {
                        // Set only when a result arrives with no items; a null result leaves the
                        // flag as Result holds it.
                        result.searchHasMore = false;
                    }
                }
                HashMap<Long, ArrayList<ScheduleEntity>> scheduleMap1
                        = highlightKeyword(scheduleMap, params[0]);
                // New headers were appended after the old ones, so sorting restores DateItem
                // order.
                Collections.sort(dateItems);
                result.scheduleMap = scheduleMap1;
                result.dateItems = dateItems;
                if (this.isCancelled()) {
                    result = null;
                    break;
                }
            } while (false);
            return result;
        }

        @Override
        protected void onPostExecute(final Result result) {
            // Pull-load is only ever disabled here, for no headers or no more results. It is never
            // re-enabled, so otherwise it keeps its previous state.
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
                            getView().setData(result.scheduleMap, result.dateItems);
                            if (result.dateItems == null || result.dateItems.size() < 1) {
                                getView().setPullLoadEnabled(false);
                            } else {
                                if (!result.searchHasMore) {
                                    getView().setPullLoadEnabled(false);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Same flow as SearchTask with searchSchedulesByKeyAlt, except that the view check comes after
     * the status check and loadMoreHasMore is the flag cleared.
     */
    private class LoadMoreTask extends BackgroundTask<String, Integer, Result> {

        @Override
        protected Result doInBackground(String... params) {
            Result result = null;
            do {
                if (params == null || params.length < 1) break;
                final HttpResponse2 response = repository.searchSchedulesByKeyAlt(
                        "1".equals(subOrSelf), dayEndMillis, params[0]);
                if (this.isCancelled()) break;
                if (response == null) break;
                if ("1".equals(response.getStatus())) {
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            getView().onEmptyResult(response.getMessage());
                        }
                    });
                    break;
                }
                result = new Result();
                SearchScheduleResult searchResult = (SearchScheduleResult) response.getData();
                // The Result created above is dropped, so a view that is not ready gets nothing
                // built from it.
                if (!isViewReady()) {
                    result = null;
                    break;
                }
                HashMap<Long, ArrayList<ScheduleEntity>> scheduleMap = new HashMap<Long, ArrayList<ScheduleEntity>>(
                        getView().getScheduleMap());
                ArrayList<DateItem> dateItems = new ArrayList<DateItem>(getView().getHeaders());
                if (searchResult != null) {
                    ArrayList<HashMap<Long, ArrayList<ScheduleEntity>>> items = searchResult.getItem();
                    if (items != null && items.size() > 0) {
                        for (HashMap<Long, ArrayList<ScheduleEntity>> monthMap : items) {
                            scheduleMap.putAll(monthMap);
                            Set<Long> keys = monthMap.keySet();
                            for (Long key : keys) {
                                dateItems.add(new DateItem(key));
                            }
                        }
                    } else {
                        // An empty page ends further loading, because onPostExecute then disables
                        // pull-load.
                        result.loadMoreHasMore = false;
                    }
                }
                HashMap<Long, ArrayList<ScheduleEntity>> scheduleMap1
                        = highlightKeyword(scheduleMap, params[0]);
                Collections.sort(dateItems);
                result.scheduleMap = scheduleMap1;
                result.dateItems = dateItems;
                if (this.isCancelled()) {
                    result = null;
                    break;
                }
            } while (false);
            return result;
        }

        @Override
        protected void onPostExecute(final Result result) {
            // A null result clears the view but, unlike SearchTask, leaves pull-load unchanged.
            if (!this.isCancelled()) {
                if (result == null) {
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            getView().setData(new HashMap<Long, ArrayList<ScheduleEntity>>(), new ArrayList<DateItem>());
                        }
                    });
                } else {
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            getView().setData(result.scheduleMap, result.dateItems);
                            if (!result.loadMoreHasMore) {
                                getView().setPullLoadEnabled(false);
                            }
                        }
                    });
                }
            }
        }
    }
}
