/*
 * Base for schedule-list presenters. The create method picks a subclass from the used_in value.
 * Arguments and saved state supply usedIn, the footer flag and the query. The query, project and
 * keyword setters all go through setQuery, which reloads from the first page only when the value
 * changes and the list has already started. The list is marked started by resetSchedules or
 * loadMore, so earlier changes are only stored. Subclasses do the actual loading and paging
 * through the abstract methods.
 */
package com.talnodex.visit.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.visit.VisitFilter;
import com.talnodex.visit.entity.DateItem;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.manager.IScheduleListDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public abstract class BaseSchedulePresenter extends BasePresenter<BaseSchedulePresenter.SchedulePresenterView> {

    public interface SchedulePresenterView {
        HashMap<Long, ArrayList<ScheduleEntity>> getScheduleMap();

        ArrayList<DateItem> getHeaders();

        void setData(HashMap<Long, ArrayList<ScheduleEntity>> map, ArrayList<DateItem> headers);

        void setPullRefreshEnabled(boolean pullRefreshEnabled);

        void setPullLoadEnabled(boolean pullLoadEnabled);

        void onEmptyResult(String msg);

        void onNetworkError();
    }

    /**
     * Holds one day key mapped to that day's schedules, plus the matching headers. Both more-flags
     * start as true.
     */
    public static class Result {
        public HashMap<Long, ArrayList<ScheduleEntity>> scheduleMap = new HashMap<>();
        public ArrayList<DateItem> dateItems = new ArrayList<>();
        public boolean searchHasMore = true;
        public boolean loadMoreHasMore = true;
    }

    protected final Context context;
    /**
     * Set whenever setQuery accepts a new value; it is not cleared in this class.
     */
    protected boolean dirty;
    protected String query;
    private IScheduleListDataSource dataSource;
    /**
     * Stays -1 until initArguments reads the arguments, which makes isTodayButtonShown false and
     * isPageAuthorized true.
     */
    private int usedIn = -1;
    private boolean hasFooter;
    /**
     * False until resetSchedules or loadMore runs; while false, load() does nothing and
     * shouldRefreshOnStart returns true.
     */
    private boolean started;

    public BaseSchedulePresenter(Context context, SchedulePresenterView view) {
        this.context = context;
        attachView(view);
    }

    public static BaseSchedulePresenter create(Context context, int usedIn, SchedulePresenterView view) {
        // Values 1, 2 and 3 give a RelatedSchedulePresenter and 4 gives a SearchSchedulePresenter.
        // Every other value, including 0 and -1, gives a ScheduleListPresenter.
        switch (usedIn) {
            case 1:
            case 2:
            case 3:
                return new RelatedSchedulePresenter(context, view);
            case 4:
                return new SearchSchedulePresenter(context, view);
            default:
                return new ScheduleListPresenter(context, view);
        }
    }

    public abstract void cancelLoading();

    public abstract void resetDayEnd();

    public abstract void setDayEnd(long dayEndTimeInMillis);

    public abstract void loadSchedules();

    public abstract void loadMoreSchedules();

    public void setDataSource(IScheduleListDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public IScheduleListDataSource getDataSource() {
        return dataSource;
    }

    public void initArguments(Bundle arguments, Bundle savedInstanceState) {
        if (arguments != null) {
            usedIn = arguments.getInt("used_in", -1);
            hasFooter = arguments.getBoolean("hasFooter", false);
            query = arguments.getString("PARAM_KEY");
        }
        // Runs after the arguments are read, so a query saved in the instance state overrides the
        // PARAM_KEY argument.
        restoreState(arguments, savedInstanceState);
    }

    public void saveState(Bundle outStates) {
        outStates.putString("query", query);
    }

    public void restoreState(Bundle outStates, Bundle inStates) {
        // Without a saved "query" key, the query from the arguments is kept.
        if (inStates != null && inStates.containsKey("query")) {
            query = inStates.getString("query");
        }
    }

    public void onResume() {
    }

    public boolean isPageAuthorized() {
        // For usedIn 3, the page is authorized only while the query is empty; for every other
        // value it is always authorized.
        return usedIn != 3 || isEmptyKeyword();
    }

    public boolean hasMenuBar() {
        return hasFooter;
    }

    public boolean isTodayButtonShown() {
        return usedIn == 0;
    }

    public boolean shouldRefreshOnStart() {
        return !started;
    }

    public boolean isEmptyKeyword() {
        return TextUtils.isEmpty(query);
    }

    public boolean isDirty() {
        return dirty;
    }

    public String getEmptyText() {
        return null;
    }

    public String getEmptyMessage() {
        // Returns whatever getEmptyText gives, which is null unless a subclass overrides it.
        return getEmptyText();
    }

    /**
     * The filter, subOrSelf and agendaStatus setters do nothing here; only subclass overrides give
     * them effect.
     */
    public void setFilter(VisitFilter filter) {
    }

    public void setSubOrSelf(String subOrSelf) {
    }

    public void setAgendaStatus(String agendaStatus) {
    }

    public void setOwnerId(String ownerId) {
        // Forwards to setSubOrSelf, which does nothing unless overridden.
        setSubOrSelf(ownerId);
    }

    public void setProjectId(String projectId) {
        // The project id and the search keyword share the query field, so setting one replaces the
        // other.
        setQuery(projectId);
    }

    public void setSearchKeyword(String keyword) {
        setQuery(keyword);
    }

    public void setSearchParam(VisitFilter filter) {
        setFilter(filter);
    }

    private void setQuery(String query) {
        // TextUtils.equals treats two nulls as equal but null and "" as different, so changing
        // from null to "" still reloads.
        if (!TextUtils.equals(this.query, query)) {
            this.query = query;
            this.dirty = true;
            load();
        }
    }

    public void setTargetTime(long timeInMillis) {
        setDayEnd(timeInMillis);
    }

    public void resetSchedules() {
        // Marks the list started and moves the day end back, but does not load by itself.
        started = true;
        resetDayEnd();
    }

    public void resetLoad() {
        cancelLoading();
    }

    public void loadMore() {
        started = true;
        loadMoreSchedules();
    }

    /**
     * Reloads from the first page after a change of filter or query, once the list has loaded.
     */
    protected void load() {
        // Clears the view with an empty map and headers before loading, so old rows do not mix
        // with the new first page.
        if (started && isViewReady()) {
            resetDayEnd();
            getView().setData(new HashMap<Long, ArrayList<ScheduleEntity>>(), new ArrayList<DateItem>());
            loadSchedules();
        }
    }

    public void release() {
        // Cancels any load in progress before calling refresh2.
        cancelLoading();
        refresh2();
    }

    protected Result buildItems(HashMap<Long, ArrayList<ScheduleEntity>> scheduleMap) {
        Result result = new Result();
        if (scheduleMap != null) {
            // Stores the given map itself rather than a copy.
            result.scheduleMap = scheduleMap;
            for (Long day : scheduleMap.keySet()) {
                result.dateItems.add(new DateItem(day));
            }
        }
        // Headers are sorted by DateItem's natural order; a null map gives an empty result.
        Collections.sort(result.dateItems);
        return result;
    }
}
