/*
 * Routes each schedule call to one of two repositories built at construction, one over local data
 * and one talking to the server. Count, calendar and filter searches choose by the isSubordinate
 * flag, going remote when it is true and local when it is false. Keyword searches and every
 * related-schedule lookup always go remote. Cancel, clearCache, refreshCache and stopSync reach
 * both repositories, while pauseSync, the reset calls and onLogout reach only the remote one.
 */
package com.talnodex.visit.remote;

import android.content.Context;

import com.talnodex.lib.http.handler.HttpResult;
import com.talnodex.visit.VisitFilter;
import com.talnodex.visit.entity.RelatedScheduleResult;
import com.talnodex.visit.entity.SearchScheduleResult;
import com.talnodex.visit.schedule.ScheduleDataLoader;
import com.talnodex.visit.remote.server.RemoteScheduleRepository;

/**
 * 路由类, 控制日程本地和远程api的调用
 */ 
public class ScheduleRepositoryRouter implements ScheduleRepository {
    /**
     * Built from ScheduleDataLoader; handles the false branch of the flag-routed calls.
     */
    private ScheduleRepository localRepository;
    /**
     * Built from RemoteScheduleRepository; used for the true branch of the flag-routed calls and
     * receives every call that is not routed by the flag.
     */
    private ScheduleRepository remoteRepository;

    /**
     * Both repositories are created eagerly from the same context and stay fixed for the router's
     * lifetime.
     */
    public ScheduleRepositoryRouter(Context context) {
        this.localRepository = new ScheduleDataLoader(context);
        this.remoteRepository = new RemoteScheduleRepository(context);
    }

    @Override
    public void cancelScheduleCount() {
        // Cancels on both sides because the pending request may have gone to either repository,
        // depending on the flag it was started with.
        localRepository.cancelScheduleCount();
        remoteRepository.cancelScheduleCount();
    }

    @Override
    public void cancelCalendarDay() {
        localRepository.cancelCalendarDay();
        remoteRepository.cancelCalendarDay();
    }

    @Override
    public void loadScheduleCount(boolean isSubordinate, long searchTime, VisitFilter visitFilter, ScheduleApi.ScheduleCountCallback callback) {
        // isSubordinate is passed through unchanged, so the chosen repository still receives it.
        if (isSubordinate) {
            remoteRepository.loadScheduleCount(isSubordinate, searchTime, visitFilter, callback);
        } else {
            localRepository.loadScheduleCount(isSubordinate, searchTime, visitFilter, callback);
        }
    }

    @Override
    public void loadCalendarDay(boolean isSubordinate, long searchTime, VisitFilter visitFilter, ScheduleApi.CalendarDayCallback callback) {
        if (isSubordinate) {
            remoteRepository.loadCalendarDay(isSubordinate, searchTime, visitFilter, callback);
        } else {
            localRepository.loadCalendarDay(isSubordinate, searchTime, visitFilter, callback);
        }
    }

    @Override
    public HttpResult<SearchScheduleResult> searchSchedules(boolean isSubordinate, long searchTime, VisitFilter visitFilter) {
        // Mutates the caller's filter: when empCodeList is null and codeList is set, codeList
        // becomes the employee list and stays on the filter after the call. If empCodeList is
        // already set, it is kept. A null visitFilter throws here, before any routing happens.
        if (visitFilter.getEmpCodeList() == null && visitFilter.getCodeList() != null) {
            visitFilter.setEmpCodeList(visitFilter.getCodeList());
        }
        if (isSubordinate) {
            return remoteRepository.searchSchedules(isSubordinate, searchTime, visitFilter);
        } else {
            return localRepository.searchSchedules(isSubordinate, searchTime, visitFilter);
        }
    }

    @Override
    public HttpResult<SearchScheduleResult> searchSchedulesAlt(boolean isSubordinate, long searchTime, VisitFilter visitFilter) {
        if (visitFilter.getEmpCodeList() == null && visitFilter.getCodeList() != null) {
            visitFilter.setEmpCodeList(visitFilter.getCodeList());
        }
        if (isSubordinate) {
            return remoteRepository.searchSchedulesAlt(isSubordinate, searchTime, visitFilter);
        } else {
            return localRepository.searchSchedulesAlt(isSubordinate, searchTime, visitFilter);
        }
    }

    @Override
    public HttpResult<SearchScheduleResult> searchSchedulesByKey(boolean isSubordinate, long searchTime, String searchKey) {
        // Always asks the remote repository whatever the flag, and passes the flag along only as a
        // parameter.
        return remoteRepository.searchSchedulesByKey(isSubordinate, searchTime, searchKey);
    }

    @Override
    public HttpResult<SearchScheduleResult> searchSchedulesByKeyAlt(boolean isSubordinate, long searchTime, String searchKey) {
        return remoteRepository.searchSchedulesByKeyAlt(isSubordinate, searchTime, searchKey);
    }

    @Override
    public RelatedScheduleResult getCustomerRelatedSchedules(long sysDate, String custCode) {
        // Related-schedule lookups have no local branch.
        return remoteRepository.getCustomerRelatedSchedules(sysDate, custCode);
    }

    @Override
    public RelatedScheduleResult getCustomerRelatedSchedulesAlt(long sysDate, String custCode) {
        return remoteRepository.getCustomerRelatedSchedulesAlt(sysDate, custCode);
    }

    @Override
    public RelatedScheduleResult getRelatedSchedulesByCode(long sysDate, String custCode) {
        return remoteRepository.getRelatedSchedulesByCode(sysDate, custCode);
    }

    @Override
    public void clearCache() {
        // Clears the remote repository first, then the local one; refreshCache uses the same
        // order.
        remoteRepository.clearCache();
        localRepository.clearCache();
    }

    @Override
    public void refreshCache() {
        remoteRepository.refreshCache();
        localRepository.refreshCache();
    }

    @Override
    public RelatedScheduleResult getRelatedSchedulesByEmployee(long sysDate, String scheduleId) {
        return remoteRepository.getRelatedSchedulesByEmployee(sysDate, scheduleId);
    }

    @Override
    public RelatedScheduleResult getRelatedSchedulesByProject(long sysDate, String projectId) {
        return remoteRepository.getRelatedSchedulesByProject(sysDate, projectId);
    }

    @Override
    public RelatedScheduleResult getRelatedSchedulesByProjectAlt(long sysDate, String projectId) {
        return remoteRepository.getRelatedSchedulesByProjectAlt(sysDate, projectId);
    }

    @Override
    public void stopSync() {
        remoteRepository.stopSync();
        localRepository.stopSync();
    }

    @Override
    public void pauseSync() {
        // Unlike stopSync, pauses only the remote repository.
        remoteRepository.pauseSync();
    }

    @Override
    public void resetCountState() {
        // All the reset methods, resetAll included, reach only the remote repository and leave
        // local state untouched.
        remoteRepository.resetCountState();
    }

    @Override
    public void resetCalendarState() {
        remoteRepository.resetCalendarState();
    }

    @Override
    public void resetSearchState() {
        remoteRepository.resetSearchState();
    }

    @Override
    public void resetRelatedState() {
        remoteRepository.resetRelatedState();
    }

    @Override
    public void resetCache() {
        remoteRepository.resetCache();
    }

    @Override
    public void resetAll() {
        remoteRepository.resetAll();
    }

    @Override
    public void onLogout() {
        // Logout is forwarded only to the remote repository.
        remoteRepository.onLogout();
    }
}
