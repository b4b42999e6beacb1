/*
 * Wraps the server's employee-location endpoints: location status, per-department counts,
 * trajectory reports, one employee's track for a day or a month, current positions and
 * location-rule groups. Each request method builds RequestParams with RequestParamsBuilder and
 * sends them through a SOSApplication client. The fetch methods return an HttpResult, while
 * postCurrentLocation posts with the caller's JsonResponseHandler and returns a RequestHandle.
 * syncLocationGroups calls fetchLocationGroups, replaces the stored AttendanceRule rows and then
 * refreshes location settings, starts LocationTracker and updates authorities.
 */
package com.talnodex.report.api.location;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.entity.AttendanceRule;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.report.entity.location.TrajectoryCount;
import com.talnodex.report.entity.location.TrajectoryDayReport;
import com.talnodex.report.entity.location.TrajectoryDetail;
import com.talnodex.report.entity.location.TrajectoryListReport;
import com.talnodex.report.entity.location.TrajectoryOverview;
import com.talnodex.report.entity.location.TrajectoryStatusReport;
import com.talnodex.service.authority.AuthorityService;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.ixnofen.location.LocationManager2;
import com.talnodex.location.locators.LocationTracker;

import java.util.List;

public class EmployeeTrajectoryApi {

    /**
     * 获取定位的状态
     */
    public HttpResult<TrajectoryStatusReport> fetchLocationTypes() {
        // No parameters are added; the builder only produces an empty RequestParams.
        RequestParamsBuilder builder = new RequestParamsBuilder();
        RequestParams params = builder.build();
        return SOSApplication.getInstance().getSyncHttpClient()
                .get(ApiUrls.getTrajectoryStatusUrl(), params, TrajectoryStatusReport.class);
    }

    /**
     * 获取部门员工定位人数统计
     */
    public HttpResult<TrajectoryCount> fetchDeptLocations(String deptCode) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("deptCode", (Object) deptCode);
        RequestParams params = builder.build();
        return SOSApplication.getInstance().getSyncHttpClient()
                .get(ApiUrls.getTrajectoryCountUrl(), params, TrajectoryCount.class);
    }

    /**
     * 获取记录列表
     */
    public HttpResult<TrajectoryListReport> fetchTrajectoryReport(String deptCode, String dateType,
            String historyDay, String historyMonth) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("deptCode", (Object) deptCode);
        builder.put("dateType", (Object) dateType);
        // Both history values are optional: null or "" omits the key, so a call with only dateType
        // sends deptCode and dateType alone.
        if (!TextUtils.isEmpty(historyDay)) {
            builder.put("historyDay", (Object) historyDay);
        }
        if (!TextUtils.isEmpty(historyMonth)) {
            builder.put("historyMonth", (Object) historyMonth);
        }
        RequestParams params = builder.build();
        return SOSApplication.getInstance().getSyncHttpClient()
                .get(ApiUrls.getBaseUrl() + "report/employeeTrajectoryReport.do", params,
                        TrajectoryListReport.class);
    }

    /**
     * 获取部门员工当前位置信息
     */
    public RequestHandle postCurrentLocation(String deptCode,
            JsonResponseHandler<TrajectoryOverview> handler) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("deptCode", (Object) deptCode);
        RequestParams params = builder.build();
        // This goes through getHttpClient rather than getSyncHttpClient; the reply is delivered to
        // handler, and the returned RequestHandle refers to this request.
        return SOSApplication.getInstance().getHttpClient()
                .post(ApiUrls.getBaseUrl() + "report/employeeCurrentLocationInfo.do", params,
                        handler);
    }

    /**
     * 获取某个员工的轨迹
     */
    public HttpResult<TrajectoryDetail> fetchTrajectory(String employeeCode, String day) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("employeeCode", (Object) employeeCode);
        // Unlike the report queries, day is put unconditionally, even when null or empty.
        builder.put("day", (Object) day);
        RequestParams params = builder.build();
        return SOSApplication.getInstance().getSyncHttpClient()
                .get(ApiUrls.getBaseUrl() + "report/employeeTrajectory.do", params,
                        TrajectoryDetail.class);
    }

    /**
     * 获取某个员工某月的历史轨迹
     */
    public HttpResult<TrajectoryDayReport> fetchHistoryTrajectory(String employeeCode,
            String month) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("employeeCode", (Object) employeeCode);
        // month is put unconditionally, the same as day in fetchTrajectory.
        builder.put("month", (Object) month);

        RequestParams params = builder.build();
        return SOSApplication.getInstance().getSyncHttpClient()
                .get(ApiUrls.getBaseUrl() + "report/employeeHistoryTrajectory.do", params,
                        TrajectoryDayReport.class);
    }

    /**
     * 定位规则数据
     */
    public HttpResult<List<AttendanceRule>> fetchLocationGroups() {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        RequestParams params = builder.build();
        // TypeToken keeps the List<AttendanceRule> element type for parsing, which a raw
        // List.class could not carry.
        return SOSApplication.getInstance().getSyncHttpClient()
                .get(ApiUrls.getBaseUrl() + "employeeLocation/getLocationGroupList.do", params,
                        new TypeToken<List<AttendanceRule>>() {
                        });
    }

    /**
     * Reports true when no exception escapes, whether or not the request succeeded or the response
     * was valid; only a valid response touches the database and the location services. An
     * exception prints its stack trace and gives false.
     */
    public boolean syncLocationGroups() {
        try {
            HttpResult<List<AttendanceRule>> rules = fetchLocationGroups();
            if (rules.isSuccess()) {
                HttpResponse2<List<AttendanceRule>> response = rules.response;
                if (response != null && response.isValid()) {
                    List<AttendanceRule> l = response.getData();
                    //清除之前的考勤规则
                    DatabaseManager.getInstance().getAttendanceRuleDao().deleteAll();
                    // The new list goes in right after deleteAll with no null or size check, so an
                    // empty list leaves no rules stored.
                    DatabaseManager.getInstance().getAttendanceRuleDao().insertOrReplaceInTx(l);
                    //更新定位设置
                    LocationManager2.getInstance().refreshSettings();
                    LocationTracker.start(SOSApplication.getAppContext());
                    AuthorityService.updateAuthority(SOSApplication.getAppContext());
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
