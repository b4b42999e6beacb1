/*
 * Wraps the schedule server endpoints as static calls that build request parameters, send them,
 * and turn the JSON replies into schedule entities. Count and calendar-day loads are asynchronous
 * posts through the application's shared HTTP client. Each is tagged with its URL so the matching
 * cancel method can stop it, and each reports through a callback. Search and related-schedule
 * queries instead run a blocking GET on the caller's thread and return the parsed result directly,
 * or null when the request or the reply envelope fails. Every parsed schedule passes through
 * normalizeSchedule before a caller sees it, so report status and executor ids are already filled
 * in.
 */
package com.talnodex.visit.remote;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.entity.ScheduleRefuse;
import com.talnodex.lib.http.handler.HttpResult;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.http.HttpHelper;
import com.talnodex.visit.entity.CalendarDayScheduleList;
import com.talnodex.visit.entity.RelatedScheduleResult;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.SearchScheduleResult;
import com.talnodex.visit.entity.SimpleTimedCount;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 这里定义日程 Api 调用方式
 */ 
public final class ScheduleApi {

    /**
     * Outcome callback for the asynchronous loads. In this class's handlers at most one method
     * fires per response, and none fires when the callback passed in is null. onFailure carries
     * either the localized network-error text or the server's desc. onError means the reply
     * reported success but its data could not be parsed or normalized.
     */
    public static interface ResultCallback<T> {
        public void onSuccess(T result);
        public void onFailure(String errorMessage);
        public void onError();
    }

    /**
     * Fixes the result type to the per-slot counts produced by parseCountInfo.
     */
    public static interface ScheduleCountCallback extends ScheduleApi.ResultCallback<List<SimpleTimedCount>> {

    }

    /**
     * Fixes the result type to the calendar list, which is normalized in place before delivery.
     */
    public static interface CalendarDayCallback extends ScheduleApi.ResultCallback<CalendarDayScheduleList> {

    }

    /**
     * Posts the count query and reports a list of counts keyed by slot start time. The returned
     * handle is tagged with the count URL, which is what lets cancelScheduleCount find this
     * request, so both places must use the same tag.
     */
    public static void loadScheduleCount(Context context, long startTime, long endTime, final boolean isIncludeCompleted,
                                         final boolean isIncludeRevoked, List<String> empCodes, List<String> deptCodes,
                                         List<String> schTypes, List<String> statusList, final ScheduleCountCallback callback) {
        RequestParams params = buildCountParams(startTime, endTime, isIncludeCompleted, isIncludeRevoked,
                                                empCodes, deptCodes, schTypes, statusList);

        SOSApplication.getInstance().getHttpClient().post(context,  ApiUrls.getScheduleCountUrl(), params, new JsonResponseHandler() {

            @Override
            protected void onFailure(int statusCode, boolean isNetError, String exceptionMessage) {
                // Transport failures ignore the status code and exception text and always surface
                // the same localized net_error string.
                if (callback != null) {
                    callback.onFailure(StringResources.getString(R.string.net_error));
                }
            }

            @Override
            protected void onSuccess(Object content, String desc) {
                // The handler's payload is expected to be an HttpResult whose data is a Gson
                // JsonElement tree.
                HttpResult<JsonElement> serverResp = (HttpResult<JsonElement>)content;
                handleResponse(serverResp, desc);
            }

            protected void handleResponse(HttpResult<JsonElement> serverResp, String desc) {
                if (callback != null) {
                    // A result of "0" means success; any other code, including null, goes to
                    // onFailure with the server's desc text.
                    if ("0".equals(serverResp.getResult())) {
                        try {
                            // The Gson tree is turned back into JSON text and reparsed with
                            // org.json so parseCountInfo can walk the countInfo keys. A missing
                            // countInfo gives null there, which produces an empty list rather than
                            // an error.
                            JSONObject jsonObject = new JSONObject(serverResp.getData().toString());
                            List<SimpleTimedCount> results = parseCountInfo(jsonObject.optJSONObject("countInfo"));
                            callback.onSuccess(results);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parse failure becomes onError, kept separate from the
                            // server-reported onFailure path.
                            callback.onError();
                        }
                    } else {
                        callback.onFailure(serverResp.getDesc());
                    }
                }
            }
        }).setTag(ApiUrls.getScheduleCountUrl());
    }

