/*
 * Serves customer data to callers of the CustomerService interface. A few methods build parameters
 * with RequestParamsBuilder, call HttpCache.get with an ApiUrls endpoint and a target type, and
 * pass the typed result to the callback. Others read local singletons instead: ScheduleDataManager
 * drafts, CustomerContactCache and SearchHistoryCache. Most remaining operations send no request
 * and report failure at once with code -256 and one shared string resource. Each callback is
 * invoked before the method returns. No state passes between calls apart from the two fields set
 * in the constructor, and each HTTP method creates its own HttpCache.
 */
package com.talnodex.customer.data.source;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.cache.http.HttpCache;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.customer.data.cache.CustomerContactCache;
import com.talnodex.customer.data.cache.SearchHistoryCache;
import com.talnodex.customer.data.entity.AreaInfo;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.entity.CustomerAuthority;
import com.talnodex.customer.data.entity.CustomerContactDetail;
import com.talnodex.customer.data.entity.CustomerContactInfo;
import com.talnodex.customer.data.entity.CustomerContactListItem;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.entity.CustomerEmployees;
import com.talnodex.customer.data.entity.CustomerRecord;
import com.talnodex.customer.data.entity.CustomerSchedule;
import com.talnodex.customer.data.entity.CustomerSortItem;
import com.talnodex.customer.data.entity.CustomerWork;
import com.talnodex.customer.data.entity.CustomOption2;
import com.talnodex.customer.data.entity.HistoryLog;
import com.talnodex.customer.data.entity.QueryCustomerListFuzzilyResult;
import com.talnodex.customer.data.entity.QueryCustomerListResult;
import com.talnodex.customer.data.entity.QueryLatestViewCustomerResult;
import com.talnodex.customer.data.entity.QueryNearCustomersByPOIResult;
import com.talnodex.customer.data.entity.ScheduleListResult;
import com.talnodex.customer.data.entity.UpdateCustomerPoiResult;
import com.talnodex.db.entity.ScheduleDraft;
import com.talnodex.db.entity.CustomerPage;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.db.DbHelper;
import com.talnodex.visit.schedule.ScheduleDataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 远程数据源
 */
public class CustomerRemoteDataSource2 implements CustomerService {

    private final Context context;
    /**
     * Database helper obtained once per instance in the constructor. Inside
     * loadCustomerContacts(String, ...) a local variable with the same name hides this field.
     */
    private final DbHelper cache;

    /**
     * 客户远程服务
     * @param context
     */
    public CustomerRemoteDataSource2(Context context) {
        this.context = context;
        this.cache = DbHelper.getInstance(context);
    }

    /**
     * Loads one page of the customer list with optional extra codes and filter. A missing or empty
     * page is reported through onFailure, and a page with records goes to onListLoaded.
     */
    @Override
    public void uploadCustomerForm(int pageIndex, int pageSize, int orderType, JSONArray extraCodeArr, JSONObject customerFilter, final QueryCustomerListCallback callback) {

        RequestParamsBuilder requestParamsBuilder2 = new RequestParamsBuilder();
        requestParamsBuilder2.add("pageIndex", pageIndex);
        requestParamsBuilder2.add("pageSize", pageSize);
        requestParamsBuilder2.add("orderType", orderType);
        // The extraCodeArr key is sent only when the array has elements. A null array and an empty
        // array are treated the same and leave the key out of the request.
        if (!CollectionUtils.isEmpty(extraCodeArr)) {
            requestParamsBuilder2.add("extraCodeArr", extraCodeArr);
        }

        // The filter object is added only when non-null, so omitting it simply drops the key
        // rather than sending an empty value.
        if (customerFilter != null) {
            requestParamsBuilder2.add("customerFilter", customerFilter);
        }

        // The anonymous TypeToken subclass keeps the generic type at runtime, and it is passed to
        // get as the type to produce.
        HttpCache<QueryCustomerListResult> listCache2 = new HttpCache<QueryCustomerListResult>();
        QueryCustomerListResult result2 = listCache2.get(ApiUrls.getQueryCustomerListUrl(),
                requestParamsBuilder2.build(),
                new TypeToken<QueryCustomerListResult>() {
                }.getType());

        // An empty page counts as failure. For example, asking for pageIndex 5 when the response
        // has records [] ends in onFailure(-256, ...) rather than onListLoaded. A caller paging
        // forward therefore sees the end of the data as this failure.
        if (result2 == null || CollectionUtils.isEmpty(result2.getRecords())) {
            callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
            return;
        }

        // QueryCustomerListCallback reports success through onListLoaded, not the onSuccess method
        // used by SuccessCallback elsewhere in this class.
        callback.onListLoaded(result2);
    }

