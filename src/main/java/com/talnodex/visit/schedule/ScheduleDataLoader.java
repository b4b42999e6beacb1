/*
 * Pages through schedules and builds calendar data from the local ScheduleDataManager instead of a
 * server. Each search walks 7-day windows from an index time, going back in time or forward, and
 * stops at the first window whose schedules survive type and permission filtering. It tries at
 * most 10 windows per call. A forward and a backward QueryWindow keep their position between
 * calls, so repeating a search with the same arguments continues past the last window. Month
 * counts and single-day lists load on AsyncTasks. A static timestamp per task kind lets only the
 * newest task reach its callback on the main thread.
 */
package com.talnodex.visit.schedule;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talnodex.base.ThreadPools;
import com.talnodex.lib.http.handler.HttpResult;
import com.talnodex.util.DateUtil;
import com.talnodex.visit.VisitFilter;
import com.talnodex.visit.entity.CalendarDayInfo;
import com.talnodex.visit.entity.CalendarDayScheduleList;
import com.talnodex.visit.entity.RelatedScheduleResult;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.SearchScheduleResult;
import com.talnodex.visit.entity.SimpleTimedCount;
import com.talnodex.visit.helper.CalendarHelper;
import com.talnodex.visit.remote.ScheduleApi;
import com.talnodex.visit.remote.ScheduleRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScheduleDataLoader implements ScheduleRepository {
    /**
     * Created lazily by queryWindow and never cleared except by reset() in refreshCache.
     */
    private QueryWindow forwardWindow;
    /**
     * Same role for backward searches; only stopSync resets it.
     */
    private QueryWindow backwardWindow;
    /**
     * Set on every loop pass of queryWindow; after the loop it gives the bounds of the last window
     * tried.
     */
    private QueryWindow currentWindow;

    /**
     * Holds the arguments of the previous search and the [startTime, endTime] window it ended on.
     * A call with identical arguments then slides on, rather than starting over.
     */
    private class QueryWindow {
        boolean firstQuery = true;			//查询的执行状态标志
        long baseTime = 0;					//查询基准时间
        /**
         * Compared by reference in updateWindow, so a new but equal filter object counts as a
         * change and restarts the window.
         */
        VisitFilter scheduleQuery = null;			//当前的查询过滤条件实例
        boolean forward = true;				//查询是否从基准时间向更早的时间方向进行
        long startTime = 0;					//窗口起始时间
        long endTime = 0;					//窗口终止时间

        public QueryWindow() {

        }

        public void reset() {
            firstQuery = true;
            baseTime = 0;
            scheduleQuery = null;
            forward = true;
            startTime = 0;
            endTime = 0;
        }

        /**
         * Returns true when it slid on from the last window and false when it re-anchored at
         * baseTime. For example, with base T going forward, the first call gives [T-7d, T], and a
         * second identical call gives [T-14d, T-7d]. queryWindow ignores the return value.
         */
        public boolean updateWindow(boolean isFirstQuery, long baseTime, VisitFilter scheduleQuery, boolean forward) {
            if (this.firstQuery == isFirstQuery &&
                    this.baseTime == baseTime &&
                    this.scheduleQuery == scheduleQuery &&
                    this.forward == forward) {
                // 没有变化直接取下一个窗口
                if (forward) {
                    // Sliding to older time: the old start becomes the new end, so consecutive
                    // windows share only their boundary instant.
                    this.endTime = this.startTime;

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(this.endTime);
                    // Calendar adds calendar days in the default time zone, so across a
                    // daylight-saving change the window is 7 days but not exactly 7×24 hours.
                    calendar.add(Calendar.DAY_OF_MONTH, -7);
                    this.startTime = calendar.getTimeInMillis();
                } else {
                    // Sliding to newer time: the old end becomes the new start.
                    this.startTime = this.endTime;

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(this.startTime);
                    calendar.add(Calendar.DAY_OF_MONTH, 7);
                    this.endTime = calendar.getTimeInMillis();
                }
                return true;
            }

            // 有任何变化重置窗口
            this.firstQuery = isFirstQuery;
            // Any difference in flag, base time, filter or direction discards the previous
            // position.
            this.baseTime = baseTime;
            this.scheduleQuery = scheduleQuery;
            this.forward = forward;
            if (forward) {
                // 正向
                this.endTime = this.baseTime;

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(this.endTime);
                calendar.add(Calendar.DAY_OF_MONTH, -7);
                this.startTime = calendar.getTimeInMillis();
            } else {
                // 反向
                this.startTime = this.baseTime;

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(this.startTime);
                calendar.add(Calendar.DAY_OF_MONTH, 7);
                this.endTime = calendar.getTimeInMillis();
            }
            return false;
        }
    }

    /**
     * Kept so a new request can cancel the previous task of the same kind.
     */
    private OverviewLoadTask overviewTask;
    private DayLoadTask dayTask;

    public ScheduleDataLoader(Context context) {

    }

    @Override
    public void clearCache() {

    }

    @Override
    public void refreshCache() {
        // Only the forward position is dropped; the next forward search starts again at its base
        // time.
        if (forwardWindow != null) {
            forwardWindow.reset();
        }
    }
    @Override
    public HttpResult<SearchScheduleResult> searchSchedulesByKey(boolean isExec, long indextime, String key) {
        return null;
    }
    @Override
    public HttpResult<SearchScheduleResult> searchSchedules(boolean isExec, long indextime, VisitFilter condition) {
        HttpResult result = new HttpResult();
        // Status "0" is set unconditionally; the window search itself has no failure path that
        // changes it.
        result.result = "0";

        // Forward means toward earlier dates, with up to 10 windows tried.
        SearchScheduleResult searchScheduleResult = queryWindow(isExec, indextime, condition, true, 10);
        result.setData(searchScheduleResult);
        return result;
    }

    @Override
    public HttpResult<SearchScheduleResult> searchSchedulesAlt(boolean isExec, long indextime, VisitFilter condition) {
        HttpResult result = new HttpResult();
        result.result = "0";

        // Backward pass: it walks toward later dates from indextime.
        SearchScheduleResult searchScheduleResult = queryWindow(isExec, indextime, condition, false, 10);
        result.setData(searchScheduleResult);
        return result;
    }

    @Override
    public HttpResult<SearchScheduleResult> searchSchedulesByKeyAlt(boolean isExec, long indextime, String key) {
        return null;
    }

    @Override
    public RelatedScheduleResult getCustomerRelatedSchedules(long customerId, String customerNanme) {
        return null;
    }

    @Override
    public RelatedScheduleResult getRelatedSchedulesByProject(long projectId, String projectName) {
        return null;
    }

    @Override
    public RelatedScheduleResult getCustomerRelatedSchedulesAlt(long customerId, String customerNanme) {
        return null;
    }

    @Override
    public RelatedScheduleResult getRelatedSchedulesByProjectAlt(long projectId, String projectName) {
        return null;
    }

    @Override
    public void loadScheduleCount(boolean upOrdown,long indextime,  VisitFilter condition, ScheduleApi.ScheduleCountCallback callback){
        // A null callback starts nothing and leaves any running overview task alone.
        if (callback != null) {
            if( overviewTask!=null ){
                // cancel(true) interrupts the worker, and AsyncTask then skips onPostExecute, so
                // the old task delivers nothing.
                overviewTask.cancel(true);
            }
            overviewTask = new OverviewLoadTask(upOrdown,condition,callback);
            // Runs on the shared cached pool, not AsyncTask's default serial executor, so overview
            // and day loads can overlap.
            overviewTask.executeOnExecutor(ThreadPools.getCachedPool(), indextime);
        }
    }

    @Override
    public void loadCalendarDay(boolean upOrdown, long indextime,  VisitFilter condition, ScheduleApi.CalendarDayCallback callback){
        if (callback != null) {
            if(dayTask!=null ){
                dayTask.cancel(true);
            }
            dayTask = new DayLoadTask(upOrdown,condition,callback);
            dayTask.executeOnExecutor(ThreadPools.getCachedPool(), indextime);
        }
    }

    @Override
    public RelatedScheduleResult getRelatedSchedulesByEmployee(long employeeId, String employeeName) {
        return null;
    }

    @Override
    public RelatedScheduleResult getRelatedSchedulesByCode(long employeeId, String employeeName) {
        return null;
    }

    @Override
    public void resetSearchState() {

    }

    @Override
    public void resetAll() {

    }

    @Override
    public void resetCountState() {

    }

    @Override
    public void cancelScheduleCount(){
        // Cancels both the overview and the day task; cancelCalendarDay does nothing.
        if (overviewTask != null) {
            overviewTask.cancel(true);
        }
        if (dayTask != null) {
            dayTask.cancel(true);
        }
    }

    @Override
    public void resetCalendarState() {

    }

    @Override
    public void cancelCalendarDay(){

    }

    @Override
    public void resetCache() {

    }

    @Override
    public void resetRelatedState() {

    }

    @Override
    public void pauseSync() {

    }

    @Override
    public void stopSync() {
        // Drops only the backward position, so the next backward search restarts at its base time.
        if (backwardWindow != null) {
            backwardWindow.reset();
        }
    }

    @Override
    public void onLogout() {

    }

    /**
     * dealykey caps how many consecutive windows are tried. The loop stops early once a window
     * yields at least one day with schedules left after filtering. At 10 tries that is up to 70
     * days per call.
     */
    private SearchScheduleResult queryWindow(boolean isExec, long indextime, VisitFilter condition, boolean isForward, int dealykey) {
        SearchScheduleResult queryRs = new SearchScheduleResult();
        HashMap<Long, List<ScheduleEntity>> map = null;
        int i = 0;
        // An empty or null map from the previous pass keeps the loop going. For example, if the
        // first two windows filter down to nothing and the third keeps one day, three windows are
        // queried.
        while (i < dealykey && (map == null || map.size() <= 0)) {
            if (isForward && forwardWindow == null) {
                forwardWindow = new QueryWindow();
            }
            if (!isForward && backwardWindow == null) {
                backwardWindow = new QueryWindow();
            }

            if (isForward) {
                currentWindow = forwardWindow;
            } else {
                currentWindow = backwardWindow;
            }

            // On the first pass, identical arguments to the previous call slide past the old
            // window instead of re-querying it.
            currentWindow.updateWindow(isExec, indextime, condition, isForward);

            // The near boundary comes from the first window, which is the base time after a reset.
            // The far boundary is set after the loop from the last window.
            if (i == 0) {
                if (isForward) {
                    queryRs.setSearchEndTime(currentWindow.endTime);
                } else {
                    queryRs.setSearchStartTime(currentWindow.startTime);
                }
            }

            // isExec picks the type code "1" or "0" handed to the manager.
            map = ScheduleDataManager.getInstance().queryScheduleByTime(isExec ? "1" : "0", currentWindow.startTime, currentWindow.endTime, condition);

            if ( map != null && map.size() > 0 ) {
                Set<Long> keys = map.keySet();
                List<Long> idsKeys = new ArrayList<Long>( keys );

                // Walks a copied key list from the end, so the map can be modified inside the
                // loop.
                for(int k=idsKeys.size()-1; k>=0; k--) {
                    Long rcKey = idsKeys.get(k);
                    List<ScheduleEntity> rc = map.get( rcKey );

                    rc = ScheduleDataManager.getInstance().filterByType(condition, rc);
                    // Permission filtering is skipped only when the filter's status is exactly
                    // "1"; a null filter or empty status still filters.
                    if( condition==null || TextUtils.isEmpty(condition.getStatus())
                            || !"1".equals(condition.getStatus()) ){
                        rc = ScheduleDataManager.getInstance().filterByPermission(rc);
                    }

                    if( rc!=null && rc.size() > 0 ) {
                        rc = ScheduleDataManager.getInstance().fillScheduleDetails(isExec ? "1" : "0", rc);
                        map.put(rcKey, rc);
                    }else{
                        // With an int argument this removes by index, which stays valid because k
                        // moves downward.
                        idsKeys.remove(k);
                        map.remove(rcKey);
                    }

                }
            }

            i++;
        }

        //保存是否成功获取查询的标示（区分网络问题、还是查询无数据。）
        queryRs.setHasData(true);

        if (isForward) {
            queryRs.setSearchStartTime(currentWindow.startTime);
        } else {
            queryRs.setSearchEndTime(currentWindow.endTime);
        }

        // Each day's list is copied into a new ArrayList inside one HashMap, which is wrapped in a
        // one-element list. An empty map still produces that wrapper.
        if (map != null) {
            HashMap<Long, ArrayList<ScheduleEntity>> scheduleMap = new HashMap<Long, ArrayList<ScheduleEntity>>();
            Iterator iterator = map.entrySet().iterator();
            Map.Entry entry;
            while (iterator.hasNext()){
                entry = (Map.Entry)iterator.next();
                List<ScheduleEntity> oldList = (List<ScheduleEntity>)entry.getValue();
                ArrayList<ScheduleEntity> newList = new ArrayList<ScheduleEntity>();
                newList.addAll(oldList);
                scheduleMap.put((Long) entry.getKey(),newList);
            }
            ArrayList<HashMap<Long, ArrayList<ScheduleEntity>>> list = new ArrayList<HashMap<Long, ArrayList<ScheduleEntity>>>();
            list.add(scheduleMap);
            queryRs.setItem(list);
        } else {
            // Reached only when the manager returned null for the last window tried.
            queryRs.setItem(null);
        }

        return queryRs;
    }

    /**
     * Static, so it is shared by every loader instance. It holds the creation time of the newest
     * DayLoadTask.
     */
    private static long lastDayTime = 0;
    private class DayLoadTask extends AsyncTask<Long, Integer, List<ScheduleEntity>>
    {
        protected ScheduleApi.CalendarDayCallback dayCallback;
        private long startTime = 0;
        private boolean forwardQuery ;
        private VisitFilter scheduleQuery;
        /**
         * The isExec argument only chooses the "1"/"0" type code.
         */
        public DayLoadTask(boolean isExec, VisitFilter condition, ScheduleApi.CalendarDayCallback callback) {
            lastDayTime = System.currentTimeMillis();
            startTime = lastDayTime;
            this.forwardQuery = isExec;
            this.scheduleQuery = condition;
            this.dayCallback = callback;
        }

        /**
         * Returns null when no time is passed, the cached map is null, or the task was cancelled.
         * The caller then gets onError instead of onSuccess.
         */
        protected List<ScheduleEntity> doInBackground(Long... params)
        {
            List<ScheduleEntity> rsList = null;
            if( params!=null && params.length!=0 ) {
                long indextime = params[0];

                List<CalendarDayInfo> monthList = new ArrayList<CalendarDayInfo>();
                monthList.addAll(CalendarHelper.buildMonthGrid(indextime));
                // The range spans the whole month grid built around indextime, from the first
                // cell's day start to the last cell's day end. OverviewLoadTask computes it the
                // same way and passes these bounds to saveScheduleMap.
                long startTime = DateUtil.getDayStartMillis(monthList.get(0).getDayTime());
                long endTime = DateUtil.getDayEndMillis(monthList.get(monthList.size()-1).getDayTime());
                HashMap<Long, List<ScheduleEntity>> map  = ScheduleDataManager.getInstance().getScheduleMap(forwardQuery ? "1" : "0", startTime, endTime);
                if( map==null ){
                    return null;
                }
                // The lookup key is the start of indextime's day; a day with no entry becomes an
                // empty list, so the callback gets onSuccess with total 0.
                List<ScheduleEntity> rs = map.get( ScheduleRepeater.DateUtils.startOfDay( DateUtil.getDayStartMillis(indextime) ) );
                if( rs==null ){
                    rs = new ArrayList<ScheduleEntity>();
                }
                rs = ScheduleDataManager.getInstance().filterByPermission( rs );
                rsList = rs;

                // A cancellation seen after the work is done turns the result into null.
                if (this.isCancelled()) {
                    rsList = null;
                }
            }
            return rsList;
        }

        protected void deliverDay(List<ScheduleEntity> list) {
            // Delivers only if this task was not cancelled and no newer DayLoadTask was created
            // since, because creating one moves lastDayTime past this task's stamp.
            if ( !this.isCancelled() && startTime == lastDayTime && dayCallback != null ) {
                if (list != null) {
                    CalendarDayScheduleList scheduleList = new CalendarDayScheduleList();
                    ArrayList<ScheduleEntity> entityList = new ArrayList<ScheduleEntity>();
                    entityList.addAll(list);
                    scheduleList.setItem(entityList);
                    scheduleList.setTotal(list.size());
                    dayCallback.onSuccess(scheduleList);
                } else {
                    dayCallback.onError();
                }
            }
        }

        @Override
        protected void onPostExecute(List<ScheduleEntity> list)
        {
            deliverDay(list);
        }
    }

    /**
     * Shared across instances like lastDayTime; it marks the newest OverviewLoadTask.
     */
    private static long lastOverviewTime = 0;
    private class OverviewLoadTask extends AsyncTask<Long, Integer, List<SimpleTimedCount>>
    {
        protected ScheduleApi.ScheduleCountCallback overviewCallback;
        private long startTime = 0;
        private boolean forwardQuery ;
        private VisitFilter scheduleQuery;
        public OverviewLoadTask(boolean isExec, VisitFilter condition, ScheduleApi.ScheduleCountCallback callback) {
            lastOverviewTime = System.currentTimeMillis();
            startTime = lastOverviewTime;
            this.forwardQuery = isExec;
            this.scheduleQuery = condition;
            this.overviewCallback = callback;
        }

        protected void onPreExecute(){
            super.onPreExecute();
        }

        protected List<SimpleTimedCount> doInBackground(Long... params)
        {
            List<SimpleTimedCount> rsList = null;
            if( params!=null && params.length!=0 ) {
                long indextime = params[0];

                List<CalendarDayInfo> monthList = new ArrayList<CalendarDayInfo>();
                monthList.addAll(CalendarHelper.buildMonthGrid(indextime));
                long startTime = DateUtil.getDayStartMillis(monthList.get(0).getDayTime());
                long endTime = DateUtil.getDayEndMillis(monthList.get(monthList.size()-1).getDayTime());
                // The overview load passes the filter to loadFromDb; the day load's getScheduleMap
                // call takes no filter.
                HashMap<Long, List<ScheduleEntity>> map  = ScheduleDataManager.getInstance().loadFromDb(forwardQuery?"1":"0", startTime, endTime, scheduleQuery);
                if (this.isCancelled()) {
                    rsList = null;
                }else{
                    map= ScheduleDataManager.getInstance().filterMapByPermission( map );
                    // The permission-filtered map is stored under the same type code and month
                    // bounds that DayLoadTask later queries with.
                    ScheduleDataManager.getInstance().saveScheduleMap(forwardQuery? "1" : "0" ,startTime, endTime, map);
                    rsList = new ArrayList<SimpleTimedCount>();
                    // A null map yields an empty count list, which is delivered through onSuccess
                    // and not onError.
                    if( map!=null ) {
                        Iterator iterator = map.entrySet().iterator();
                        Map.Entry entry;
                        while (iterator.hasNext()) {
                            entry = (Map.Entry) iterator.next();
                            List<ScheduleEntity> oldList = (List<ScheduleEntity>) entry.getValue();
                            // One count per day key. For example, {dayA: 3 schedules, dayB: 1}
                            // gives (3, dayA) and (1, dayB), in HashMap iteration order, which is
                            // unordered.
                            SimpleTimedCount count = new SimpleTimedCount(oldList.size(), ((Long) entry.getKey()).longValue());
                            rsList.add( count );
                        }
                    }
                }
            }
            return rsList;
        }

        protected void notifyOverview(List<SimpleTimedCount> list) {
            // 用来过滤任务取消后返回的数据，如果任务取消，不通知。
            if ( !this.isCancelled() && startTime == lastOverviewTime && overviewCallback != null ) {
                if (list != null) {
                    overviewCallback.onSuccess(list);
                } else {
                    overviewCallback.onError();
                }
            }
        }

        @Override
        protected void onPostExecute(List<SimpleTimedCount> list)
        {
            // Runs on the main thread, so callbacks reach the UI thread.
            notifyOverview(list);
        }
    }
}