    /**
     * Cancels by the same URL tag set in loadScheduleCount; the true flag allows a request that is
     * already running to be interrupted.
     */
    public static void cancelScheduleCount() {
        SOSApplication.getInstance().getHttpClient().cancelRequestsByTAG(ApiUrls.getScheduleCountUrl(), true);
    }
    
    /**
     * Turns a countInfo object shaped like {"<start time>": "<count>"} into SimpleTimedCount
     * items; for example {"1000":"3"} yields one item with count 3 and start time 1000, since the
     * constructor takes count first. A key that does not parse as a long, or a value that does not
     * parse as an int, is logged and skipped, so one bad entry never drops the rest. The list
     * follows the JSON object's key iteration and is not sorted here.
     */
    private static List<SimpleTimedCount> parseCountInfo(JSONObject jsonObject) {
        List<SimpleTimedCount> results = new ArrayList<SimpleTimedCount>();
        if (jsonObject != null) {
            @SuppressWarnings("unchecked")
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                try {
                    String key = keys.next();
                    String value = jsonObject.getString(key);
                    long timeStart = Long.parseLong(key);
                    int count = Integer.parseInt(value);
                    SimpleTimedCount timeCount = new SimpleTimedCount(count, timeStart);
                    results.add(timeCount);
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        }
        return results;
    }

    /**
     * Builds the count query's form parameters. The include flags are inverted into "not" flags:
     * isIncludeCompleted true sends isNotComplete "0" and false sends "1", and the revoked flag
     * works the same way. A null list leaves its key out, while an empty list is still sent as an
     * empty JSON array, unlike buildSearchParams, which also omits empty lists.
     */
    private static RequestParams buildCountParams(long startTime, long endTime, boolean isIncludeCompleted, boolean isIncludeRevoked,
                                                  List<String> empCodes, List<String> deptCodes, List<String> schTypes, List<String> statusList) {

        RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create();
        // Times go out as given; nothing here checks that startTime comes before endTime.
        paramsBuilder.put("startTime", Long.valueOf(startTime));
        paramsBuilder.put("endTime", Long.valueOf(endTime));
        paramsBuilder.put("isNotComplete", (Object) (isIncludeCompleted ? "0" : "1"));
        paramsBuilder.put("isNotRevoke", (Object) (isIncludeRevoked ? "0" : "1"));

        // 设置员工列表
        if (empCodes != null) {
            // Each filter list is copied into a JSONArray in list order, duplicates included, and
            // sent as one array-valued parameter.
            JSONArray empcodeArray = new JSONArray();
            int length = empCodes.size();
            for (int i = 0; i < length; i++) {
                String employeeCode = empCodes.get(i);
                empcodeArray.put(employeeCode);
            }
            paramsBuilder.put("empCodes", empcodeArray);
        }

        // 设置部门列表
        if (deptCodes != null) {
            JSONArray deptcodeArray = new JSONArray();
            int length = deptCodes.size();
            for (int i = 0; i < length; i++) {
                String deptCode = deptCodes.get(i);
                deptcodeArray.put(deptCode);
            }
            paramsBuilder.put("deptCodes", deptcodeArray);
        }

        if (schTypes != null) {
            JSONArray schTypeArray = new JSONArray();
            int length = schTypes.size();
            for (int i = 0; i < length; i++) {
                String schType = schTypes.get(i);
                schTypeArray.put(schType);
            }
            // The schedule type list goes out under the singular key schType, and statusList goes
            // out under status.
            paramsBuilder.put("schType", schTypeArray);
        }

        if (statusList != null) {
            JSONArray statusArray = new JSONArray();
            int n = statusList.size();
            for (int i = 0; i < n; ++i) {
                statusArray.put(statusList.get(i));
            }
            paramsBuilder.put("status", statusArray);
        }

        return paramsBuilder.build();
    }

    /**
     * Follows the same flow as loadScheduleCount but posts to the calendar-day URL with paging.
     * The handler's payload is already a typed CalendarDayScheduleList, so no manual JSON walk is
     * needed.
     */
    public static void loadCalendarDay(Context context, long startTime, long endTime, final boolean isIncludeCompleted,
                                       final boolean isIncludeRevoked, final List<String> empCodes, List<String> deptCodes,
                                       int pageSize, int pageNo, List<String> schTypes, List<String> statusList, final CalendarDayCallback callback) {
        RequestParams params = buildCalendarParams(startTime, endTime, isIncludeCompleted, isIncludeRevoked,
                                                   empCodes, deptCodes, pageSize, pageNo, schTypes, statusList);
        SOSApplication.getInstance().getHttpClient().post(context, ApiUrls.getCalendarDayUrl(), params, new JsonResponseHandler() {

            @Override
            protected void onFailure(int statusCode, boolean isNetError, String exceptionMessage) {
                if (callback != null) {
                    callback.onFailure(StringResources.getString(R.string.net_error));
                }
            }

            @Override
            protected void onSuccess(Object content, String desc) {
                HttpResult<CalendarDayScheduleList> serverResp = (HttpResult<CalendarDayScheduleList>)content;
                handleResponse(serverResp, desc);
            }

            protected void handleResponse(HttpResult<CalendarDayScheduleList> serverResp, String desc) {
                if (callback != null) {
                    if ("0".equals(serverResp.getResult())) {
                        try {
                            // Normalization runs inside the try before delivery, so a failure
                            // while normalizing reports onError instead of handing back a partly
                            // normalized list.
                            normalizeCalendarDay(serverResp.getData());
                            callback.onSuccess(serverResp.getData());
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError();
                        }
                    } else {
                        callback.onFailure(serverResp.getDesc());
                    }
                }
            }
        }).setTag(ApiUrls.getCalendarDayUrl());
    }

    /**
     * Must use the same tag string as the setTag call in loadCalendarDay, or the cancel will not
     * match.
     */
    public static void cancelCalendarDay() {
        SOSApplication.getInstance().getHttpClient().cancelRequestsByTAG(ApiUrls.getCalendarDayUrl(), true);
    }

    /**
     * Uses the same null and empty handling as buildCountParams, with pageSize and pageNo appended
     * last. Both paging values are passed through unchecked, so zero or negative values reach the
     * server as given.
     */
    private static RequestParams buildCalendarParams(long startTime, long endTime, boolean isIncludeCompleted, boolean isIncludeRevoked,
                                                     List<String> empCodes, List<String> deptCodes, int pageSize, int pageNo,
                                                     List<String> schTypes, List<String> statusList) {
        RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create();
        paramsBuilder.put("startTime", Long.valueOf(startTime));
        paramsBuilder.put("endTime", Long.valueOf(endTime));
        paramsBuilder.put("isNotComplete", (Object) (isIncludeCompleted ? "0" : "1"));
        paramsBuilder.put("isNotRevoke", (Object) (isIncludeRevoked ? "0" : "1"));

        if (empCodes != null) {
            JSONArray empcodeArray = new JSONArray();
            int length = empCodes.size();
            for (int i = 0; i < length; i++) {
                String employeeCode = empCodes.get(i);
                empcodeArray.put(employeeCode);
            }
            paramsBuilder.put("empCodes", empcodeArray);
        }

        if (deptCodes != null) {
            JSONArray deptcodeArray = new JSONArray();
            int length = deptCodes.size();
            for (int i = 0; i < length; i++) {
                String deptCode = deptCodes.get(i);
                deptcodeArray.put(deptCode);
            }
            paramsBuilder.put("deptCodes", deptcodeArray);
        }

        if (schTypes != null) {
            JSONArray schTypeArray = new JSONArray();
            int length = schTypes.size();
            for (int i = 0; i < length; i++) {
                String schType = schTypes.get(i);
                schTypeArray.put(schType);
            }
            paramsBuilder.put("schType", schTypeArray);
        }

        if (statusList != null) {
            JSONArray statusArray = new JSONArray();
            int n = statusList.size();
            for (int i = 0; i < n; ++i) {
                statusArray.put(statusList.get(i));
            }
            paramsBuilder.put("status", statusArray);
        }

        paramsBuilder.put("pageSize", Integer.valueOf(pageSize));
        paramsBuilder.put("pageNo", Integer.valueOf(pageNo));
        return paramsBuilder.build();
    }



    /**
     * Mutates the schedule in place and returns nothing, so callers depend on the list entries
     * themselves being changed. Any isReport other than "1", including null, leaves reportStatus
     * as the server sent it.
     */
    private static void normalizeSchedule(ScheduleEntity schedule) {
        // when isReport is 1, mark reportStatus as reported (12),
        // and give every executor an id of empCode_scheduleId.
        final String SCHEDULE_REPORT_STATUS_REPORTED = "12";

        if ("1".equals(schedule.getIsReport())) {
            schedule.setReportStatus(SCHEDULE_REPORT_STATUS_REPORTED);
        }

        List<ScheduleRefuse> executeorList = schedule.getExecutor();
        if (executeorList != null && executeorList.size() > 0) {
            int size = executeorList.size();
            for (int i = 0; i < size; i++) {
                ScheduleRefuse execoror = executeorList.get(i);
                // The schedule id is copied onto the executor first because the next line reads it
                // back from the executor. Reversing the two lines would build the key from the
                // executor's previous id. For example, empCode "E7" on schedule "S9" gives
                // "E7_S9".
                execoror.setScheduleId(schedule.getScheduleId());
                String key = execoror.getEmpCode() + "_" + execoror.getScheduleId();
                execoror.setId(key);
                // Both set and setExecutor store the same executor objects and list reference
                // again, so the change comes from the setters called on each executor.
                executeorList.set(i, execoror);
            }
            schedule.setExecutor(executeorList);
        }
    }

    /**
     * Normalizes every schedule in the calendar's item list; a null calendar or a null item list
     * does nothing.
     */
    private static void normalizeCalendarDay(CalendarDayScheduleList calendar) {
        if (calendar == null || calendar.getItem() == null) {
            return;
        }

        List<ScheduleEntity> schedules = calendar.getItem();
        for (ScheduleEntity schedule : schedules) {
            normalizeSchedule(schedule);
        }
    }

    /**
     * Walks the related result's list of maps, whose values are schedule lists keyed by a Long,
     * and normalizes each schedule; a null result or null item list does nothing.
     */
    private static void normalizeRelated(RelatedScheduleResult related) {
        if (related == null || related.getItems() == null) {
            return;
        }

        for ( java.util.HashMap<Long, ArrayList<ScheduleEntity>> item : related.getItems()) {
            for (Map.Entry<Long, ArrayList<ScheduleEntity>> entry : item.entrySet()) {
                ArrayList<ScheduleEntity> schedules = entry.getValue();
                for (ScheduleEntity schedule : schedules) {
                    normalizeSchedule(schedule);
                }
            }
        }
    }

    /**
     * Blocking filter search on the main search URL; see executeSearch for when it returns null
     * and when it returns a wrapper without data.
     */
    public static HttpResult<SearchScheduleResult> searchSchedules(long searchTime, final boolean isIncludeCompleted,
                                                                   final boolean isIncludeRevoked, List<String> empCodes, List<String> deptCodes,
                                                                   List<String> schTypes, List<String> statusList) {
        final String url = ApiUrls.getSearchSchedulesUrl();
        return searchSchedulesWithUrl(searchTime, isIncludeCompleted, isIncludeRevoked, empCodes, deptCodes, schTypes, statusList, url);
    }

    /**
     * Identical to searchSchedules except for the endpoint URL.
     */
    public static HttpResult<SearchScheduleResult> searchSchedulesAlt(long searchTime, final boolean isIncludeCompleted,
                                                                      final boolean isIncludeRevoked, List<String> empCodes, List<String> deptCodes,
                                                                      List<String> schTypes, List<String> statusList) {
        final String url = ApiUrls.getSearchSchedulesAltUrl();

        return searchSchedulesWithUrl(searchTime, isIncludeCompleted, isIncludeRevoked, empCodes, deptCodes, schTypes, statusList, url);
    }

    /**
     * Shared body of both filter-search variants: parameters come from buildSearchParams and only
     * the URL changes.
     */
    private static HttpResult<SearchScheduleResult> searchSchedulesWithUrl(long searchTime, final boolean isIncludeCompleted,
                                                                              final boolean isIncludeRevoked, List<String> empCodes, List<String> deptCodes, List<String> schTypes,
                                                                              List<String> statusList, String url) {
        RequestParams params = buildSearchParams(searchTime, isIncludeCompleted, isIncludeRevoked, empCodes, deptCodes,
                                                 schTypes, statusList);

        return executeSearch(url, params);
    }

    /**
     * Applies the same in-place normalization as normalizeRelated to the search result's list of
     * maps; null or empty maps are skipped, so an item list such as [null, {}] passes with no
     * work.
     */
    private static void normalizeSearchResult(SearchScheduleResult searchResult) {
        if (searchResult != null && searchResult.getItem() != null) {
            List<HashMap<Long, ArrayList<ScheduleEntity>>> resultList = searchResult.getItem();
            for (HashMap<Long, ArrayList<ScheduleEntity>> hashMap : resultList) {
                if (hashMap == null || hashMap.size() < 1) {
                    continue;
                }

                Iterator<Map.Entry<Long, ArrayList<ScheduleEntity>>> it = hashMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Long, ArrayList<ScheduleEntity>> entry = it.next();
                    ArrayList<ScheduleEntity> schedules = entry.getValue();

                    int length = schedules.size();
                    for (int i = 0; i < length; ++i) {
                        ScheduleEntity schedule = schedules.get(i);
                        normalizeSchedule(schedule);
                    }

                }
            }
        }
    }

