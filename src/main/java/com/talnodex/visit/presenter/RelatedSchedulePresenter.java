/*
 * Loads schedules related to the current query in two ways and hands the merged day-keyed map to
 * the view: by employee for a fresh load and by project for a further page. When a network is
 * available, each load first calls cancelPendingTasks, which resets the repository if dirty is set
 * and cancels whichever task is still running. A background task copies the view's current map,
 * merges the received monthly maps into it, passes it through buildItems and returns the Result.
 * onPostExecute then posts setData unless the task was cancelled. Changing the day end marks the
 * presenter dirty, so the next load starts from a reset repository.
 */
package com.talnodex.visit.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.talnodex.base.ThreadPools;
import com.talnodex.im.utils.BackgroundTask;
import com.talnodex.util.NetworkUtil;
import com.talnodex.visit.entity.DateItem;
import com.talnodex.visit.entity.RelatedScheduleResult;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.helper.ScheduleAuthority;
import com.talnodex.visit.remote.ScheduleRepository;
import com.talnodex.visit.remote.ScheduleRepositoryRouter;
import com.talnodex.visit.util.ScheduleTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class RelatedSchedulePresenter extends BaseSchedulePresenter {

    private LoadTask searchTask = null;
    private LoadMoreTask loadMoreTask = null;
    /**
     * Upper time bound sent with every request: the start-of-day value of now plus
     * DateUtils.DAY_IN_MILLIS, so a now whose start of day is S gives S + 86,400,000 ms.
     */
    private long dayEndMillis = ScheduleTimeUtil.Companion.startOfDay(Calendar.getInstance().getTimeInMillis()) + DateUtils.DAY_IN_MILLIS;
    private ScheduleRepository repository;

    public RelatedSchedulePresenter(Context context, SchedulePresenterView view) {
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
        // ScheduleListPresenter writes 0 and SearchSchedulePresenter 4 under the same key, so the
        // value tells the presenters' saved states apart.
        outStates.putInt("used_in", 3);
    }

    @Override
    public void restoreState(Bundle outStates, Bundle inStates) {
        super.restoreState(outStates, inStates);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void resetDayEnd() {
        // Besides moving the bound, sets dirty so the next cancelPendingTasks calls resetAll and
        // resetCache before the new request.
        this.dayEndMillis = ScheduleTimeUtil.Companion.startOfDay(Calendar.getInstance().getTimeInMillis()) + DateUtils.DAY_IN_MILLIS;
        this.dirty = true;
    }

    @Override
    public void setDayEnd(long dayEndTimeInMillis) {
        this.dayEndMillis = ScheduleTimeUtil.Companion.startOfDay(dayEndTimeInMillis) + DateUtils.DAY_IN_MILLIS;
        this.dirty = true;
    }

    @Override
    public boolean isEmptyKeyword() {
        // True for an empty query, and also whenever ScheduleAuthority.canAccessSchedule accepts
        // the query text.
        return TextUtils.isEmpty(query) || ScheduleAuthority.canAccessSchedule(query);
    }

    @Override
    public void loadSchedules() {
        // Without a network only onNetworkError is posted; running tasks are neither cancelled nor
        // replaced, and dirty stays set.
        if (!NetworkUtil.isNetworkAvailable(getActivity2())) {
            post2(new Runnable() {
                @Override
                public void run() {
                    getView().onNetworkError();
                }
            });
        } else {
            // Cancelling first leaves at most one of the two tasks able to deliver, because a
            // cancelled task's onPostExecute posts nothing.
            cancelPendingTasks();
            searchTask = new LoadTask();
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
     * The repository is reset while dirty is set, and dirty is then cleared, so the reset happens
     * once per change rather than on every load.
     */
    private void cancelPendingTasks() {
        if (this.dirty) {
            repository.resetAll();
            repository.resetCache();
            this.dirty = false;
        }
        // cancel(true) lets a running task be interrupted; the tasks also poll isCancelled after
        // the repository call and again after buildItems.
        if (loadMoreTask != null) loadMoreTask.cancel(true);
        if (searchTask != null) searchTask.cancel(true);
    }

    /**
     * Fetches the next page by project and merges it over the schedules the view already holds.
     */
    private class LoadMoreTask extends BackgroundTask<String, Integer, Result> {

        @Override
        protected Result doInBackground(String... params) {
            Result result = null;
            do {
                // Every break leaves result null, which onPostExecute turns into an empty map and
                // list unless the task was cancelled.
                if (params == null || params.length < 1) break;
                RelatedScheduleResult relatedResult = repository.getRelatedSchedulesByProject(dayEndMillis, params[0]);
                if (this.isCancelled()) break;
                if (relatedResult == null) break;
                // The view's map is read next, so a view that is not ready ends the task with no
                // result.
                if (!isViewReady()) break;
                // Built on the worker thread without touching the view's own map; only the later
                // setData replaces what the view holds.
                HashMap<Long, ArrayList<ScheduleEntity>> scheduleMap = new HashMap<Long, ArrayList<ScheduleEntity>>(
                        getView().getScheduleMap());
                if (relatedResult != null && relatedResult.getItems() != null) {
                    for (HashMap<Long, ArrayList<ScheduleEntity>> monthMap : relatedResult.getItems()) {
                        // Merges into a copy of the view's map; a day already present is replaced by
                        // the newly received list.
                        scheduleMap.putAll(monthMap);
                    }
                }
                result = buildItems(scheduleMap);
                // A cancel that arrives during buildItems discards the finished result.
                if (this.isCancelled()) {
                    result = null;
                    break;
                }
            } while (false);
            return result;
        }

        @Override
        protected void onPostExecute(final Result result) {
            // A superseded task posts nothing, so its data cannot overwrite that of the task that
            // replaced it.
            if (!this.isCancelled()) {
                // Null covers a missing query, a null repository result and a view that was not
                // ready; each posts an empty map and list.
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
                        }
                    });
                }
            }
        }
    }

    /**
     * Same flow as LoadMoreTask, but the data comes from getRelatedSchedulesByEmployee.
     */
    private class LoadTask extends BackgroundTask<String, Integer, Result> {

        @Override
        protected Result doInBackground(String... params) {
            Result result = null;
            do {
                if (params == null || params.length < 1) break;
                RelatedScheduleResult relatedResult = repository.getRelatedSchedulesByEmployee(dayEndMillis, params[0]);
                if (this.isCancelled()) break;
                if (relatedResult == null) break;
                if (!isViewReady()) break;
                HashMap<Long, ArrayList<ScheduleEntity>> scheduleMap = new HashMap<Long, ArrayList<ScheduleEntity>>(
                        getView().getScheduleMap());
                if (relatedResult != null && relatedResult.getItems() != null) {
                    for (HashMap<Long, ArrayList<ScheduleEntity>> monthMap : relatedResult.getItems()) {
                        // A day key already in the view's map gets the received list instead of an
                        // appended one, and a later monthly map wins over an earlier one for the
                        // same key.
                        scheduleMap.putAll(monthMap);
                    }
                }
                result = buildItems(scheduleMap);
                if (this.isCancelled()) {
                    result = null;
                    break;
                }
            } while (false);
            return result;
        }

        @Override
        protected void onPostExecute(final Result result) {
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
                        }
                    });
                }
            }
        }
    }
}
