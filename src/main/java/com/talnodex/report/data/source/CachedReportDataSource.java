/*
 * Loads a statistics report by first mapping a permission-style report code to the server's report
 * name. It answers from the home page memory cache when an entry exists. Otherwise it asks the
 * local HTTP cache and, when the network is connected, also the remote server. In that case the
 * same callback can be called by both sources: once with stored data and once with fresh data or
 * onEmpty.
 */
package com.talnodex.report.data.source;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.entity.StatisticsReport;
import com.talnodex.homepage.data.source.HomePageMemoryCache;
import com.talnodex.network.NetworkUtils;
import com.talnodex.report.permission.AttendanceLocationCheck;

public class CachedReportDataSource implements ReportDataSource {

    /**
     * Both sources get the application context, so they do not hold an Activity.
     */
    public static CachedReportDataSource create() {
        Context context = SOSApplication.getAppContext().getApplicationContext();
        RemoteReportDataSource remoteDataSource = new RemoteReportDataSource(context);
        LocalReportDataSource localDataSource = new LocalReportDataSource(context);
        return new CachedReportDataSource(remoteDataSource, localDataSource);
    }

    private final ReportDataSource remoteSource;
    private final ReportDataSource localSource;

    private CachedReportDataSource(ReportDataSource remoteSource, ReportDataSource localSource) {
        this.remoteSource = remoteSource;
        this.localSource = localSource;
    }

    @Override
    public void load(String reportType, ReportCallback<StatisticsReport> callback) {
        String remoteReportType = toRemoteType(reportType);
        // The key is the employee code followed by the mapped name. For example, code "E01" with
        // "F_VISITS_STATIS" gives "E01visitReport". This is the same key RemoteReportDataSource
        // writes after a successful request.
        final StatisticsReport cachedReport = HomePageMemoryCache.getInstance().get(UserInfo.getUserInfo().getEmpCode() + remoteReportType);
        if (cachedReport != null) {
            callback.onSuccess(cachedReport);
        } else if (NetworkUtils.isConnected(SOSApplication.getAppContext())) {
            // The local source answers from an IO thread. The order in which the two sources call
            // back depends on them, not on this method.
            localSource.load(remoteReportType, callback);
            remoteSource.load(remoteReportType, callback);
        } else {
            // While offline, only the stored copy can answer, which may be onEmpty.
            localSource.load(remoteReportType, callback);
        }
    }

    /**
     * The attendance code maps to one of two server names, chosen by whether location attendance
     * is allowed. The listed work, ranking, analysis and location codes, and any unknown code, map
     * to the empty string. That empty string is then sent as the report type and used in the cache
     * key.
     */
    private String toRemoteType(String reportType) {
        String remoteReportType;
        switch (reportType) {
            case "F_EMPLOYEE_TRACK": {
                remoteReportType = "employeeTrajectoryReport";
                break;
            }
            case "F_EMPLOYEE_GEO_FENCE": {
                remoteReportType = "employeeElectronicFenceReport";
                break;
            }
            case "F_ATTENDANCD_STATIS": {
                remoteReportType = AttendanceLocationCheck.isLocationAttendanceAllowed() ? "attendV63Report" : "attendReport";
                break;
            }
            case "F_CUSTOMER_ALL": {
                remoteReportType = "customerTotalReport";
                break;
            }
            case "F_CUSTOMER_VISITED": {
                remoteReportType = "customerVisitReport";
                break;
            }
            case "F_VISITS_STATIS": {
                remoteReportType = "visitReport";
                break;
            }
            case "F_NEW_CUSTOMER": {
                remoteReportType = "customerAddReport";
                break;
            }
            case "F_SUBORDINATES_PLAN": {
                remoteReportType = "subordinateWorkReport";
                break;
            }
            case "F_WORK_TRACK":
            case "F_VISIT_RANKINGS":
            case "F_NEW_CUSTOMER_RANKINGS":
            case "F_WORK_ANALYSIS":
            case "F_LOCATION":
            default: {
                remoteReportType = "";
                break;
            }
        }
        return remoteReportType;
    }

}