    /**
     * Builds search parameters around one searchTime rather than a range. Unlike the count and
     * calendar builders, an empty list is treated like null and its key is left out, so [] and
     * null both mean no filter on that field.
     */
    private static RequestParams buildSearchParams(long searchTime, boolean isIncludeCompleted, boolean isIncludeRevoked,
                                                   List<String> empCodes, List<String> deptCodes, List<String> schTypes, List<String> statusList) {

        RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create();
        paramsBuilder.put("searchTime", Long.valueOf(searchTime));
        paramsBuilder.put("isNotComplete", (Object) (isIncludeCompleted ? "0" : "1"));
        paramsBuilder.put("isNotRevoke", (Object) (isIncludeRevoked ? "0" : "1"));

        if (empCodes != null && empCodes.size() > 0) {
            JSONArray empcodeArray = new JSONArray();
            int length = empCodes.size();
            for (int i = 0; i < length; i++) {
                String employeeCode = empCodes.get(i);
                empcodeArray.put(employeeCode);
            }
            paramsBuilder.put("empCodes", empcodeArray);
        }

        if (deptCodes != null && deptCodes.size() > 0) {
            JSONArray deptcodeArray = new JSONArray();
            int length = deptCodes.size();
            for (int i = 0; i < length; i++) {
                String deptCode = deptCodes.get(i);
                deptcodeArray.put(deptCode);
            }
            paramsBuilder.put("deptCodes", deptcodeArray);
        }

        if (schTypes != null && schTypes.size() > 0) {
            JSONArray schTypeArray = new JSONArray();
            int length = schTypes.size();
            for (int i = 0; i < length; i++) {
                String schType = schTypes.get(i);
                schTypeArray.put(schType);
            }
            paramsBuilder.put("schType", schTypeArray);
        }

        if (statusList != null && statusList.size() > 0) {
            JSONArray statusArray = new JSONArray();
            int n = statusList.size();
            for (int i = 0; i < n; ++i) {
                statusArray.put(statusList.get(i));
            }
            paramsBuilder.put("status", statusArray);
        }

        return paramsBuilder.build();
    }