    /**
     * Like most methods below, this one answers immediately with onFailure(-256, the shared
     * string) and contacts no server. The callback is dereferenced unconditionally, so it must be
     * non-null.
     */
    @Override
    public void loadCustomers(String employeeCode, int pageIndex, int pageSize, int orderBy, final SuccessCallback<List<Customer>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void searchCustomerFuzzily(int pageIndex, int pageSize, String key, final SuccessCallback<QueryCustomerListFuzzilyResult> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    /**
     * Returns null and never invokes the callback, so the caller gets no result through either
     * path.
     */
    @Override
    public CustomerPage loadCustomerSetting(SuccessCallback<CustomerPage> callback) {
        return null;
    }

    /**
     * Sends keyword as searchText and hands whatever get returns straight to onSuccess. There is
     * no failure path, so the callback can receive null or an empty list.
     */
    @Override
    public void loadCustomersPage(int pageIndex, int pageSize, String keyword, SuccessCallback<List<Customer>> callback) {

        RequestParamsBuilder requestParamsBuilder = new RequestParamsBuilder();
        requestParamsBuilder.add("pageIndex", pageIndex);
        requestParamsBuilder.add("pageSize", pageSize);
        requestParamsBuilder.add("searchText", (Object) keyword);

        HttpCache<List<Customer>> listCache = new HttpCache<List<Customer>>();
        List<Customer> list = listCache.get(ApiUrls.getSearchCustomersUrl(),
                requestParamsBuilder.build(),
                new TypeToken<List<Customer>>() {}.getType());

        callback.onSuccess(list);
    }

    /**
     * employeeCode is sent as empCode and isMain as isMine. A plain Class is enough here because
     * the result type is not generic. Only a null result is a failure; a non-null result with no
     * entries is still delivered as success.
     */
    @Override
    public void loadLatestViewCustomers(String employeeCode, String isMain, final SuccessCallback<QueryLatestViewCustomerResult> callback) {
        RequestParamsBuilder requestParamsBuilder = new RequestParamsBuilder();
        requestParamsBuilder.add("empCode", (Object) employeeCode);
        requestParamsBuilder.add("isMine", (Object) isMain);

        HttpCache<QueryLatestViewCustomerResult> hc = new HttpCache<>();
        QueryLatestViewCustomerResult result = hc.get(ApiUrls.getLatestViewCustomerUrl(), requestParamsBuilder.build(), QueryLatestViewCustomerResult.class);
        if (result == null) {
            callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
            return;
        }

        callback.onSuccess(result);
    }

    @Override
    public void searchNearbyCustomers(double latitude, double longitude, float radius, int pageIndex, int pageSize, int fuzzy,
                                      SuccessCallback<QueryNearCustomersByPOIResult> callback) {

        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void loadCustomerEmployees(String key, final SuccessCallback<List<CustomerEmployees>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void loadCustomerContacts(List<String> keyList, SuccessCallback<List<CustomerContactInfo>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    /**
     * Maps searchText to searchName, size to pageSize, sortType to orderField and sortField to
     * orderType.
     */
    @Override
    public void loadCustomerSortItems(String searchText, int pageIndex, int size, String sortType, String sortField, SuccessCallback<List<CustomerSortItem>> callback) {
        RequestParamsBuilder requestParamsBuilder2 = new RequestParamsBuilder();
        requestParamsBuilder2.add("searchName", (Object) searchText);
        requestParamsBuilder2.add("pageIndex", pageIndex);
        requestParamsBuilder2.add("pageSize", size);
        requestParamsBuilder2.add("orderField", (Object) sortType);
        requestParamsBuilder2.add("orderType", (Object) sortField);

        HttpCache<List<CustomerSortItem>> listCache2 = new HttpCache<>();
        List<CustomerSortItem> result2 = listCache2.get(ApiUrls.getCustomerSummariesUrl(),
                requestParamsBuilder2.build(),
                new TypeToken<List<CustomerSortItem>>() {
                }.getType());

        // A null result is replaced with a new empty list, so this callback never sees null and
        // never receives onFailure.
        callback.onSuccess(result2 == null ? new ArrayList<CustomerSortItem>() : result2);
    }

    @Override
    public void updateCustomerPoi(String CustomerCode, double lat, double lon, String address, String name, SuccessCallback<UpdateCustomerPoiResult> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void loadCustomerTag(String key, SuccessCallback<CustomerAuthority> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void loadCustomerTags(List<String> codes, SuccessCallback<List<CustomerAuthority>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    /**
     * Fetches one customer's detail by customerCode. A null result becomes onFailure(-256, ...),
     * and any non-null detail goes to onSuccess.
     */
    @Override
    public void loadCustomerDetail(String customerCode, SuccessCallback<CustomerDetail> callback) {
        RequestParamsBuilder requestParamsBuilder = new RequestParamsBuilder();
        requestParamsBuilder.add("customerCode", (Object) customerCode);

        HttpCache<CustomerDetail> hc = new HttpCache<>();
        CustomerDetail detail = hc.get(ApiUrls.getCustomerDetailUrl(), requestParamsBuilder.build(), new TypeToken<CustomerDetail>(){}.getType());
        if (detail != null) {
            callback.onSuccess(detail);
        } else {
            callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
        }
    }

    /**
     * Reads schedule drafts for the customer from ScheduleDataManager without any HTTP call. The
     * returned list is passed on unchecked, so a null or empty list reaches onSuccess as is.
     */
    @Override
    public void loadCustomerFollowers(String customerCode, SuccessCallback<List<ScheduleDraft>> callback) {
        List<ScheduleDraft> list = ScheduleDataManager.getInstance().getDraftsByCustomer(customerCode);
        callback.onSuccess(list);
    }

    @Override
    public void removeCustomer(String key, CompletionCallback callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void removeCustomers(String key, List<String> customerCodeList, CompletionCallback callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void setCustomerFollowState(String key, boolean flag, CompletionCallback callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    /**
     * tag is sent as employeeCode to the employee customer list endpoint. It follows the same rule
     * as uploadCustomerForm: a null result or empty records means failure, for example a page past
     * the last one. Unlike that method, success is delivered through onSuccess.
     */
    @Override
    public void loadCustomerListPage(int pageIndex, int pageSize, String tag, SuccessCallback<QueryCustomerListResult> callback) {

        RequestParamsBuilder requestParamsBuilder2 = new RequestParamsBuilder();
        requestParamsBuilder2.add("pageIndex", pageIndex);
        requestParamsBuilder2.add("pageSize", pageSize);
        requestParamsBuilder2.add("employeeCode", (Object) tag);

        HttpCache<QueryCustomerListResult> listCache2 = new HttpCache<>();
        QueryCustomerListResult result2 = listCache2.get(ApiUrls.getEmployeeCustomerListUrl(),
                requestParamsBuilder2.build(),
                new TypeToken<QueryCustomerListResult>() {
                }.getType());

        if (result2 == null || CollectionUtils.isEmpty(result2.getRecords())) {
            callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
            return;
        }

        callback.onSuccess(result2);
    }

    /**
     * Looks up contact detail by key in the CustomerContactCache singleton. A miss, which is null,
     * maps to onFailure, and a hit is returned through onSuccess. No request is made on a miss.
     */
    @Override
    public void loadCustomerContacts(String key, SuccessCallback<CustomerContactDetail> callback) {
        CustomerContactDetail cache = CustomerContactCache.getInstance().getContact(key);
        if (cache == null){
            callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
        }else {
            callback.onSuccess(cache);
        }
    }

    /**
     * Fails immediately, like the area methods that follow. None of them reads its arguments.
     */
    @Override
    public void loadCustomerCode(String key, String subKey, SuccessCallback<String> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void loadAreaInfos(String accountId, String type, String key, SuccessCallback<List<AreaInfo>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void loadSubAreas(String accountId, String scheduleId, String key, SuccessCallback<List<AreaInfo>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void loadAreaInfoList(String accountId, String customCode, String startTime, String endTime, SuccessCallback<List<AreaInfo>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void queryAreaInfos(String accountId, String type, String customCode, String startTime, String endTime, SuccessCallback<List<AreaInfo>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void updateCustomerType(String key, int oneSerial, CompletionCallback callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void loadCustomerHistory(String key, int pageIndex, int pageSize, SuccessCallback<List<HistoryLog>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void bindCustomerArea(String key, String actionMemo, String comment, CompletionCallback callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    /**
     * Takes the full set of customer fields but fails immediately through
     * CustomerInfoCallback.onFailure. No customer is created and no field is validated.
     */
    @Override
    public void createCustomer(String customerType, String customerCode, String customerName, String customerCS, String customerCL,
                                   String customerCP, String customerCT, String customerCU, String customerCN, String customerCZ,
                                   String customerCC, JsonObject customerCD, String customerIconColor, String customerIconString,
                                   String customerJitterFrequence, String customerCamera, final CustomerInfoCallback callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    /**
     * Same immediate failure as createCustomer, reported through CustomerCodeCallback instead. The
     * extra flag parameter is not read.
     */
    @Override
    public void updateCustomer(String customerType, String customerCode, String customerName, String customerCS, String customerCL,
                                  String customerCP, String customerCT, String customerCU, String customerCN, String customerCZ,
                                  String customerCC, JsonObject customerCD, String customerIconColor, String customerIconString, String flag, final CustomerCodeCallback callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    /**
     * Returns the stored search history from SearchHistoryCache synchronously. The list is passed
     * on unchecked, so it may be empty or null, depending on that cache.
     */
    @Override
    public void loadCustomerRecords(SuccessCallback<List<CustomerRecord>> callback) {
        List<CustomerRecord> list = SearchHistoryCache.getInstance().getHistory();
        callback.onSuccess(list);
    }

    /**
     * Saves the search history through SearchHistoryCache. onComplete runs only after saveHistory
     * returns, so an exception from saveHistory means no completion is reported.
     */
    @Override
    public void saveCustomerRecords(List<CustomerRecord> records, CompletionCallback callback) {
        SearchHistoryCache.getInstance().saveHistory(records);
        // The only method in this class that accepts a null callback: saving still happens, and
        // the completion notice is skipped.
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void loadCustomerSchedule(String customerCode, SuccessCallback<CustomerSchedule> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    /**
     * loadCustomerWorks and loadCustomerWorkList take identical parameter lists and both fail
     * immediately without reading them.
     */
    @Override
    public void loadCustomerWorks(String field, int from, int count, String operator, String condition, String lupv, List<String> tags, List<String> types, List<String> subTypes, SuccessCallback<List<CustomerWork>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void loadCustomOptions(String key, SuccessCallback<List<CustomOption2>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void submitCustomerArea(String cusCode, String relationType, String serial, String first, CompletionCallback callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    /**
     * Both schedule list methods fail at once; their tag/txt and from/to arguments are ignored.
     */
    @Override
    public void loadSchedules(long tag, String txt, SuccessCallback<ScheduleListResult> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void loadScheduleList(long from, String to, SuccessCallback<ScheduleListResult> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void loadCustomerWorkList(String field, int from, int count, String operator, String condition, String lupv,
                                    List<String> tags, List<String> types, List<String> subTypes, SuccessCallback<List<CustomerWork>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    /**
     * Fails at once, so the code, type, isFirst, form and size arguments have no effect on the
     * result.
     */
    @Override
    public void searchCustomerContacts(String[] code, String[] type, Boolean isFirst, int form, int size, SuccessCallback<List<CustomerContactListItem>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }
}
