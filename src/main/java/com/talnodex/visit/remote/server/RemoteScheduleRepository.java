/*
 * Adapts ScheduleRepository to static ScheduleApi calls. Filter-based methods unpack VisitFilter
 * into employee codes, organisation codes, types and an optional single-status list, and pass true
 * for both flags in place of isSubordinate. Key searches and related-schedule lookups pass their
 * arguments straight through. Count and day queries answer through ScheduleApi callbacks and can
 * be cancelled. The searches and lookups return their result directly. The cache, sync, logout and
 * reset methods have empty bodies.
 */
package com.talnodex.visit.remote.server;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.lib.http.handler.HttpResult;
import com.talnodex.util.DateUtil;
import com.talnodex.visit.VisitFilter;
import com.talnodex.visit.entity.CalendarDayInfo;
import com.talnodex.visit.entity.RelatedScheduleResult;
import com.talnodex.visit.entity.SearchScheduleResult;
import com.talnodex.visit.helper.CalendarHelper;
import com.talnodex.visit.remote.ScheduleApi;
import com.talnodex.visit.remote.ScheduleRepository;

import java.util.Collections;
import java.util.List;

/**
 * Schedules read from the server through ScheduleApi; it keeps no state of its own.
 */
public class RemoteScheduleRepository implements ScheduleRepository {

    /**
     * Day queries ask for page 1 with up to 100 schedules, so a day with more than 100 is cut off.
     */
    private static final int DAY_PAGE_SIZE = 100;

    private final Context context;

    public RemoteScheduleRepository(Context context) {
        this.context = context;
    }

    /**
     * Gives null when there is no filter or no status; otherwise a one-element list, for example
     * status "A" becomes ["A"].
     */
    private static List<String> statusList(VisitFilter filter) {
        return filter == null || TextUtils.isEmpty(filter.getStatus())
                ? null : Collections.singletonList(filter.getStatus());
    }

    @Override
    public void loadScheduleCount(boolean isSubordinate, long searchTime, VisitFilter visitFilter,
                                  ScheduleApi.ScheduleCountCallback callback) {
        // The counted range runs from the start of the first grid cell's day to the end of the
        // last cell's day, covering every day the month grid shows.
        List<? extends CalendarDayInfo> month = CalendarHelper.buildMonthGrid(searchTime);
        long start = DateUtil.getDayStartMillis(month.get(0).getDayTime());
        long end = DateUtil.getDayEndMillis(month.get(month.size() - 1).getDayTime());
        ScheduleApi.loadScheduleCount(context, start, end, true, true,
                visitFilter == null ? null : visitFilter.getEmpCodeList(),
                visitFilter == null ? null : visitFilter.getOrgCodeList(),
                visitFilter == null ? null : visitFilter.getTypes(), statusList(visitFilter), callback);
    }

    @Override
    public void loadCalendarDay(boolean isSubordinate, long searchTime, VisitFilter visitFilter,
                                ScheduleApi.CalendarDayCallback callback) {
        // Covers only the single day containing searchTime, from its start to its end in
        // milliseconds.
        ScheduleApi.loadCalendarDay(context, DateUtil.getDayStartMillis(searchTime), DateUtil.getDayEndMillis(searchTime),
                true, true,
                visitFilter == null ? null : visitFilter.getEmpCodeList(),
                visitFilter == null ? null : visitFilter.getOrgCodeList(),
                DAY_PAGE_SIZE, 1,
                visitFilter == null ? null : visitFilter.getTypes(), statusList(visitFilter), callback);
    }

    @Override
    public void cancelScheduleCount() {
        ScheduleApi.cancelScheduleCount();
    }

    @Override
    public void cancelCalendarDay() {
        ScheduleApi.cancelCalendarDay();
    }

    @Override
    public HttpResult<SearchScheduleResult> searchSchedules(boolean isSubordinate, long searchTime, VisitFilter visitFilter) {
        // Unlike the count and day queries, these filter searches read visitFilter without a null
        // check, so callers must pass a non-null filter.
        return ScheduleApi.searchSchedules(searchTime, true, true, visitFilter.getEmpCodeList(),
                visitFilter.getOrgCodeList(), visitFilter.getTypes(), statusList(visitFilter));
    }

    @Override
    public HttpResult<SearchScheduleResult> searchSchedulesAlt(boolean isSubordinate, long searchTime, VisitFilter visitFilter) {
        return ScheduleApi.searchSchedulesAlt(searchTime, true, true, visitFilter.getEmpCodeList(),
                visitFilter.getOrgCodeList(), visitFilter.getTypes(), statusList(visitFilter));
    }

    @Override
    public HttpResult<SearchScheduleResult> searchSchedulesByKey(boolean isSubordinate, long searchTime, String searchKey) {
        // Key searches, unlike filter searches, pass isSubordinate on to ScheduleApi.
        return ScheduleApi.searchSchedulesByKey(isSubordinate, searchTime, searchKey);
    }

    @Override
    public HttpResult<SearchScheduleResult> searchSchedulesByKeyAlt(boolean isSubordinate, long searchTime, String searchKey) {
        return ScheduleApi.searchSchedulesByKeyAlt(isSubordinate, searchTime, searchKey);
    }

    @Override
    public RelatedScheduleResult getCustomerRelatedSchedules(long sysDate, String custCode) {
        return ScheduleApi.getCustomerRelatedSchedules(sysDate, custCode);
    }

    @Override
    public RelatedScheduleResult getCustomerRelatedSchedulesAlt(long sysDate, String custCode) {
        return ScheduleApi.getCustomerRelatedSchedulesAlt(sysDate, custCode);
    }

    @Override
    public RelatedScheduleResult getRelatedSchedulesByCode(long sysDate, String custCode) {
        return ScheduleApi.getRelatedSchedulesByCode(sysDate, custCode);
    }

    @Override
    public RelatedScheduleResult getRelatedSchedulesByEmployee(long sysDate, String scheduleId) {
        // Despite the method name, the value forwarded is a schedule id.
        return ScheduleApi.getEmployeeRelatedSchedules(sysDate, scheduleId);
    }

    @Override
    public RelatedScheduleResult getRelatedSchedulesByProject(long sysDate, String projectId) {
        return ScheduleApi.getProjectRelatedSchedules(sysDate, projectId, null, 0);
    }

    @Override
    public RelatedScheduleResult getRelatedSchedulesByProjectAlt(long sysDate, String projectId) {
        return ScheduleApi.getProjectRelatedSchedulesAlt(sysDate, projectId, null, 0);
    }

    @Override
    public void clearCache() {
    }

    @Override
    public void refreshCache() {
    }

    @Override
    public void stopSync() {
    }

    @Override
    public void pauseSync() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void resetCountState() {
    }

    @Override
    public void resetCalendarState() {
    }

    @Override
    public void resetSearchState() {
    }

    @Override
    public void resetRelatedState() {
    }

    @Override
    public void resetCache() {
    }

    @Override
    public void resetAll() {
    }
}
