/*
 * Loads the data behind each card of a report home page, one card per FirstPageItem, and keeps the
 * latest result of each card in fields that the getters expose. loadAllReports hands every item to
 * a ReportLoader on a shared thread pool and blocks on a CountDownLatch until all of them finish.
 * runSync instead runs one loader for reportItem on the calling thread. Each loader picks a loadX
 * method by item type, and that method, depending on mode, reads ReportCache, calls fetchX, or
 * tries the cache first. Each fetchX posts a synchronous HTTP request, caches only successful
 * data, and marks rest-code replies with the status serverRest.
 */
package com.talnodex.report.firstpage;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.mgm.R;
import com.talnodex.report.api.EmployeeFenceApi;
import com.talnodex.report.api.location.EmployeeTrajectoryApi;
import com.talnodex.report.entity.AttendReport;
import com.talnodex.report.entity.AttendanceReport;
import com.talnodex.report.entity.GrayRateReport;
import com.talnodex.report.entity.HomePageReport;
import com.talnodex.report.entity.ReportHomePage;
import com.talnodex.report.entity.ReportOverview;
import com.talnodex.report.entity.form.GeofenceLocationReport;
import com.talnodex.report.entity.location.TrajectoryStatusReport;
import com.talnodex.report.model.CustomerAddRankReport;
import com.talnodex.report.model.CustomerVisitReport;
import com.talnodex.report.module.dashboard.FirstPageReport;
import com.talnodex.report.module.plugin.ReportPluginData;
import com.talnodex.report.permission.AttendanceLocationCheck;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.util.cache.ReportCache;
import com.talnodex.util.prefs.PreferenceHelper;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Load methods run on pool threads while callers read results through the getters. The two
 * per-subtype maps are synchronized because several loaders can put into them at once; every other
 * report field holds one reference that a load replaces whole.
 */
public class VisitWay {
    private FirstPageManager source;
    private String employeeCode;
    private HashMap<String, ReportPluginData> moduleReports;
    /**
     * Compared with HttpResponse2.result when a reply is not a success. Matching replies are
     * returned with status serverRest and are never written to the cache.
     */
    private final String restResultCode = "40";
    /**
     * Appended to every cache key below. Changing it makes the loaders look up new keys, so
     * entries saved under the previous suffix are no longer read.
     */
    private final String appVersion = "V6.3.5";
    /**
     * Each card has its own key. The fetch method saves under the key and the load method reads
     * the same key, so the two must stay paired.
     */
    private final String scheduleCacheKey = "scheduleReport" + appVersion;
    private final String attendCacheKey = "attendReport" + appVersion;
    private final String visitHomeCacheKey = "visitReportHomePage" + appVersion;
    private final String customerAddHomeCacheKey = "customerAddReportHomePage" + appVersion;
    private final String customerTotalCacheKey = "customerTotalReportHomePage" + appVersion;
    private final String workExecuteCacheKey = "workExecuteTodayV433" + appVersion;
    private final String customerVisitCacheKey = "v43CustomerVisitReport" + appVersion;
    private final String electricFenceCacheKey = "electric_fence" + appVersion;
    private final String locationCacheKey = "location_trajectory" + appVersion;
    private final String customerAddRankCacheKey = "v43CustomerAddRankReport" + appVersion;
    private final String visitRankCacheKey = "visitRank" + appVersion;
    private ReportHomePage scheduleReportData;
    private AttendanceReport attendReportData;
    /**
     * Keyed by the item's subtype label, one entry per category. It is wrapped in synchronizedMap
     * because loaders for several categories can put into it from different pool threads during
     * one loadAllReports.
     */
    Map<String, CustomerReport> customerTotalReports = Collections.synchronizedMap(new HashMap<String, CustomerReport>());
    Map<String, AddTrendReport> customerAddReports = Collections.synchronizedMap(new HashMap<String, AddTrendReport>());
    VisitReport visitHomeReport;
    private CustomerVisitReport customerVisitReport;
    private CustomerAddRankReport customerAddRankReport;
    private com.talnodex.report.entity.VisitReport visitRankReport;
    private FirstPageReport workExecuteModule;
    private GrayRateReport projectReportData;
    private GeofenceLocationReport electricFenceReport;
    private TrajectoryStatusReport locationTrajectoryReport;
    /**
     * Item run by runSync. Its type is set only through setItemParam, so that call has to come
     * first for runSync to load the intended card.
     */
    private FirstPageItem reportItem = new FirstPageItem();

    public Map<String, CustomerReport> getCustomerTotalReports() {
        return customerTotalReports;
    }

    public Map<String, AddTrendReport> getCustomerAddReports() {
        return customerAddReports;
    }