    /**
     * Blocking keyword search on the main key-search URL.
     */
    public static HttpResult<SearchScheduleResult> searchSchedulesByKey(boolean isSubordinate, long searchTime, String searchKey) {
        final String url = ApiUrls.getSearchSchedulesByKeyUrl();
        return searchByKeyWithUrl(isSubordinate, searchTime, searchKey, url);
    }

    /**
     * Same as searchSchedulesByKey but sent to the alternate URL.
     */
    public static HttpResult<SearchScheduleResult> searchSchedulesByKeyAlt(boolean isSubordinate, long searchTime, String searchKey) {
        final String url = ApiUrls.getSearchSchedulesByKeyAltUrl();
        return searchByKeyWithUrl(isSubordinate, searchTime, searchKey, url);
    }

    /**
     * Encodes params into the URL's query string and runs a GET that blocks the caller until the
     * reply string comes back.
     */
    private static HttpResult<SearchScheduleResult> executeSearch(String url, RequestParams params) {
        String paramUrl = AsyncHttpClient.getUrlWithQueryString(true, url, params);

        HttpResult<SearchScheduleResult> searchResult = null;
        try {
            String result = HttpHelper.syncGet((Object)null, paramUrl);
            // Once the reply string arrives, the wrapper exists. result and desc are copied
            // whenever the reply is valid JSON, so callers can still read a server error code.
            // data is set only when result is "0" and the data object both parses and normalizes.
            searchResult = new HttpResult<SearchScheduleResult>();
            JSONObject jsonObject = new JSONObject(result);
            searchResult.result = jsonObject.optString("result");
            searchResult.desc = jsonObject.optString("desc");
            if ("0".equals(jsonObject.optString("result"))) {
                SearchScheduleResult entity = null;
                try {
                    Gson gson = new Gson();
                    // If data is absent, optJSONObject gives null and toString throws. The inner
                    // catch then leaves data unset while keeping result and desc.
                    entity = gson.fromJson(jsonObject.optJSONObject("data").toString(), SearchScheduleResult.class);
                    normalizeSearchResult(entity);
                    searchResult.setData(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reset because the wrapper may already exist when a later step, such as parsing the
            // envelope, fails; callers then get null rather than an empty wrapper.
            searchResult = null;
        }
        return searchResult;
    }

    /**
     * Key searches share executeSearch, so they follow the same null-versus-wrapper rules as
     * filter searches.
     */
    private static HttpResult<SearchScheduleResult> searchByKeyWithUrl(boolean isSubordinate, long searchTime, String searchKey, String url) {
        RequestParams params = buildKeySearchParams(isSubordinate, searchTime, searchKey);
        return executeSearch(url, params);
    }

    /**
     * isSubordinate is sent as "1" for true and "0" for false, the direct polarity, unlike the
     * inverted include flags used by the other builders.
     */
    private static RequestParams buildKeySearchParams(boolean isSubordinate, long searchTime, String searchKey) {
        RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create();
        paramsBuilder.put("searchTime", Long.valueOf(searchTime));
        paramsBuilder.put("searchKey", (Object) searchKey);
        paramsBuilder.put("isSubordinate", (Object) (isSubordinate ? "1" : "0"));
        return paramsBuilder.build();
    }


    /**
     * Related-schedule queries return the data object with no result/desc wrapper, so a server
     * error and a network failure both show up as null.
     */
    public static RelatedScheduleResult getCustomerRelatedSchedules(long sysDate, String custCode) {
        final String url = ApiUrls.getCustomerRelatedSchedulesUrl();
        return fetchRelatedByCustomer(url, sysDate, custCode);
    }

    /**
     * Uses the same custCode parameter builder as getCustomerRelatedSchedules; only the endpoint
     * URL differs.
     */
    public static RelatedScheduleResult getEmployeeRelatedSchedules(long sysDate, String custCode) {
        final String url = ApiUrls.getEmployeeRelatedSchedulesUrl();
        return fetchRelatedByCustomer(url, sysDate, custCode);
    }

    /**
     * isCrmPro and interdays are optional; see buildProjectParams for when each is sent.
     */
    public static RelatedScheduleResult getProjectRelatedSchedules(long sysDate, String projectId, String isCrmPro, int interdays) {
        final String url = ApiUrls.getProjectRelatedSchedulesUrl();
        return fetchRelatedByProject(url, sysDate, projectId, isCrmPro, interdays);
    }

    public static RelatedScheduleResult getProjectRelatedSchedulesAlt(long sysDate, String projectId, String isCrmPro, int interdays) {
        final String url = ApiUrls.getProjectRelatedSchedulesAltUrl();
        return fetchRelatedByProject(url, sysDate, projectId, isCrmPro, interdays);
    }

    /**
     * Sends its argument under the empCode key through buildEmployeeParams, not under custCode.
     */
    public static RelatedScheduleResult getCustomerRelatedSchedulesAlt(long sysDate, String empCode) {
        final String url = ApiUrls.getCustomerRelatedSchedulesAltUrl();
        return fetchRelatedByEmployee(url, sysDate, empCode);
    }

    public static RelatedScheduleResult getRelatedSchedulesByCode(long sysDate, String empCode) {
        // Builds the same empCode parameters as getCustomerRelatedSchedulesAlt; only the URL
        // differs.
        final String url = ApiUrls.getRelatedSchedulesByCodeUrl();
        return fetchRelatedByEmployee(url, sysDate, empCode);
    }

    private static RelatedScheduleResult fetchRelatedByCustomer(String url, long sysDate, String custCode) {
        RequestParams params = buildCustomerParams(sysDate, custCode);
        return executeRelated(url, params);
    }

    private static RelatedScheduleResult fetchRelatedByEmployee(String url, long sysDate, String empCode) {
        RequestParams params = buildEmployeeParams(sysDate, empCode);
        return executeRelated(url, params);
    }

    private static RelatedScheduleResult fetchRelatedByProject(String url, long sysDate, String projectId, String isCrmPro,
                                                               int interdays) {
        RequestParams params = buildProjectParams(sysDate, projectId, isCrmPro, interdays);
        return executeRelated(url, params);
    }

    /**
     * Works like executeSearch but returns only the parsed data. The result is assigned only after
     * normalizeRelated finishes, so a failure while parsing or normalizing leaves the return value
     * null rather than partly processed.
     */
    private static RelatedScheduleResult executeRelated(String url, RequestParams params) {
        String paramUrl = AsyncHttpClient.getUrlWithQueryString(true, url, params);

        RelatedScheduleResult relatedScheduleResult = null;
        try {
            String result = HttpHelper.syncGet((Object)null, paramUrl);
            JSONObject jsonObject = new JSONObject(result);
            if ("0".equals(jsonObject.optString("result"))) {
                try {
                    Gson gson = new Gson();
                    RelatedScheduleResult temp = gson.fromJson(jsonObject.optJSONObject("data").toString(), RelatedScheduleResult.class);
                    normalizeRelated(temp);
                    relatedScheduleResult = temp;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return relatedScheduleResult;
    }

    /**
     * Each related-query builder sends sysDate plus one identifying value, which is handed to the
     * builder without any null or empty check.
     */
    private static RequestParams buildCustomerParams(long sysDate, String custCode) {
        RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create();
        paramsBuilder.put("sysDate", Long.valueOf(sysDate));
        paramsBuilder.put("custCode", (Object) custCode);
        return paramsBuilder.build();
    }

    private static RequestParams buildEmployeeParams(long sysDate, String empCode) {
        RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create();
        paramsBuilder.put("sysDate", Long.valueOf(sysDate));
        paramsBuilder.put("empCode", (Object) empCode);
        return paramsBuilder.build();
    }

    /**
     * isCrmPro is added only when it is non-null and non-empty. interdays goes out under the key
     * interDay only when it is above zero, so 0 or a negative value leaves the key out.
     */
    private static RequestParams buildProjectParams(long sysDate, String projectId, String isCrmPro, int interdays) {
        RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create();
        paramsBuilder.put("sysDate", Long.valueOf(sysDate));
        paramsBuilder.put("projectId", (Object) projectId);

        if (!TextUtils.isEmpty(isCrmPro)) {
            paramsBuilder.put("isCrmPro", (Object) isCrmPro);
        }
        if (interdays > 0) {
            paramsBuilder.put("interDay", Integer.valueOf(interdays));
        }
        return paramsBuilder.build();
    }
}
