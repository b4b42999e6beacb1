/*
 * Declares the schedule data operations callers use without knowing whether the data comes from
 * the device or from the server. Count and calendar loads are asynchronous, report through
 * ScheduleApi callbacks, and have matching cancel calls. Searches and related-schedule lookups
 * return their result directly to the caller. The remaining methods manage cache, sync and reset
 * state.
 */
package com.talnodex.visit.remote;

import com.talnodex.lib.http.handler.HttpResult;
import com.talnodex.visit.VisitFilter;
import com.talnodex.visit.entity.RelatedScheduleResult;
import com.talnodex.visit.entity.SearchScheduleResult;

/**
 * 代理获取日程资源api
 */ 
public interface ScheduleRepository {

    /**
     * 获取日程数量
     */
    void loadScheduleCount(boolean isSubordinate, long searchTime, VisitFilter visitFilter,
                           ScheduleApi.ScheduleCountCallback callback);

    /**
     * 获取日历数据
     */
    void loadCalendarDay(boolean isSubordinate, long searchTime, VisitFilter visitFilter, final ScheduleApi.CalendarDayCallback callback);

    /**
     * Counterpart of loadScheduleCount for stopping a request that is still in flight.
     */
    void cancelScheduleCount();

    void cancelCalendarDay();

    /**
     * 搜索日程
     * 
     * @param isSubordinate
     * @param searchTime
     *            全局搜索时间
     * @param visitFilter
     *            搜索过滤条件
     * @return
     */
    HttpResult<SearchScheduleResult> searchSchedules(boolean isSubordinate, long searchTime, VisitFilter visitFilter);

    HttpResult<SearchScheduleResult> searchSchedulesAlt(boolean isSubordinate, long searchTime, VisitFilter visitFilter);

    /**
     * 按关键字搜索日程
     */
    HttpResult<SearchScheduleResult> searchSchedulesByKey(boolean isSubordinate, long searchTime, String searchKey);

    HttpResult<SearchScheduleResult> searchSchedulesByKeyAlt(boolean isSubordinate, long searchTime, String searchKey);

    RelatedScheduleResult getCustomerRelatedSchedules(long sysDate, String custCode);

    /**
     * The cache, sync, reset and logout operations follow; the router decides which
     * implementations receive each one.
     */
    void clearCache();

    void refreshCache();

    void stopSync();

    void pauseSync();

    RelatedScheduleResult getRelatedSchedulesByEmployee(long sysDate, String scheduleId);

    void onLogout();

    RelatedScheduleResult getCustomerRelatedSchedulesAlt(long sysDate, String custCode);

    RelatedScheduleResult getRelatedSchedulesByCode(long sysDate, String custCode);

    void resetCountState();

    void resetCalendarState();

    void resetSearchState();

    void resetRelatedState();

    void resetCache();

    RelatedScheduleResult getRelatedSchedulesByProject(long sysDate, String projectId);

    RelatedScheduleResult getRelatedSchedulesByProjectAlt(long sysDate, String projectId);

    void resetAll();
}