    /**
     * Returns a new empty report instead of null when nothing has been loaded yet or every fetch
     * so far failed at the request level. This lets callers read it without a null check.
     */
    public com.talnodex.report.entity.VisitReport getVisitRankReport() {
        return visitRankReport == null ? new com.talnodex.report.entity.VisitReport() : visitRankReport;
    }

    /**
     * Reads the employee code from preferences, passing a null Context to PreferenceHelper. It
     * falls back to the logged-in user's code from UserInfo when the stored value is null or
     * empty, since TextUtils.isEmpty treats both the same.
     */
    public VisitWay(FirstPageManager source) {
        moduleReports = new HashMap<String, ReportPluginData>();
        this.source = source;
        employeeCode = PreferenceHelper.getInstance((Context) null).getString("employeeCode");
        if (TextUtils.isEmpty(employeeCode)) {
            employeeCode = UserInfo.getUserInfo().getEmpCode();
        }
    }

    public VisitReport getVisitHomeReport() {
        return visitHomeReport == null ? new VisitReport() : visitHomeReport;
    }

    public void setItemParam(String subType) {
        reportItem.setType(subType);
    }

    /**
     * Blocks the caller until the loader of every refreshed item has finished, so the caller waits
     * for all network requests that run. Each loader reduces mode modulo 3: 0 reads the cache
     * only, 1 always fetches, and 2 fetches only on a cache miss. A null or empty item list
     * returns at once without loading anything.
     */
    public void loadAllReports(int mode) {
        List<FirstPageItem> items = source.refreshItems();
        if(items != null && items.size() > 0) {
            // The latch counts one per item. Each ReportLoader counts down in its finally block,
            // so await returns even when a loader throws or returns early. Writes a loader makes
            // before countDown are visible to this thread once await returns.
            CountDownLatch latch = new CountDownLatch(items.size());
            for(FirstPageItem item : items) {
                // ReportLoader extends Thread but is only submitted here as a Runnable, so a pool
                // thread calls its run method and no separate thread is started.
                ThreadPools.getCachedPool().execute(new ReportLoader(item, latch, mode));
            }
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Stores the result only when it is non-null. A null, from a cache miss in mode 0 or from a
     * failed request, leaves the previous report in place. Example: mode 2 with nothing cached
     * calls fetchVisitRank; if that request is not ok, visitRankReport keeps its old value.
     */
    private void loadVisitRank(int mode) {
        Serializable serializable = null;
        switch (mode) {
            case 0:
                //从缓存读取
                serializable = getCachedReport(visitRankCacheKey);
                break;
            case 1:
                // 强制网络
                serializable = fetchVisitRank();

                break;
            case 2:
                // 优先缓存
                serializable = getCachedReport(visitRankCacheKey);
                if (serializable == null) {
                    serializable = fetchVisitRank();
                }
                break;
        }
        if (serializable != null) {
            visitRankReport = (com.talnodex.report.entity.VisitReport) serializable;
        }
    }

    /**
     * Returns null when the request itself fails. On success it returns the parsed report after
     * replacing the cached copy. On the rest code it returns the server's data marked serverRest,
     * and on any other result a new empty report.
     */
    private Serializable fetchVisitRank() {
        String url = ApiUrls.getUrl("visitRankHomePage");
        // Params are built through RequestParamsBuilder and packed under userStr, with the type
        // and a month dateType, instead of a hand-built JSONObject.
        RequestParams params = RequestParamsBuilder.create()
                .put("type", (Object) "visitRank")
                .put("dateType", (Object) "month")
                .buildAs("userStr");
        com.talnodex.report.entity.VisitReport report = null;
        HttpResult r = SOSApplication.getInstance().getSyncHttpClient().request(url, params, com.talnodex.report.entity.VisitReport.class);
        if (r.isRequestOk()) {
            HttpResponse2 response = r.response;
            if (response.isSuccess()) {
                report = (com.talnodex.report.entity.VisitReport) response.getData();
                // cache
                ReportCache.remove(visitRankCacheKey);
                ReportCache.save(report, visitRankCacheKey);
            } else if (TextUtils.equals(response.result, restResultCode)) {
                report = (com.talnodex.report.entity.VisitReport) response.getData();
                // This status marks the report for the card. It is not cached, so a later mode 0
                // load will not see it.
                report.setStatus("serverRest");
            } else {
                report = new com.talnodex.report.entity.VisitReport();
            }
        }
        return report;
    }

    public CustomerAddRankReport getCustomerAddRankReport() {
        return customerAddRankReport == null ? new CustomerAddRankReport() : customerAddRankReport;
    }

    /**
     * The endpoint replies with a list, and only the first element is used and cached. An empty or
     * null list gives an empty report on success, or a report constructed with serverRest on the
     * rest code. So only a failed request returns null.
     */
    private Serializable fetchCustomerAddRank() {
        JSONObject jsonUserstr = new JSONObject();
        try {
            jsonUserstr.put("type", "v43CustomerAddRankReport");
            jsonUserstr.put("dateType", "month");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ApiUrls.getUrl("customerAddRankReportHomePage");
        RequestParams params = new RequestParams();
        params.put("userStr", jsonUserstr.toString());
        Serializable serializable = null;
        // The TypeToken carries the generic List type, so the response data is parsed as a list of
        // reports rather than a single object.
        HttpResult r = SOSApplication.getInstance().getSyncHttpClient().requestWithType(url, params, new TypeToken<List<CustomerAddRankReport>>(){});
        if (r.isRequestOk()) {
            HttpResponse2 response = r.response;
            if (response.isSuccess()) {
                List<CustomerAddRankReport> rankReport = (List<CustomerAddRankReport>) response.getData();
                if (!CollectionUtils.isEmpty(rankReport)) {
                    // cache
                    ReportCache.remove(customerAddRankCacheKey);
                    ReportCache.save(rankReport.get(0), customerAddRankCacheKey);
                    serializable = rankReport.get(0);
                } else {
                    serializable = new CustomerAddRankReport();
                }
            } else if (TextUtils.equals(response.result, restResultCode)) {
                List<CustomerAddRankReport> reports = (List<CustomerAddRankReport>) response.getData();
                if (!CollectionUtils.isEmpty(reports)) {
                    serializable = reports.get(0);
                    ((CustomerAddRankReport) serializable).setStatus("serverRest");
                } else {
                    serializable = new CustomerAddRankReport("serverRest");
                }
            } else {
                serializable = new CustomerAddRankReport();
            }
        }
        return serializable;
    }

    /**
     * Same mode handling as loadVisitRank, writing customerAddRankReport. Cached entries are
     * single CustomerAddRankReport objects, which matches what fetchCustomerAddRank saves and what
     * the cast here expects.
     */
    private void loadCustomerAddRank(int mode) {
        Serializable serializable = null;
        switch (mode) {
            case 0:
                //从缓存读取
                serializable = getCachedReport(customerAddRankCacheKey);
                break;
            case 1:
                // 强制网络
                serializable = fetchCustomerAddRank();
                break;
            case 2:
                // 优先缓存
                serializable = getCachedReport(customerAddRankCacheKey);
                if (serializable == null) {
                    serializable = fetchCustomerAddRank();
                }
                break;
        }
        if (serializable != null) {
            customerAddRankReport = (CustomerAddRankReport) serializable;
        }
    }

    /**
     * Falls back to a new empty report when nothing has been stored, like the other non-null
     * getters.
     */
    public CustomerVisitReport getCustomerVisitReport() {
        return customerVisitReport == null ? new CustomerVisitReport() : customerVisitReport;
    }

    /**
     * Same pattern as fetchCustomerAddRank, for the customer visit card. The reply is a list; its
     * first element is kept and cached, and an empty list becomes an empty report or a serverRest
     * report depending on the result code.
     */
    private Serializable fetchCustomerVisit() {
        JSONObject jsonUserstr = new JSONObject();
        try {
            jsonUserstr.put("type", "v43CustomerVisitReport");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ApiUrls.getUrl("customerVisitReportHomePage");
        RequestParams params = new RequestParams();
        params.put("userStr", jsonUserstr.toString());
        Serializable serializable = null;
        HttpResult r = SOSApplication.getInstance().getSyncHttpClient().requestWithType(url, params, new TypeToken<List<CustomerVisitReport>>(){});
        if (r.isRequestOk()) {
            HttpResponse2 response = r.response;
            if (response.isSuccess()) {
                List<CustomerVisitReport> report = (List<CustomerVisitReport>) response.getData();
                if (!CollectionUtils.isEmpty(report)) {
                    // cache
                    ReportCache.remove(customerVisitCacheKey);
                    ReportCache.save(report.get(0), customerVisitCacheKey);
                    serializable = report.get(0);
                } else {
                    serializable = new CustomerVisitReport();
                }
            } else if (TextUtils.equals(response.result, restResultCode)) {
                List<CustomerVisitReport> reports = (List<CustomerVisitReport>) response.getData();
                if (!CollectionUtils.isEmpty(reports)) {
                    serializable = reports.get(0);
                    ((CustomerVisitReport) serializable).setStatus("serverRest");
                } else {
                    serializable = new CustomerVisitReport("serverRest");
                }
            } else {
                serializable = new CustomerVisitReport();
            }
        }
        return serializable;
    }

    /**
     * Writes customerVisitReport only for a non-null result. The cached value is the first list
     * element saved by fetchCustomerVisit, so it casts straight to CustomerVisitReport.
     */
    private void loadCustomerVisit(int mode) {
        Serializable serializable = null;
        switch (mode) {
            case 0:
                //从缓存读取
                serializable = getCachedReport(customerVisitCacheKey);
                break;
            case 1:
                // 强制网络
                serializable = fetchCustomerVisit();
                break;
            case 2:
                // 优先缓存
                serializable = getCachedReport(customerVisitCacheKey);
                if (serializable == null) {
                    serializable = fetchCustomerVisit();
                }
                break;
        }
        if (serializable != null) {
            customerVisitReport = (CustomerVisitReport) serializable;
        }
    }

    /**
     * Returns whatever ReportCache holds for the key, or null when nothing is stored. Callers cast
     * the result to the type their fetch method saved under the same key.
     */
    private Serializable getCachedReport(String cacheKey) {
        return ReportCache.load(cacheKey);
    }

    /**
     * Fetches a ReportOverview, the wrapper that loadSchedule unpacks. The wrapper is what gets
     * cached, not its home page, so cached and fresh data pass through the same unpacking.
     */
    private Serializable fetchSchedule() {
        JSONObject jsonUserstr = new JSONObject();
        try {
            jsonUserstr.put("type", "scheduleReport");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ApiUrls.getScheduleReportUrl();
        RequestParams params = new RequestParams();
        params.put("userStr", jsonUserstr.toString());
        Serializable serializable = null;
        HttpResult r = SOSApplication.getInstance().getSyncHttpClient().request(url, params, ReportOverview.class);
        if (r.isRequestOk()) {
            HttpResponse2 response = r.response;
            if (response.isSuccess()) {
                ReportOverview report = (ReportOverview) response.getData();
                // cache
                ReportCache.remove(scheduleCacheKey);
                ReportCache.save(report, scheduleCacheKey);
                serializable = report;
            } else if (TextUtils.equals(response.result, restResultCode)) {
                serializable = (ReportOverview) response.getData();
                ((ReportOverview) serializable).setStatus("serverRest");
            } else {
                serializable = new ReportOverview();
            }
        }
        return serializable;
    }

    /**
     * Unwraps the overview into scheduleReportData. A serverRest overview becomes a new
     * ReportHomePage carrying that status plus the overview's begin and end times. Any other
     * status takes the overview's home page as it is; if that page is null, getScheduleReportData
     * returns an empty page.
     */
    public void loadSchedule(int mode) {
        Serializable serializable = null;
        switch (mode) {
            case 0:
                //从缓存读取
                serializable = getCachedReport(scheduleCacheKey);
                break;
            case 1:
                // 强制网络
                serializable = fetchSchedule();
                break;
            case 2:
                // 优先缓存
                serializable = getCachedReport(scheduleCacheKey);
                if (serializable == null) {
                    serializable = fetchSchedule();
                }
                break;
        }
        if (serializable != null) {
            ReportOverview overview = (ReportOverview) serializable;
            // Only a fresh fetch sets serverRest in this method's input, because fetchSchedule
            // writes the cache only on success.
            if ("serverRest".equals(overview.getStatus())) {
                scheduleReportData = new ReportHomePage("serverRest");
                scheduleReportData.setBeginTime(overview.getBeginTime());
                scheduleReportData.setEndTime(overview.getEndTime());
            } else {
                scheduleReportData = overview.getHomePage();
            }
        }
    }

    public AttendanceReport getAttendReportData() {
        return attendReportData == null ? new AttendanceReport() : attendReportData;
    }

    /**
     * The URL depends on AttendanceLocationCheck at the time of the call. Both endpoints share
     * attendCacheKey and the same AttendReport type.
     */
    private Serializable fetchAttend() {
        JSONObject jsonUserstr = new JSONObject();
        try {
            jsonUserstr.put("type", "attendReport");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = AttendanceLocationCheck.isLocationAttendanceAllowed() ? ApiUrls.getLocationAttendReportUrl() : ApiUrls.getAttendReportUrl();
        RequestParams params = new RequestParams();
        params.put("userStr", jsonUserstr.toString());
        AttendReport report = null;
        HttpResult r = SOSApplication.getInstance().getSyncHttpClient().request(url, params, AttendReport.class);
        if (r.isRequestOk()) {
            HttpResponse2 response = r.response;
            if (response.isSuccess()) {
                report = (AttendReport) response.getData();
                // cache
                ReportCache.remove(attendCacheKey);
                ReportCache.save(report, attendCacheKey);
            } else if (TextUtils.equals(response.result, restResultCode)) {
                report = (AttendReport) response.getData();
                report.setStatus("serverRest");
            } else {
                report = new AttendReport();
            }
        }
        return report;
    }

    /**
     * Unpacks an AttendReport into attendReportData the same way loadSchedule unpacks its
     * overview. A serverRest report keeps only its begin and end times; any other report supplies
     * its home page.
     */
    public void loadAttend(int mode) {
        Serializable serializable = null;
        switch (mode) {
            case 0:
                //从缓存读取
                serializable = getCachedReport(attendCacheKey);
                break;
            case 1:
                // 强制网络
                serializable = fetchAttend();
                break;
            case 2:
                // 优先缓存
                serializable = getCachedReport(attendCacheKey);
                if (serializable == null) {
                    serializable = fetchAttend();
                }
                break;
        }
        if (serializable != null) {
            AttendReport attendReport = (AttendReport) serializable;
            if (attendReport != null) {
                if ("serverRest".equals(attendReport.getStatus())) {
                    attendReportData = new AttendanceReport("serverRest");
                    attendReportData.setBeginTime(attendReport.getBeginTime());
                    attendReportData.setEndTime(attendReport.getEndTime());
                } else {
                    attendReportData = attendReport.getHomePage();
                }
            }
        }
    }

    /**
     * Writes visitHomeReport only when a result exists, so a failed request in mode 1 keeps the
     * previous home-page report.
     */
    public void loadVisitHome(int mode) {
        Serializable serializable = null;
        switch (mode) {
            case 0:
                //从缓存读取
                serializable = getCachedReport(visitHomeCacheKey);

                break;
            case 1:
                // 强制网络
                serializable = fetchVisitHome();

                break;
            case 2:
                // 优先缓存
                serializable = getCachedReport(visitHomeCacheKey);
                if (serializable == null) {
                    serializable = fetchVisitHome();
                }
                break;
        }
        if (serializable != null) {
            visitHomeReport = (VisitReport) serializable;
        }
    }

    /**
     * Params come from an empty RequestParamsBuilder packed under userStr, so no type field is
     * set, unlike the requests built from a JSONObject. The local variable shadows the field; only
     * loadVisitHome writes the field.
     */
    private Serializable fetchVisitHome() {
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        String url = ApiUrls.getUrl("visitReportHomePage");
        RequestParams params = builder.buildAs("userStr");
        VisitReport visitHomeReport = null;
        HttpResult r = SOSApplication.getInstance().getSyncHttpClient().request(url, params, VisitReport.class);
        if (r.isRequestOk()) {
            HttpResponse2 response = r.response;
            if (response.isSuccess()) {
                visitHomeReport = (VisitReport) response.getData();
                // cache
                ReportCache.remove(visitHomeCacheKey);
                ReportCache.save(visitHomeReport, visitHomeCacheKey);
            } else if (TextUtils.equals(response.result, restResultCode)) {
                visitHomeReport = (VisitReport) response.getData();
                visitHomeReport.setStatus("serverRest");
            } else {
                visitHomeReport = new VisitReport();
            }
        }
        return visitHomeReport;
    }

    /**
     * The cache key is customerTotalCacheKey with subType appended, the same key loadCustomerTotal
     * reads, so each category has its own cached entry. customerLevelCode is empty when subType
     * equals the quanbu string and otherwise comes from resolveCustomerLevel. For example, the
     * weifenlei string is sent as -1 and a label such as A is sent as A.
     */
    private Serializable fetchCustomerTotal(String subType) {
        String cacheKey = customerTotalCacheKey + subType;
        JSONObject jsonUserstr = new JSONObject();
        try {
            jsonUserstr.put("customerLevelCode", TextUtils.equals(StringResources.getString(R.string.quanbu), subType) ? "" : resolveCustomerLevel(subType));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ApiUrls.getUrl("customerTotalReportHomePage");
        RequestParams params = new RequestParams();
        params.put("userStr", jsonUserstr.toString());
        CustomerReport customerReport = null;
        HttpResult r = SOSApplication.getInstance().getSyncHttpClient().request(url, params, CustomerReport.class);
        if (r.isRequestOk()) {
            HttpResponse2 response = r.response;
            if (response.isSuccess()) {
                customerReport = (CustomerReport) response.getData();
                // cache
                ReportCache.remove(cacheKey);
                ReportCache.save(customerReport, cacheKey);
            } else if (TextUtils.equals(response.result, restResultCode)) {
                customerReport = (CustomerReport) response.getData();
                customerReport.setStatus("serverRest");
            } else {
                customerReport = new CustomerReport();
            }
        }
        return customerReport;
    }

    /**
     * Same request shape and key scheme as fetchCustomerTotal, but for the new-customer trend
     * card, with results cached under customerAddHomeCacheKey plus subType.
     */
    private Serializable fetchCustomerAdd(String subType) {
        String cacheKey = customerAddHomeCacheKey + subType;
        JSONObject jsonUserstr = new JSONObject();
        try {
            jsonUserstr.put("customerLevelCode", TextUtils.equals(StringResources.getString(R.string.quanbu), subType) ? "" : resolveCustomerLevel(subType));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ApiUrls.getUrl("customerAddReportHomePage");
        RequestParams params = new RequestParams();
        params.put("userStr", jsonUserstr.toString());
        AddTrendReport customerReport = null;
        HttpResult r = SOSApplication.getInstance().getSyncHttpClient().request(url, params, AddTrendReport.class);
        if (r.isRequestOk()) {
            HttpResponse2 response = r.response;
            if (response.isSuccess()) {
                customerReport = (AddTrendReport) response.getData();
                // cache
                ReportCache.remove(cacheKey);
                ReportCache.save(customerReport, cacheKey);
            } else if (TextUtils.equals(response.result, restResultCode)) {
                customerReport = (AddTrendReport) response.getData();
                customerReport.setStatus("serverRest");
            } else {
                customerReport = new AddTrendReport();
            }
        }
        return customerReport;
    }

    /**
     * Stores the result under subType in customerAddReports, so different categories coexist and a
     * reload of one category replaces only its own entry. A null result leaves any earlier entry
     * for that subtype untouched.
     */
    public void loadCustomerAdd(int mode, String subType) {
        // 全部 分类
        String cacheKey = customerAddHomeCacheKey + subType;
        Serializable serializable = null;
        switch (mode) {
            case 0:
                //从缓存读取
                serializable = getCachedReport(cacheKey);
                break;
            case 1:
                // 强制网络
                serializable = fetchCustomerAdd(subType);
                break;
            case 2:
                // 优先缓存
                serializable = getCachedReport(cacheKey);
                if (serializable == null) {
                    serializable = fetchCustomerAdd(subType);
                }
                break;
        }
        if (serializable != null) {
            AddTrendReport customerAddReport = (AddTrendReport) serializable;
            customerAddReports.put(subType, customerAddReport);
        }
    }

    /**
     * Same flow as loadCustomerAdd, filling customerTotalReports with one CustomerReport per
     * subtype label.
     */
    public void loadCustomerTotal(int mode, String subType) {
        // 全部 分类
        String cacheKey = customerTotalCacheKey + subType;
        Serializable serializable = null;
        switch (mode) {
            case 0:
                //从缓存读取
                serializable = getCachedReport(cacheKey);
                break;
            case 1:
                // 强制网络
                serializable = fetchCustomerTotal(subType);

                break;
            case 2:
                // 优先缓存
                serializable = getCachedReport(cacheKey);
                if (serializable == null) {
                    serializable = fetchCustomerTotal(subType);
                }
                break;
        }
        if (serializable != null) {
            CustomerReport customerReport = (CustomerReport) serializable;
            customerTotalReports.put(subType, customerReport);
        }
    }

    /**
     * Returns null when moduleReports is empty or holds no entry for the type.
     */
    public ReportPluginData getModuleReport(String type) {
        if (moduleReports != null && moduleReports.size() > 0) {
            return moduleReports.get(type);
        }
        return null;
    }

    public FirstPageReport getWorkExecuteModule() {
        return workExecuteModule == null ? new FirstPageReport() : workExecuteModule;
    }

    public ReportHomePage getScheduleReportData() {
        return scheduleReportData == null ? new ReportHomePage() : scheduleReportData;
    }

    /**
     * Loads the report of one item on whichever thread calls run. mode is stored modulo 3, so 4
     * becomes 1 and 5 becomes 2; the constructor always overwrites the field default of 2.
     */
    class ReportLoader extends Thread {
        private FirstPageItem item;
        private CountDownLatch latch;
        private int mode = 2;



        public ReportLoader(FirstPageItem item, CountDownLatch latch, int mode) {
            this.item = item;
            this.latch = latch;
            // Example: mode 3 gives 0, which is cache only. A negative mode keeps a negative
            // remainder such as -1, which matches no case in the loadX switches, so nothing is
            // read or fetched.
            this.mode = mode % 3;
        }

        @Override
        public void run() {
            try {
                   String type = item.getType();
                    // Each type is tested with its own if. The type of the item decides which
                    // loadX runs, and subtype labels are passed only for the two customer count
                    // cards.
                    if (type.equals(FirstPageItem.TYPE_PROJECT_REPORT_ANAYLSE)) {// 日程
                        // When FeatureSwitch is on, the schedule card is skipped by returning. The
                        // finally block still counts the latch down.
                        if (FeatureSwitch.isOn()) {
                            return;
                        }
                        loadSchedule(mode);
                    }
                    if (type.equals(FirstPageItem.TYPE_SIGN_MANAGE)) {// 考勤
                        loadAttend(mode);
                    }
                    if (type.equals(FirstPageItem.TYPE_CUSTOMER_VISIT)) {// 本日拜访
                        loadVisitHome(mode);
                    }
                    if(type.equals(FirstPageItem.TYPE_NEW_CUSTOMER)) {
                        loadCustomerAdd(mode, item.getSubTypeLabel());
                    }
                    if(type.equals(FirstPageItem.TYPE_TOTAL_CUSTOMER)) {
                        loadCustomerTotal(mode, item.getSubTypeLabel());
                    }
                    if(type.equals(FirstPageItem.TYPE_WORK_TRAJECTORY)) {
                        loadWorkExecute(mode);
                    }
                    if (type.equals(FirstPageItem.TYPE_CUSTOMER_VISITED_ANALYSIS)) {// 客户拜访
                        loadCustomerVisit(mode);
                    }
                    if (type.equals(FirstPageItem.TYPE_NEW_CUSTOMER_RANK)) {// 新增客户排行
                        loadCustomerAddRank(mode);
                    }
                    if (type.equals(FirstPageItem.TYPE_VISIT_RANK)) {
                        loadVisitRank(mode);
                    }
                    if (type.equals(FirstPageItem.TYPE_LOCATION_TRAJECTORY)) {
                        loadLocationTrajectory(mode);
                    }
                    if (type.equals(FirstPageItem.TYPE_ELECTRIC_FENCE)) {
                        loadElectricFence(mode);
                    }
            } finally {
                // The latch is null only when runSync calls this. The pool path always passes one,
                // and counting down here, even after an exception, keeps loadAllReports from
                // waiting forever.
                if (latch != null) {
                    latch.countDown();
                }
            }
        }
    }

    /**
     * Loads the card for reportItem on the calling thread, with mode 1 so it always goes to the
     * network, and without a latch. Calling run directly rather than start keeps the call
     * synchronous, so the result is in the fields when this returns.
     */
    public void runSync() {
        ReportLoader loader = new ReportLoader(reportItem, null, 1);
        loader.run();
    }


    /**
     * Unlike the other report getters, returns the field as it is, which may be null.
     */
    public GrayRateReport getProjectReportData() {
        return projectReportData;
    }

    public GeofenceLocationReport getElectricFenceReport() {
        return electricFenceReport == null ? new GeofenceLocationReport() : electricFenceReport;
    }

    public TrajectoryStatusReport getLocationTrajectoryReport() {
        return locationTrajectoryReport == null ? new TrajectoryStatusReport() : locationTrajectoryReport;
    }

    /**
     * Posts parameters from a bare RequestParamsBuilder, without a userStr type, to the electric
     * fence URL. The reply is handled like the other fetch methods and cached under
     * electricFenceCacheKey on success.
     */
    private Serializable fetchElectricFence() {
        EmployeeFenceApi api = new EmployeeFenceApi();
        RequestParams params = new RequestParamsBuilder().build();
        String url = ApiUrls.getElectricFenceUrl();
        GeofenceLocationReport electricFenceReport = null;
        HttpResult result = SOSApplication.getInstance().getSyncHttpClient().request(url, params, GeofenceLocationReport.class);
        if (result.isRequestOk()) {
            HttpResponse2 response = result.response;
            if (response.isSuccess()) {
                electricFenceReport = (GeofenceLocationReport) response.getData();
                // cache
                ReportCache.remove(electricFenceCacheKey);
                ReportCache.save(electricFenceReport, electricFenceCacheKey);
            } else if (TextUtils.equals(response.result, restResultCode)) {
                electricFenceReport = (GeofenceLocationReport) response.getData();
                electricFenceReport.setStatus("serverRest");
            } else {
                electricFenceReport = new GeofenceLocationReport();
            }
        }
        return electricFenceReport;
    }

    /**
     * Keeps the last non-null GeofenceLocationReport; a failed request or a cache miss in mode 0
     * leaves electricFenceReport as it was.
     */
    private void loadElectricFence(int mode) {
        Serializable serializable = null;
        switch (mode) {
            case 0:
                //从缓存读取
                serializable = getCachedReport(electricFenceCacheKey);
                break;
            case 1:
                // 强制网络
                serializable = fetchElectricFence();
                break;
            case 2:
                // 优先缓存
                serializable = getCachedReport(electricFenceCacheKey);
                if (serializable == null) {
                    serializable = fetchElectricFence();
                }
                break;
        }
        if (serializable != null) {
            electricFenceReport = (GeofenceLocationReport) serializable;
        }
    }

    /**
     * Gets its HttpResult from EmployeeTrajectoryApi.fetchLocationTypes instead of calling the
     * sync client directly. The reply is then handled like the other fetches and cached under
     * locationCacheKey on success.
     */
    private Serializable fetchLocationTrajectory() {
        EmployeeTrajectoryApi api = new EmployeeTrajectoryApi();
        HttpResult result = api.fetchLocationTypes();
        TrajectoryStatusReport locationTrajectoryReport = null;
        if (result.isRequestOk()) {
            HttpResponse2 response = result.response;
            if (response.isSuccess()) {
                locationTrajectoryReport = (TrajectoryStatusReport) response.getData();
                // cache
                ReportCache.remove(locationCacheKey);
                ReportCache.save(locationTrajectoryReport, locationCacheKey);
            } else if (TextUtils.equals(response.result, restResultCode)) {
                locationTrajectoryReport = (TrajectoryStatusReport) response.getData();
                locationTrajectoryReport.setStatus("serverRest");
            } else {
                locationTrajectoryReport = new TrajectoryStatusReport();
            }
        }
        return locationTrajectoryReport;
    }

    private void loadLocationTrajectory(int mode) {
        Serializable serializable = null;
        switch (mode) {
            case 0:
                //从缓存读取
                serializable = getCachedReport(locationCacheKey);
                break;
            case 1:
                // 强制网络
                serializable = fetchLocationTrajectory();
                break;
            case 2:
                // 优先缓存
                serializable = getCachedReport(locationCacheKey);
                if (serializable == null) {
                    serializable = fetchLocationTrajectory();
                }
                break;
        }
        if (serializable != null) {
            locationTrajectoryReport = (TrajectoryStatusReport) serializable;
        }
    }

    /**
     * Caches the whole HomePageReport. loadWorkExecute then extracts its home page, so cached and
     * fresh data are unpacked the same way.
     */
    private Serializable fetchWorkExecute() {
        JSONObject jsonUserstr = new JSONObject();
        try {
            jsonUserstr.put("type", "workExecuteReportHomePage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ApiUrls.getUrl("workExecuteReportHomePage");
        RequestParams params = new RequestParams();
        params.put("userStr", jsonUserstr.toString());
        HomePageReport workExReport = null;
        HttpResult r = SOSApplication.getInstance().getSyncHttpClient().request(url, params, HomePageReport.class);
        if (r.isRequestOk()) {
            HttpResponse2 response = r.response;
            if (response.isSuccess()) {
                HomePageReport workExecuteReport = (HomePageReport) response.getData();
                // cache
                ReportCache.remove(workExecuteCacheKey);
                ReportCache.save(workExecuteReport, workExecuteCacheKey);
                workExReport = workExecuteReport;
            } else if (TextUtils.equals(response.result, restResultCode)) {
                workExReport = (HomePageReport) response.getData();
                workExReport.setStatus("serverRest");
            } else {
                workExReport = new HomePageReport();
            }
        }
        return workExReport;
    }

    /**
     * A serverRest report becomes a new FirstPageReport with that status and the report's begin
     * and end times. Otherwise the home page is taken and given the outer report's status, so a
     * status set on the wrapper reaches the card. A null home page leaves the field null, and the
     * getter then returns an empty report.
     */
    private void loadWorkExecute(int mode) {
        Serializable serializable = null;
        switch (mode) {
            case 0:
                //从缓存读取
                serializable = getCachedReport(workExecuteCacheKey);
                break;
            case 1:
                // 强制网络
                serializable = fetchWorkExecute();
                break;
            case 2:
                // 优先缓存
                serializable = getCachedReport(workExecuteCacheKey);
                if (serializable == null) {
                    serializable = fetchWorkExecute();
                }
                break;
        }
        if (serializable != null) {
            HomePageReport report = (HomePageReport) serializable;
            if (report != null) {
                if ("serverRest".equals(report.getStatus())) {
                    workExecuteModule = new FirstPageReport("serverRest");
                    workExecuteModule.setBeginTime(report.getBeginTime());
                    workExecuteModule.setEndTime(report.getEndTime());
                } else {
                    workExecuteModule = report.getHomePage();
                    if(workExecuteModule != null) {
                        workExecuteModule.setStatus(report.getStatus());
                    }
                }
            }
        }
    }

    /**
     * Maps the weifenlei string resource to the level code -1 and returns any other label
     * unchanged. Callers handle the quanbu label before reaching here, sending an empty code for
     * it instead.
     */
    private String resolveCustomerLevel(String type) {
        if (TextUtils.equals(StringResources.getString(R.string.weifenlei), type)) {
            return "-1";
        }
        return type;
    }
}
