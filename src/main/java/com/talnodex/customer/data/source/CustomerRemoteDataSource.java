/*
 * Implements CustomerService over synchronous HTTP: each networked method builds a parameter set
 * with RequestParamsBuilder, calls requestForClass or requestForType on the application's sync
 * client, and fires its callback before returning. The checks usually run in one order: the
 * HttpResult and its transport success, then the HttpResponse2 envelope and its success flag, then
 * the payload. The first check that fails calls onFailure and returns. Several loaders also write
 * a successful payload into an HttpCache keyed by URL plus parameters. Endpoints come from
 * ApiUrls, except the detail and delete URLs, which are field-injected in the constructor.
 */
package com.talnodex.customer.data.source;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.cache.http.HttpCache;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.customer.data.entity.AreaInfo;
import com.talnodex.customer.data.entity.CreateCustomerData;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.entity.CustomerAuthority;
import com.talnodex.customer.data.entity.CustomerContactDetail;
import com.talnodex.customer.data.entity.CustomerContactInfo;
import com.talnodex.customer.data.entity.CustomerContactListItem;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.entity.CustomerEmployees;
import com.talnodex.customer.data.entity.CustomerQuery;
import com.talnodex.customer.data.entity.CustomerRecord;
import com.talnodex.customer.data.entity.CustomerSchedule;
import com.talnodex.customer.data.entity.CustomerSortItem;
import com.talnodex.customer.data.entity.CustomerWork;
import com.talnodex.customer.data.entity.CustomOption2;
import com.talnodex.customer.data.entity.CustomOptionsData;
import com.talnodex.customer.data.entity.HistoryLog;
import com.talnodex.customer.data.entity.QueryCustomerListFuzzilyResult;
import com.talnodex.customer.data.entity.QueryCustomerListResult;
import com.talnodex.customer.data.entity.QueryLatestViewCustomerResult;
import com.talnodex.customer.data.entity.QueryNearCustomersByPOIResult;
import com.talnodex.customer.data.entity.ScheduleListResult;
import com.talnodex.customer.data.entity.UpdateCustomerPoiResult;
import com.talnodex.db.entity.CustomerPage;
import com.talnodex.db.entity.ScheduleDraft;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Failure codes follow a per-method convention. Transport failures report either -254 or the
 * client's own errorCode. Envelope and payload problems mostly report -256. Create and update
 * envelope failures other than "-10" report -252. Messages come either from string resources or
 * from the server's getErrorMessage, chosen per method.
 */
public class CustomerRemoteDataSource implements CustomerService {

    /**
     * Filled from the String binding named "del". removeCustomer posts to this URL.
     */
    @Inject
    @Named("del")
    String delUrl;
    /**
     * Filled from the String binding named "detail". loadCustomerDetail both requests and caches
     * under this URL, so it has to be injected before that call, which the constructor arranges.
     */
    @Inject
    @Named("detail")
    String detailInfoUrl;

    public CustomerRemoteDataSource() {
        // Field injection through the application fills delUrl and detailInfoUrl, so an instance
        // made with new can send requests at once. The generated adapter's get then sets the same
        // two fields again after construction.
        SOSApplication.getInstance().inject(this);
    }

    /**
     * Queries a page of the customer list with filter JSON built by the caller. pageIndex,
     * pageSize and orderType are always sent. extraCodeArr is sent only when
     * CollectionUtils.isEmpty reports it has items, and customerFilter only when it is non-null. A
     * successful result is cached and then handed to onListLoaded.
     */
    @Override
    public void uploadCustomerForm(int pageIndex, int pageSize, int orderType, JSONArray extraCodeArr,
                                   JSONObject customerFilter, QueryCustomerListCallback callback) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("pageIndex", pageIndex);
        builder.put("pageSize", pageSize);
        builder.put("orderType", orderType);
        if (!CollectionUtils.isEmpty(extraCodeArr)) {
            builder.put("extraCodeArr",extraCodeArr);
        }
        if (customerFilter != null) {
            builder.put("customerFilter", customerFilter);
        }

        HttpResult<QueryCustomerListResult> httpResult = SOSApplication.getInstance().getSyncHttpClient().requestForClass(ApiUrls.getQueryCustomerListUrl(), builder.build(), QueryCustomerListResult.class);
        // Transport failure forwards the client's errorCode rather than a fixed code.
        if (!httpResult.isSuccess()) {
            callback.onFailure(httpResult.errorCode, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        HttpResponse2<QueryCustomerListResult> httpResponse = httpResult.response;
        // A missing or unsuccessful envelope and a missing payload all report -256. Only the
        // message differs: return_erro here, the wufahuoqushuju string when data is absent.
        if (httpResponse == null) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }
        if (!httpResponse.isSuccess()) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }
        QueryCustomerListResult result = httpResponse.getData();
        if (result == null) {
            callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
            return;
        }

        // The cache key is the same URL plus a second build of the unchanged builder, so it
        // matches the parameters just sent. Writing before the callback means a callback that
        // reads the cache already finds this page.
        HttpCache<QueryCustomerListResult> cache = new HttpCache<>();
        cache.put(ApiUrls.getQueryCustomerListUrl(), builder.build(), result);

        // The result goes to onListLoaded, the success hook of QueryCustomerListCallback, rather
        // than to onSuccess.
        callback.onListLoaded(result);
    }

    /**
     * Shares the customer-list endpoint with uploadCustomerForm but builds the filter from a
     * CustomerQuery. That query carries orderType and the search text and is sent as
     * customerFilter JSON, so orderType is not a top-level key here. Nothing is cached. Only
     * getRecords of the result reaches onSuccess, passed as is, without the empty-list replacement
     * that loadCustomersPage applies.
     */
    @Override
    public void loadCustomers(String name, int pageIndex, int pageSize, int orderType, SuccessCallback<List<Customer>> callback) {
        RequestParamsBuilder params = new RequestParamsBuilder();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        CustomerQuery customerQuery = new CustomerQuery(orderType);
        customerQuery.setSearchText(name);
        // toJson supplies the whole filter object, and the name travels inside it rather than as a
        // searchText key.
        params.put("customerFilter", customerQuery.toJson());
        HttpResult<QueryCustomerListResult> httpResult = SOSApplication.getInstance().getSyncHttpClient().requestForClass(ApiUrls.getQueryCustomerListUrl(), params.build(), QueryCustomerListResult.class);
        if (!httpResult.isSuccess()) {
            callback.onFailure(httpResult.errorCode, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        HttpResponse2<QueryCustomerListResult> httpResponse = httpResult.response;
        if (httpResponse == null) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }
        if (!httpResponse.isSuccess()) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }
        QueryCustomerListResult response = httpResponse.getData();
        if (response == null) {
            callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
            return;
        }

        callback.onSuccess(response.getRecords());
    }

    @Override
    public void searchCustomerFuzzily(int pageIndex, int pageSize, String keyWord, SuccessCallback<QueryCustomerListFuzzilyResult> callback) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("pageIndex", pageIndex);
        builder.put("pageSize", pageSize);
        // The (Object) casts pick the put overload that takes an Object. isDetail is always the
        // literal "1".
        builder.put("searchText", (Object) keyWord);
        builder.put("isDetail", (Object) "1");

        HttpResult<QueryCustomerListFuzzilyResult> result = SOSApplication.getInstance().getSyncHttpClient().requestForClass(ApiUrls.getSearchCustomerFuzzilyUrl(), builder.build(), QueryCustomerListFuzzilyResult.class);
        // Transport failure always reports -254 here, whatever code the client recorded.
        if (!result.isSuccess()) {
            callback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        HttpResponse2<QueryCustomerListFuzzilyResult> httpResponse = result.response;
        if (httpResponse == null) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }
        if (!httpResponse.isSuccess()) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }
        // The payload is not null-checked, so onSuccess receives null when the envelope succeeds
        // without data.
        QueryCustomerListFuzzilyResult response = httpResponse.getData();
        callback.onSuccess(response);
    }

    /**
     * Loads the customer settings page and sends no parameters. It is the only method here that
     * also returns its result. The return value is the same object passed to onSuccess, or null on
     * every failure path after onFailure has fired.
     */
    @Override
    public CustomerPage loadCustomerSetting(SuccessCallback<CustomerPage> callback) {
        RequestParamsBuilder params = new RequestParamsBuilder();

        // The anonymous TypeToken subclass hands the client the full target type. For a plain
        // class such as CustomerPage this matches passing the class.
        HttpResult<CustomerPage> result = SOSApplication.getInstance().getSyncHttpClient().requestForType(ApiUrls.getCustomerSettingUrl(), params.build(), new TypeToken<CustomerPage>() {
        });
        if (!result.isSuccess()) {
            callback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
            return null;
        }

        HttpResponse2<CustomerPage> httpResponse = result.response;
        if (httpResponse == null) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return null;
        }
        if (!httpResponse.isSuccess()) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return null;
        }
        CustomerPage res = httpResponse.getData();
        // A successful envelope without data still counts as success, and an empty CustomerPage is
        // substituted. Records that CollectionUtils.isEmpty reports as empty are then replaced
        // with a fresh ArrayList before the page is delivered and returned.
        if (null == res) {
            res = new CustomerPage();
        }
        if (CollectionUtils.isEmpty(res.getRecords())) {
            res.setRecords(new ArrayList<>());
        }

        callback.onSuccess(res);

        return res;
    }

    /**
     * Searches customers by name through the brief-search endpoint, with the name sent as
     * searchText. A missing payload reports the no-data string. A null record list becomes an
     * empty list, and that same list is both delivered and cached. Here the callback runs first
     * and the cache write follows, the reverse of uploadCustomerForm.
     */
    @Override
    public void loadCustomersPage(int pageIndex, int pageSize, String name, SuccessCallback<List<Customer>> callback) {
        RequestParamsBuilder params = new RequestParamsBuilder();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("searchText", (Object) name);

        HttpResult<QueryCustomerListResult> result = SOSApplication.getInstance().getSyncHttpClient().requestForType(ApiUrls.getSearchCustomerBriefUrl(), params.build(), new TypeToken<QueryCustomerListResult>() {
        });
        if (!result.isSuccess()) {
            callback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        HttpResponse2<QueryCustomerListResult> httpResponse = result.response;
        if (httpResponse == null) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }
        if (!httpResponse.isSuccess()) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }

        QueryCustomerListResult data = httpResponse.getData();
        if (data == null) {
            callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
            return;
        }
        List<Customer> customers = data.getRecords();
        if (customers == null) {
            customers = new ArrayList<>();
        }
        callback.onSuccess(customers);
        HttpCache<List<Customer>> cache = new HttpCache<>();
        cache.put(ApiUrls.getSearchCustomerBriefUrl(), params.build(), customers);

    }

    /**
     * Loads statistics for an employee's recently viewed customers, with employeeCode sent as
     * empCode. A missing payload reports return_erro, not the no-data string the list loaders use.
     * A successful result is cached under the stats URL before onSuccess.
     */
    @Override
    public void loadLatestViewCustomers(String employeeCode, String type, SuccessCallback<QueryLatestViewCustomerResult> callback) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("empCode", (Object) employeeCode);
        builder.put("type", (Object) type);

        HttpResult<QueryLatestViewCustomerResult> httpResult = SOSApplication.getInstance().getSyncHttpClient().requestForClass(ApiUrls.getEmployeeCustomerStatsUrl(), builder.build(), QueryLatestViewCustomerResult.class);
        if (!httpResult.isSuccess()) {
            callback.onFailure(httpResult.errorCode,StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        HttpResponse2<QueryLatestViewCustomerResult> httpResponse = httpResult.response;
        if (httpResponse == null) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }

        if (!httpResponse.isSuccess()) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }

        QueryLatestViewCustomerResult result = httpResponse.getData();
        if (result == null) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }

        HttpCache<QueryLatestViewCustomerResult> cache = new HttpCache<>();
        cache.put(ApiUrls.getEmployeeCustomerStatsUrl(), builder.build(), result);

        callback.onSuccess(result);
    }

    /**
     * Its own signature takes latitude before longitude, while queryNearbyCustomersFiltered takes
     * longitude first. The arguments are passed in swapped order so each lands in the matching
     * slot. The three filter strings are null, so none of those optional keys are sent.
     */
    @Override
    public void searchNearbyCustomers(double latitude, double longitude, float distance, int pageIndex, int pageSize, int customerState,
                                  SuccessCallback<QueryNearCustomersByPOIResult> callback) {
        queryNearbyCustomersFiltered(longitude, latitude, distance, pageIndex, pageSize, customerState, null, null, null, callback);
    }

    /**
     * Finds customers within a distance of a point. lon, lat, dis, the paging keys and type (from
     * customerState) are always sent. customerLevelCode, dateType and queryTime are sent only when
     * TextUtils.isEmpty is false, so null and "" both leave them out. For example, null, "" and a
     * non-empty queryTime send only queryTime.
     */
    public void queryNearbyCustomersFiltered(double longitude, double latitude, float distance, int pageIndex, int pageSize, int customerState,
                                             String customerLevelCode, String dateType, String queryTime,
                                             SuccessCallback<QueryNearCustomersByPOIResult> callback) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("lon", longitude);
        builder.put("lat", latitude);
        builder.put("dis", distance);
        builder.put("pageIndex", pageIndex);
        builder.put("pageSize", pageSize);
        builder.put("type", customerState);
        if (!TextUtils.isEmpty(customerLevelCode)) {
            builder.put("customerLevelCode", (Object) customerLevelCode);
        }
        if (!TextUtils.isEmpty(dateType)) {
            builder.put("dateType", (Object) dateType);
        }
        if (!TextUtils.isEmpty(queryTime)) {
            builder.put("queryTime", (Object) queryTime);
        }

        HttpResult<QueryNearCustomersByPOIResult> httpResult = SOSApplication.getInstance().getSyncHttpClient().requestForClass(ApiUrls.getNearbyCustomersUrl(), builder.build(), QueryNearCustomersByPOIResult.class);
        if (!httpResult.isSuccess()) {
            callback.onFailure(httpResult.errorCode, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        HttpResponse2<QueryNearCustomersByPOIResult> httpResponse = httpResult.response;
        if (httpResponse == null) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }

        // Past the transport check, failures carry the server's own error message rather than a
        // string resource. This holds for an unsuccessful envelope and for a missing payload.
        if (!httpResponse.isSuccess()) {
            callback.onFailure(-256, httpResponse.getErrorMessage());
            return;
        }
        QueryNearCustomersByPOIResult result = httpResponse.getData();
        if (result == null) {
            callback.onFailure(-256, httpResponse.getErrorMessage());
            return;
        }

        callback.onSuccess(result);
    }

    /**
     * Loads the employees linked to one customer. A null envelope and an unsuccessful one share
     * one failure branch. A successful envelope without data yields an empty list rather than a
     * failure.
     */
    @Override
    public void loadCustomerEmployees(String code, SuccessCallback<List<CustomerEmployees>> callback) {
        RequestParamsBuilder params = new RequestParamsBuilder();
        params.put("customerCode", (Object) code);
        // The anonymous TypeToken subclass keeps List<CustomerEmployees> as the target type,
        // element type included. A Class argument, as used with requestForClass, cannot express
        // that.
        HttpResult<List<CustomerEmployees>> result = SOSApplication.getInstance().getSyncHttpClient().requestForType(ApiUrls.getCustomerEmployeesUrl(), params.build(), new TypeToken<List<CustomerEmployees>>() {
        });
        if (!result.isSuccess()) {
            callback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        HttpResponse2<List<CustomerEmployees>> httpResponse = result.response;
        if (httpResponse == null || !httpResponse.isSuccess()) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }
        List<CustomerEmployees> data = httpResponse.getData();
        if (data == null) {
            data = new ArrayList<>();
        }

        callback.onSuccess(data);
    }

    /**
     * Loads contact info for several customers in one request. StringUtils.join flattens codes
     * into a single customerCode value. An unsuccessful envelope reports the server message. A
     * successful one passes getData to onSuccess without a null check.
     */
    @Override
    public void loadCustomerContacts(List<String> codes, SuccessCallback<List<CustomerContactInfo>> callback) {
        RequestParamsBuilder params = new RequestParamsBuilder();
        params.put("customerCode", (Object) StringUtils.join(codes));

        HttpResult<List<CustomerContactInfo>> result = SOSApplication.getInstance().getSyncHttpClient().requestForType(ApiUrls.getCustomerContactsUrl(), params.build(), new TypeToken<List<CustomerContactInfo>>() {
        });
        if (!result.isSuccess()) {
            callback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        HttpResponse2<List<CustomerContactInfo>> response = result.response;
        if (response == null) {
            callback.onFailure(-256,StringResources.getString(R.string.return_erro));
            return;
        }

        if (!response.isSuccess()) {
            callback.onFailure(-256, response.getErrorMessage());
            return;
        }

        callback.onSuccess(response.getData());
    }

    /**
     * Loads customer names for sorting or search, and every parameter is optional. searchName,
     * orderField and orderType are sent only when non-empty.
     */
    @Override
    public void loadCustomerSortItems(String searchName, int pageIndex, int pageSize, String orderField, String orderType, SuccessCallback<List<CustomerSortItem>> callback) {
        RequestParamsBuilder params = new RequestParamsBuilder();
        if (!TextUtils.isEmpty(searchName)) {//这个参数是查询客户名称的,用于搜索的
            params.put("searchName", (Object) searchName);
        }

        // Paging is all or nothing: both keys go out only when pageIndex is at least 1 and
        // pageSize is positive. For example, (1, 20) sends both, while (0, 20) or (3, 0) sends
        // neither.
        if (pageIndex >= 1 && pageSize > 0) {
            params.put("pageIndex", pageIndex);
            params.put("pageSize", pageSize);
        }

        if (!TextUtils.isEmpty(orderField)) {
            params.put("orderField", (Object) orderField);
        }
        if (!TextUtils.isEmpty(orderType)) {
            params.put("orderType", (Object) orderType);
        }

        HttpResult<List<CustomerSortItem>> result = SOSApplication.getInstance().getSyncHttpClient().requestForType(ApiUrls.getCustomerNamesUrl(), params.build(), new TypeToken<List<CustomerSortItem>>() {
        });
        if (!result.isSuccess()) {
            callback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        HttpResponse2<List<CustomerSortItem>> httpResponse = result.response;
        if (httpResponse == null) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }
        if (!httpResponse.isSuccess()) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }

        List<CustomerSortItem> response = httpResponse.getData();
        // A missing list becomes an empty one. The callback fires before that list is cached under
        // the names URL and these parameters.
        if (response == null) {
            response = new ArrayList<>();
        }
        callback.onSuccess(response);

        HttpCache<List<CustomerSortItem>> cache = new HttpCache<>();
        cache.put(ApiUrls.getCustomerNamesUrl(), params.build(), response);
    }

    /**
     * Saves a customer's location. The coordinates are sent as decimal text produced by
     * String.valueOf, so 31.5 becomes "31.5".
     */
    @Override
    public void updateCustomerPoi(String code, double latitude, double lontitude, String locName, String locDesc, SuccessCallback<UpdateCustomerPoiResult> callback) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("customerCode", (Object) code);
        builder.put("latitude", (Object) String.valueOf(latitude));
        builder.put("longitude", (Object) String.valueOf(lontitude));
        // Name and description are merged into one locDesc value with " | " between them, so
        // "Office" and "Gate 2" give "Office | Gate 2". Java string concatenation turns a null
        // part into the text "null".
        builder.put("locDesc", (Object) (locName + " | " + locDesc));

        HttpResult<UpdateCustomerPoiResult> httpResult = SOSApplication.getInstance().getSyncHttpClient().requestForClass(ApiUrls.getUpdateCustomerPoiUrl(), builder.build(), UpdateCustomerPoiResult.class);
        if (!httpResult.isSuccess()) {
            callback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        HttpResponse2<UpdateCustomerPoiResult> httpResponse = httpResult.response;
        if (httpResponse == null || !httpResponse.isSuccess()) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }

        // onSuccess receives getData unchecked, so a successful envelope without data delivers
        // null.
        UpdateCustomerPoiResult data = httpResponse.getData();
        callback.onSuccess(data);
    }

    /**
     * Loads the authority record for one customer. Only the envelope is checked: an unsuccessful
     * one reports the server message, and the payload is delivered without a null check.
     */
    @Override
    public void loadCustomerTag(String code, SuccessCallback<CustomerAuthority> callback) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("customerCode", (Object) code);

        HttpResult<CustomerAuthority> httpResult = SOSApplication.getInstance().getSyncHttpClient().requestForClass(ApiUrls.getCustomerAuthorityUrl(), builder.build(), CustomerAuthority.class);
        if (!httpResult.isSuccess()) {
            callback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        HttpResponse2<CustomerAuthority> httpResponse = httpResult.response;
        if (httpResponse == null) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }
        if (!httpResponse.isSuccess()) {
            callback.onFailure(-256, httpResponse.getErrorMessage());
            return;
        }
        CustomerAuthority data = httpResponse.getData();
        callback.onSuccess(data);
    }

    /**
     * Loads authority records for many customers in one request. An empty list is a precondition
     * failure, thrown before any request instead of being reported through the callback.
     */
    @Override
    public void loadCustomerTags(List<String> codes, SuccessCallback<List<CustomerAuthority>> callback) {
        if (CollectionUtils.isEmpty(codes)) {
            throw new IllegalArgumentException("customerCodes can not be empty");
        }

        RequestParamsBuilder builder = new RequestParamsBuilder();
        // The codes go out as a JSON array, so a list holding A and B is sent as ["A","B"].
        builder.put("customerCodes", new JSONArray(codes));

        HttpResult<CustomerAuthority.Authorities> result = SOSApplication.getInstance().getSyncHttpClient().requestForType(ApiUrls.getCustomerAuthoritiesUrl(), builder.build(), new TypeToken<CustomerAuthority.Authorities>() {});
        // A null HttpResult is guarded here and reported the same way as a transport failure.
        if (null == result) {
            callback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        if (!result.isSuccess()) {
            callback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        HttpResponse2<CustomerAuthority.Authorities> httpResponse = result.response;
        if (httpResponse == null) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }
        if (!httpResponse.isSuccess()) {
            callback.onFailure(-256, httpResponse.getErrorMessage());
            return;
        }
        // The response wraps the list in an Authorities object. A missing wrapper and a missing
        // list inside it both fail with the server's message.
        CustomerAuthority.Authorities data = httpResponse.getData();
        if (data == null) {
            callback.onFailure(-256, httpResponse.getErrorMessage());
            return;
        }
        List<CustomerAuthority> authorities = data.getAuthorities();
        if (authorities == null) {
            callback.onFailure(-256, httpResponse.getErrorMessage());
            return;
        }
        callback.onSuccess(authorities);
    }

    /**
     * Loads full customer details from the injected detail URL and caches them under that URL on
     * success. A null HttpResult is reported with -256 and return_erro.
     */
    @Override
    public void loadCustomerDetail(String code, SuccessCallback<CustomerDetail> callback) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("customerCode", (Object) code);

        HttpResult<CustomerDetail> httpResult = SOSApplication.getInstance().getSyncHttpClient().requestForClass(detailInfoUrl, builder.build(), CustomerDetail.class);
        if (httpResult == null) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }
        // Transport failure forwards the client's errorCode with the maosiwangluoduankaile
        // resource message, which no other method here uses.
        if (!httpResult.isSuccess()) {
            callback.onFailure(httpResult.errorCode, StringResources.getString(R.string.maosiwangluoduankaile));
            return;
        }
        HttpResponse2<CustomerDetail> response = httpResult.response;
        if (response == null) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }
        // The server message is read before the success check, so an unsuccessful envelope and a
        // missing payload both report it.
        String errorMsg = response.getErrorMessage();
        if (!response.isSuccess()) {
            callback.onFailure(-256, errorMsg);
            return;
        }

        CustomerDetail detail = response.getData();
        if (detail == null) {
            callback.onFailure(-256, errorMsg);
            return;
        }

        // The detail is cached before onSuccess, keyed by detailInfoUrl and a fresh build of the
        // same parameters.
        HttpCache<CustomerDetail> cache = new HttpCache<>();
        cache.put(detailInfoUrl, builder.build(), detail);
        callback.onSuccess(detail);
    }

    /**
     * Makes no request; every call ends in onFailure with -256 and the no-data message.
     */
    @Override
    public void loadCustomerFollowers(String code, SuccessCallback<List<ScheduleDraft>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    /**
     * Deletes customers. customerCodes is a single pre-joined string sent as is, and completion
     * carries no data.
     */
    @Override
    public void removeCustomer(String customerCodes, CompletionCallback callback) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("customerCodes", (Object) customerCodes);

        HttpResult<JsonElement> httpResult = SOSApplication.getInstance().getSyncHttpClient().requestForClass(delUrl, builder.build(), JsonElement.class);
        if (!httpResult.isSuccess()) {
            callback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        HttpResponse2<JsonElement> httpResponse = httpResult.response;
        if (httpResponse == null || !httpResponse.isSuccess()) {
            // On envelope failure the payload is read as a JSON object, and its exceptionDesc text
            // becomes the message. Any exception while extracting it, such as a non-object payload
            // or an absent field, lands in the catch and yields return_erro. Both paths use -256.
            try {
                JsonObject jsonObject = httpResponse.getData().getAsJsonObject();
                String message = jsonObject.get("exceptionDesc").getAsString();
                callback.onFailure(-256, message);
            } catch (Exception e) {
                callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            }
            return;
        }
        callback.onComplete();
    }

    /**
     * Sends one code plus the employees joined by StringUtils.join to the assign-employees
     * endpoint. Success completes with no data. An absent or unsuccessful envelope reports
     * return_erro.
     */
    @Override
    public void removeCustomers(String code, List<String> employees, CompletionCallback callback) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("code", (Object) code);
        builder.put("employee", (Object) StringUtils.join(employees));

        HttpResult<JsonElement> httpResult = SOSApplication.getInstance().getSyncHttpClient().requestForClass(ApiUrls.getAssignCustomerEmployeesUrl(), builder.build(), JsonElement.class);
        if (!httpResult.isSuccess()) {
            callback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        HttpResponse2<JsonElement> httpResponse = httpResult.response;
        if (httpResponse == null || !httpResponse.isSuccess()) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }

        callback.onComplete();
    }

    /**
     * Sets a customer's top flag, with isTop encoded as "1" for true and "0" for false. Success
     * completes without reading the payload.
     */
    @Override
    public void setCustomerFollowState(String code, boolean isTop, CompletionCallback callback) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("customerCode", (Object) code);
        builder.put("isTop", (Object) (isTop ? "1" : "0"));
        HttpResult<JsonElement> httpResult = SOSApplication.getInstance().getSyncHttpClient()
                .requestForClass(ApiUrls.getSetCustomerTopUrl(), builder.build(), JsonElement.class);
        if (!httpResult.isSuccess()) {
            callback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        HttpResponse2<JsonElement> httpResponse = httpResult.response;
        if (httpResponse == null || !httpResponse.isSuccess()) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }
        callback.onComplete();
    }

    /**
     * Loads one page of an employee's customers; the type argument is sent as employeeCode. A
     * missing payload reports the no-data string.
     */
    @Override
    public void loadCustomerListPage(int pageIndex, int pageSize, String type, SuccessCallback<QueryCustomerListResult> callback) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("pageIndex", pageIndex);
        builder.put("pageSize", pageSize);
        builder.put("employeeCode", (Object) type);
        HttpResult<QueryCustomerListResult> httpResult = SOSApplication.getInstance().getSyncHttpClient()
                .requestForClass(ApiUrls.getEmployeeCustomerListUrl(), builder.build(), QueryCustomerListResult.class);
        if (!httpResult.isSuccess()) {
            callback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        HttpResponse2<QueryCustomerListResult> httpResponse = httpResult.response;
        if (httpResponse == null || !httpResponse.isSuccess()) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }
        QueryCustomerListResult data = httpResponse.getData();
        if (data == null) {
            callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
            return;
        }
        // The cache entry uses getQueryCustomerListUrl as its URL key, together with these
        // parameters, and is written before onSuccess runs.
        HttpCache<QueryCustomerListResult> cache = new HttpCache<>();
        cache.put(ApiUrls.getQueryCustomerListUrl(), builder.build(), data);

        callback.onSuccess(data);
    }

    /**
     * Overload of loadCustomerContacts keyed by a single contactId; it returns one contact's
     * detail.
     */
    @Override
    public void loadCustomerContacts(String contactId, SuccessCallback<CustomerContactDetail> callback) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("contactId", (Object) contactId);

        HttpResult<CustomerContactDetail> httpResult = SOSApplication.getInstance().getSyncHttpClient().requestForClass(ApiUrls.getContactDetailUrl(), builder.build(), CustomerContactDetail.class);
        if (null == httpResult) {
            callback.onFailure(-256,StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        // The client's errorCode is captured once and reused for every later failure. Envelope and
        // payload failures therefore report the transport-level code as well.
        int errcode = httpResult.errorCode;
        if (!httpResult.isSuccess()) {//网络失败
            callback.onFailure(errcode,StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        HttpResponse2<CustomerContactDetail> httpResponse = httpResult.response;
        if (null == httpResponse) {
            callback.onFailure(errcode,StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        // An empty server message is replaced with the network-failure string. The result serves
        // both the envelope-failure branch and the missing-payload branch.
        String errMsg = httpResponse.getErrorMessage();
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = StringResources.getString(R.string.wangluolianjieshibai);
        }
        if (!httpResponse.isSuccess()) {//返回错误
            callback.onFailure(errcode,errMsg);
            return;
        }

        CustomerContactDetail data = httpResponse.getData();
        if (null == data) {
            callback.onFailure(errcode,errMsg);
            return;
        }

        callback.onSuccess(data);
    }

    /**
     * Assigns owners to a customer; employeeCodes is already a joined string. The String payload
     * is ignored, and onSuccess always receives the literal "success".
     */
    @Override
    public void loadCustomerCode(String customerCode, String employeeCodes, SuccessCallback<String> callback) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("customerCode", (Object) customerCode);
        builder.put("employeeCodes", (Object) employeeCodes);

        HttpResult<String> httpResult = SOSApplication.getInstance().getSyncHttpClient().requestForType(ApiUrls.getAssignCustomerOwnersUrl(), builder.build(), new TypeToken<String>() {});
        if (!httpResult.isSuccess()) {
            callback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        HttpResponse2<String> httpResponse = httpResult.response;
        if (httpResponse == null || !httpResponse.isSuccess()) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }

        callback.onSuccess("success");
    }

    /**
     * Delegates unchanged to queryCustomerStatsByLevel.
     */
    @Override
    public void loadAreaInfos(String customerLevelCode, String dateType, String queryTime, SuccessCallback<List<AreaInfo>> callback) {
        queryCustomerStatsByLevel(customerLevelCode, dateType, queryTime, callback);
    }

    /**
     * Fetches area statistics by customer level. Each of the three filters is sent only when
     * TextUtils.isEmpty is false. A single branch covers a missing envelope, an unsuccessful one
     * and a missing list, all reporting -256 with return_erro.
     */
    public void queryCustomerStatsByLevel(String customerLevelCode, String dateType, String queryTime, SuccessCallback<List<AreaInfo>> callback) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        if (!TextUtils.isEmpty(customerLevelCode)) {
            builder.put("customerLevelCode", (Object) customerLevelCode);
        }
        if (!TextUtils.isEmpty(dateType)) {
            builder.put("dateType", (Object) dateType);
        }
        if (!TextUtils.isEmpty(queryTime)) {
            builder.put("queryTime", (Object) queryTime);
        }

        HttpResult<List<AreaInfo>> httpResult = SOSApplication.getInstance().getSyncHttpClient().requestForType(ApiUrls.getCustomerStatsByLevelUrl(), builder.build(), new TypeToken<List<AreaInfo>>() {});
        if (!httpResult.isSuccess()) {
            callback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        HttpResponse2<List<AreaInfo>> httpResponse = httpResult.response;
        if (httpResponse == null || !httpResponse.isSuccess() || httpResponse.getData() == null) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }

        callback.onSuccess(httpResponse.getData());
    }

    /**
     * Delegates unchanged to queryCustomerStatsByTime.
     */
    @Override
    public void loadSubAreas(String customerLevelCode, String dateType, String queryTime, SuccessCallback<List<AreaInfo>> callback) {
        queryCustomerStatsByTime(customerLevelCode, dateType, queryTime, callback);
    }

    /**
     * Same filters and failure handling as queryCustomerStatsByLevel, sent to the stats-by-time
     * endpoint.
     */
    public void queryCustomerStatsByTime(String customerLevelCode, String dateType, String queryTime, SuccessCallback<List<AreaInfo>> callback) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        if (!TextUtils.isEmpty(customerLevelCode)) {
            builder.put("customerLevelCode", (Object) customerLevelCode);
        }
        if (!TextUtils.isEmpty(dateType)) {
            builder.put("dateType", (Object) dateType);
        }
        if (!TextUtils.isEmpty(queryTime)) {
            builder.put("queryTime", (Object) queryTime);
        }

        HttpResult<List<AreaInfo>> httpResult = SOSApplication.getInstance().getSyncHttpClient().requestForType(ApiUrls.getCustomerStatsByTimeUrl(), builder.build(), new TypeToken<List<AreaInfo>>() {
        });
        if (!httpResult.isSuccess()) {
            callback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        HttpResponse2<List<AreaInfo>> httpResponse = httpResult.response;
        if (httpResponse == null || !httpResponse.isSuccess() || httpResponse.getData() == null) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }
        callback.onSuccess(httpResponse.getData());
    }

    /**
     * Delegates unchanged to queryCustomerStatsByProvince.
     */
    @Override
    public void loadAreaInfoList(String province, String customerLevelCode, String dateType, String queryTime, SuccessCallback<List<AreaInfo>> callback) {
        queryCustomerStatsByProvince(province, customerLevelCode, dateType, queryTime, callback);
    }

    /**
     * Adds an optional province filter to the queryCustomerStatsByLevel shape and calls the
     * by-province endpoint. A null or empty province means no province key is sent.
     */
    public void queryCustomerStatsByProvince(String province, String customerLevelCode, String dateType, String queryTime, SuccessCallback<List<AreaInfo>> callback) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        if (!TextUtils.isEmpty(province)) {
            builder.put("province", (Object) province);
        }
        if (!TextUtils.isEmpty(customerLevelCode)) {
            builder.put("customerLevelCode", (Object) customerLevelCode);
        }
        if (!TextUtils.isEmpty(dateType)) {
            builder.put("dateType", (Object) dateType);
        }
        if (!TextUtils.isEmpty(queryTime)) {
            builder.put("queryTime", (Object) queryTime);
        }

        HttpResult<List<AreaInfo>> httpResult = SOSApplication.getInstance().getSyncHttpClient().requestForType(ApiUrls.getCustomerStatsByProvinceUrl(), builder.build(), new TypeToken<List<AreaInfo>>() {
        });
        if (!httpResult.isSuccess()) {
            callback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        HttpResponse2<List<AreaInfo>> httpResponse = httpResult.response;
        if (httpResponse == null || !httpResponse.isSuccess() || httpResponse.getData() == null) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }
        callback.onSuccess(httpResponse.getData());
    }

    /**
     * Delegates unchanged to queryCustomerStatsByCity.
     */
    @Override
    public void queryAreaInfos(String province, String city, String customerLevelCode, String dateType, String queryTime, SuccessCallback<List<AreaInfo>> callback) {
        queryCustomerStatsByCity(province, city, customerLevelCode, dateType, queryTime, callback);
    }

    /**
     * Narrows the statistics to a city within a province. city and province are each optional,
     * followed by the same three filters and single failure branch as the other stats queries.
     */
    public void queryCustomerStatsByCity(String province, String city, String customerLevelCode, String dateType, String queryTime, SuccessCallback<List<AreaInfo>> callback) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        if (!TextUtils.isEmpty(city)) {
            builder.put("city", (Object) city);
        }
        if (!TextUtils.isEmpty(province)) {
            builder.put("province", (Object) province);
        }
        if (!TextUtils.isEmpty(customerLevelCode)) {
            builder.put("customerLevelCode", (Object) customerLevelCode);
        }
        if (!TextUtils.isEmpty(dateType)) {
            builder.put("dateType", (Object) dateType);
        }
        if (!TextUtils.isEmpty(queryTime)) {
            builder.put("queryTime", (Object) queryTime);
        }

        HttpResult<List<AreaInfo>> httpResult = SOSApplication.getInstance().getSyncHttpClient().requestForType(ApiUrls.getCustomerStatsByCityUrl(), builder.build(), new TypeToken<List<AreaInfo>>() {
        });
        if (!httpResult.isSuccess()) {
            callback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        HttpResponse2<List<AreaInfo>> httpResponse = httpResult.response;
        if (httpResponse == null || !httpResponse.isSuccess() || httpResponse.getData() == null) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            return;
        }
        callback.onSuccess(httpResponse.getData());
    }

    /**
     * Changes a customer's share type and completes without data. Unlike most methods here, it
     * guards a null HttpResult first.
     */
    @Override
    public void updateCustomerType(String customerCode, int shareType, final CompletionCallback callback) {
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        builder.put("customerCode", (Object) customerCode);
        builder.put("shareType", shareType);
        HttpResult<JsonElement> httpResult = SOSApplication.getInstance().getSyncHttpClient().requestForClass(ApiUrls.getShareCustomerUrl(), builder.build(), JsonElement.class);
        if (null == httpResult) {
            callback.onFailure(-256,StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        // The envelope is checked for null before transport success is tested. A failed transport
        // with no envelope therefore reports the network string, while one with an envelope
        // reports that envelope's message.
        HttpResponse2<JsonElement> httpResponse = httpResult.response;
        if (null == httpResponse) {
            callback.onFailure(-256,StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        String msg = httpResponse.getErrorMessage();
        if (TextUtils.isEmpty(msg)) {
            msg = StringResources.getString(R.string.wangluolianjieshibai);
        }
        // Transport and envelope failures merge into one -256 report. It carries the server
        // message or, when that is empty, the network-failure string.
        if (!httpResult.isSuccess() || !httpResponse.isSuccess()) {
            callback.onFailure(-256, msg);
            return;
        }

        callback.onComplete();
    }

    /**
     * Loads one page of a customer's history log.
     */
    @Override
    public void loadCustomerHistory(String customerCode, int pageSize, int pageIndex, SuccessCallback<List<HistoryLog>> callback) {
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        // Page numbers are sent as strings built by concatenation, so a pageSize of 20 becomes
        // "20". put returns the builder, which allows the chain.
        builder.put("pageSize", (Object) ("" + pageSize)).put("pageIndex", (Object) ("" + pageIndex))
                .put("customerCode", (Object) customerCode);
        HttpResult<List<HistoryLog>> httpResult = SOSApplication.getInstance().getSyncHttpClient().requestForType(ApiUrls.getCustomerHistoryUrl(), builder.build(), new TypeToken<List<HistoryLog>>() {
        });
        if (null == httpResult) {
            callback.onFailure(-256,StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        HttpResponse2<List<HistoryLog>> httpResponse = httpResult.response;
        if (null == httpResponse) {
            callback.onFailure(-256,StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        String msg = httpResponse.getErrorMessage();
        if (TextUtils.isEmpty(msg)) {
            msg = StringResources.getString(R.string.wangluolianjieshibai);
        }
        if (!httpResult.isSuccess() || !httpResponse.isSuccess()) {
            callback.onFailure(-256, msg);
            return;
        }

        // Failures follow the same order as updateCustomerType. On success the list is delivered
        // without a null check.
        List<HistoryLog> logs = httpResponse.getData();
        callback.onSuccess(logs);
    }

    /**
     * Delegates unchanged to addCustomerNote.
     */
    @Override
    public void bindCustomerArea(String customerCode, String title, String content, CompletionCallback callback) {
        addCustomerNote(customerCode, title, content, callback);
    }

    /**
     * Adds a note to a customer. The title and content travel nested in a JSON object under the
     * extend key, beside customerCode.
     */
    public void addCustomerNote(String customerCode, String title, String content, final CompletionCallback callback) {
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        JSONObject extJo = new JSONObject();
        // org.json removes a key when put receives a null value, so a null title or content is
        // simply absent from extend. If put throws, the catch prints the trace and the request
        // still goes out with whatever extend holds.
        try {
            extJo.put("title", title);
            extJo.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.put("customerCode", (Object) customerCode)
                .put("extend", extJo);
        HttpResult<JsonElement> httpResult = SOSApplication.getInstance().getSyncHttpClient().requestForClass(ApiUrls.getAddCustomerNoteUrl(), builder.build(), JsonElement.class);
        if (null == httpResult) {
            callback.onFailure(-256,StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        HttpResponse2<JsonElement> httpResponse = httpResult.response;
        if (null == httpResponse) {
            callback.onFailure(-256,StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        String msg = httpResponse.getErrorMessage();
        if (TextUtils.isEmpty(msg)) {
            msg = StringResources.getString(R.string.wangluolianjieshibai);
        }
        // As in updateCustomerType, transport and envelope failures share one -256 report with the
        // server message or the network fallback.
        if (!httpResult.isSuccess() || !httpResponse.isSuccess()) {
            callback.onFailure(-256, msg);
            return;
        }

        callback.onComplete();
    }

    /**
     * Creates a customer. customerName is always sent with put, and every other field goes through
     * putOptional.
     */
    @Override
    public void createCustomer(String customerName, String custLevelCode, String address, String latitude, String longitude, String locDesc, String province,
                                 String city, String country, String templateId, String contactTemplateId, JsonObject configurationJSON, String contactJsonArrayStr,
                                 String shareType, String industry, String deptCode, final CustomerInfoCallback callback) {
        RequestParamsBuilder params = new RequestParamsBuilder();
        params.put("customerName", (Object) customerName);
        params.putOptional("custLevelCode",custLevelCode);
        params.putOptional("address",address);
        params.putOptional("latitude",latitude);
        params.putOptional("longitude",longitude);
        params.putOptional("locDesc",locDesc);
        params.putOptional("province",province);
        params.putOptional("city",city);
        params.putOptional("country",country);
        params.putOptional("templateId",templateId);
        params.putOptional("contactTemplateId",contactTemplateId);
        params.putOptional("configurationJSON",configurationJSON);
        params.putOptional("contactJsonArrayStr",contactJsonArrayStr);
        params.putOptional("deptCode",deptCode);
        // shareType and industry are included only while FeatureSwitch.isEnabled() returns true.
        if (FeatureSwitch.isEnabled()) {
            params.putOptional("shareType", shareType);
            params.putOptional("industry", industry);
        }

        HttpResult<CreateCustomerData> httpResult = SOSApplication.getInstance().getSyncHttpClient().requestForType(ApiUrls.getCreateCustomerUrl(), params.build(), new TypeToken<CreateCustomerData>(){});
        // A null HttpResult reports -256 and a failed transport -254, both with the
        // network-failure string.
        if (null == httpResult) {
            callback.onFailure(-256,StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        if(!httpResult.isSuccess()) {
            callback.onFailure(-254,StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        HttpResponse2<CreateCustomerData> httpResponse = httpResult.response;
        if (null == httpResponse) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        // An empty server message falls back to the caozuoshibai string before either failure
        // route below uses it.
        String responseError = httpResponse.getErrorMessage();
        if (TextUtils.isEmpty(responseError)) {
            responseError = StringResources.getString(R.string.caozuoshibai);
        }
        if (!httpResponse.isSuccess()) {
            // The envelope's error code is compared as text. Exactly "-10" routes the message to
            // onDetailLoaded instead of onFailure. Any other code, null included, reports -252.
            if ("-10".equals(httpResponse.getErrorCode())) {
                callback.onDetailLoaded(responseError);
            } else {
                callback.onFailure(-252, responseError);
            }
            return;
        }

        // Data is not null-checked; onCreated may receive null.
        CreateCustomerData createCustomerData = httpResponse.getData();
        callback.onCreated(createCustomerData);
    }

    /**
     * Updates a customer. customerCode and customerName are always sent, and the rest go through
     * putOptional. "-10" goes to onCreated with the message; other envelope failures report -252
     * as in createCustomer.
     */
    @Override
    public void updateCustomer(String customerCode, String customerName, String custLevelCode, String address, String latitude, String longitude, String locDesc, String province, String city, String country, String templateId, JsonObject configurationJSON, String shareType, String industry, String deptCode, final CustomerCodeCallback callback) {
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        builder.put("customerCode", (Object) customerCode)
                .put("customerName", (Object) customerName)
                .putOptional("address", address)
                .putOptional("province", province)
                .putOptional("city", city)
                .putOptional("country", country)
                .putOptional("latitude", latitude)
                .putOptional("longitude", longitude)
                .putOptional("locDesc", locDesc)
                .putOptional("configurationJSON", configurationJSON)
                .putOptional("templateId", templateId)
                .putOptional("custLevelCode", custLevelCode)
                .putOptional("deptCode", deptCode);
        // Unlike createCustomer, the switched fields use put rather than putOptional, so they
        // reach the builder whatever their value.
        if (FeatureSwitch.isEnabled()) {
            builder.put("shareType", (Object) shareType)
                    .put("industry", (Object) industry);
        }

        HttpResult<JsonElement> httpResult = SOSApplication.getInstance().getSyncHttpClient().requestForType(ApiUrls.getUpdateCustomerUrl(), builder.build(), new TypeToken<JsonElement>() {
        });

        // The null-result, transport and envelope checks and the caozuoshibai fallback mirror
        // createCustomer.
        if (null == httpResult) {
            callback.onFailure(-256,StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        if(!httpResult.isSuccess()) {
            callback.onFailure(-254,StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        HttpResponse2<JsonElement> httpResponse = httpResult.response;
        if (null == httpResponse) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        String responseError = httpResponse.getErrorMessage();
        if (TextUtils.isEmpty(responseError)) {
            responseError = StringResources.getString(R.string.caozuoshibai);
        }
        if (!httpResponse.isSuccess()) {
            if ("-10".equals(httpResponse.getErrorCode())) {
                callback.onCreated(responseError);
            } else {
                callback.onFailure(-252, responseError);
            }
            return;
        }
        // Success completes with no data; the JsonElement payload is never read.
        callback.onComplete();
    }

    /**
     * Makes no request and always fails with -256 and the network-failure string.
     */
    @Override
    public void loadCustomerRecords(SuccessCallback<List<CustomerRecord>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
    }

    /**
     * Makes no request; the completion callback always receives -256 with the network-failure
     * string.
     */
    @Override
    public void saveCustomerRecords(List<CustomerRecord> records, CompletionCallback callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
    }

    /**
     * Loads a customer's schedule, with the code sent as custCode.
     */
    @Override
    public void loadCustomerSchedule(String customerCode, SuccessCallback<CustomerSchedule> callback) {
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        builder.put("custCode", (Object) customerCode);
        HttpResult<CustomerSchedule> httpResult = SOSApplication.getInstance().getSyncHttpClient().requestForClass(ApiUrls.getCustomerScheduleUrl(), builder.build(), CustomerSchedule.class);
        if(null == httpResult){
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        // Transport failure reports the client's errorCode; the later failures use -256.
        int errcode = httpResult.errorCode;
        if(!httpResult.isSuccess()){
            callback.onFailure(errcode, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        HttpResponse2<CustomerSchedule> httpResponse = httpResult.response;
        if(null == httpResponse){
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        // Once an envelope exists, the payload alone decides the outcome. Present data goes to
        // onSuccess. Null data fails with the server message or the network fallback.
        String errMsg = httpResponse.getErrorMessage();
        if(TextUtils.isEmpty(errMsg)){
            errMsg = StringResources.getString(R.string.wangluolianjieshibai);
        }
        CustomerSchedule data = httpResponse.getData();
        if(null == data){
            callback.onFailure(-256, errMsg);
            return;
        }
        callback.onSuccess(data);
    }

    /**
     * Updates a contact, and the parameters map to differently named keys: updateConfig as
     * templateId, contactJsonArrayStr as contactJson and catalogUpdateStr as customerCode.
     * actionType is always the literal "4".
     */
    @Override
    public void submitCustomerArea(String contactId, String updateConfig, String contactJsonArrayStr, String catalogUpdateStr, final CompletionCallback callback) {
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        builder.put("contactId", (Object) contactId);
        builder.put("templateId", (Object) updateConfig);
        builder.put("contactJson", (Object) contactJsonArrayStr);
        builder.put("actionType", (Object) "4");
        builder.put("customerCode", (Object) catalogUpdateStr);
        HttpResult<JsonElement> httpResult = SOSApplication.getInstance().getSyncHttpClient().requestForClass(ApiUrls.getUpdateContactUrl(), builder.build(), JsonElement.class);
        if(null == httpResult){
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        // The client's errorCode is reused for every failure after this point, the envelope checks
        // included.
        int errcode = httpResult.errorCode;
        if(!httpResult.isSuccess()){
            callback.onFailure(errcode, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        HttpResponse2<JsonElement> httpResponse = httpResult.response;
        if(null == httpResponse){
            callback.onFailure(errcode, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        String errMsg = httpResponse.getErrorMessage();
        if(TextUtils.isEmpty(errMsg)){
            errMsg = StringResources.getString(R.string.wangluolianjieshibai);
        }
        if(!httpResponse.isSuccess()){
            callback.onFailure(errcode, errMsg);
            return;
        }
        callback.onComplete();
    }

    /**
     * Loads the custom options defined by a template and unwraps the list from CustomOptionsData.
     */
    @Override
    public void loadCustomOptions(String templateId, SuccessCallback<List<CustomOption2>> callback) {
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        builder.put("templateId", (Object) templateId);
        HttpResult<CustomOptionsData> result = SOSApplication.getInstance().getSyncHttpClient().requestForClass(ApiUrls.getCustomOptionsUrl(), builder.build(), CustomOptionsData.class);
        if(null == result){
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        int errCode = result.errorCode;
        if(!result.isSuccess()){
            callback.onFailure(errCode, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        HttpResponse2<CustomOptionsData> response = result.response;
        if(null == response){
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        // The server message is prepared here, but an unsuccessful envelope reports the network
        // string. Only the missing-payload branch uses errMsg.
        String errMsg = response.getErrorMessage();
        if(TextUtils.isEmpty(errMsg)){
            errMsg = StringResources.getString(R.string.wangluolianjieshibai);
        }
        if(!response.isSuccess()){
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        CustomOptionsData optionsData = response.getData();
        if(null == optionsData){
            callback.onFailure(-256, errMsg);
            return;
        }

        // The inner list is passed on without a null check.
        List<CustomOption2> data = optionsData.getCustomOptions();
        callback.onSuccess(data);
    }

    /**
     * Loads a customer's activity records, and every key is always sent. The three lists are
     * flattened with StringUtils.join, while timeType, startTime and endTime go out as given.
     */
    @Override
    public void loadCustomerWorks(String customCode, int index, int size, String timeRangeType, String startTime,
                                        String endTime, List<String> actionFliter, List<String> empCodes, List<String> depCodes,
                                        SuccessCallback<List<CustomerWork>> callback) {
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        builder.put("customerCode", (Object) customCode);
        builder.put("pageIndex",index);
        builder.put("pageSize", size);
        builder.put("timeType", timeRangeType);
        builder.put("startTime", startTime);
        builder.put("endTime", endTime);
        builder.put("type", StringUtils.join(actionFliter));
        builder.put("empCode", StringUtils.join(empCodes));
        builder.put("deptCode", StringUtils.join(depCodes));

        HttpResult<List<CustomerWork>> result = SOSApplication.getInstance().getSyncHttpClient().requestForType(ApiUrls.getCustomerActivitiesUrl(), builder.build(), new TypeToken<List<CustomerWork>>() {});
        if(null == result){
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        // Only the transport failure carries the client's errorCode; a missing envelope or payload
        // reports -256.
        int errCode = result.errorCode;
        if(!result.isSuccess()){
            callback.onFailure(errCode, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        HttpResponse2<List<CustomerWork>> response = result.response;
        if(null == response){
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        String errMsg = response.getErrorMessage();
        if(TextUtils.isEmpty(errMsg)){
            errMsg = StringResources.getString(R.string.wangluolianjieshibai);
        }
        // With an envelope present, the payload decides the outcome. A non-null list succeeds; a
        // null one fails with the server message or the fallback.
        List<CustomerWork> works = response.getData();
        if(null == works){
            callback.onFailure(-256, errMsg);
            return;
        }
        callback.onSuccess(works);
    }

    /**
     * Same request shape as loadCustomerWorks, keyed by "contactCode". After transport
     * success, the client's errorCode is reused for every failure.
     */
    @Override
    public void loadCustomerWorkList(String contactCode, int index, int size, String timeRangeType, String startTime, String endTime,
                                     List<String> actionFliter, List<String> empCodes, List<String> depCodes, SuccessCallback<List<CustomerWork>> callback) {
        queryContactActivities(contactCode, index, size, timeRangeType, startTime, endTime, actionFliter, empCodes, depCodes, callback);
    }

    /**
     * Contact-keyed twin of loadCustomerWorks, sent to the contact activities endpoint. Unlike
     * that method, it also checks the envelope's success flag before looking at the payload.
     */
    public void queryContactActivities(String contactCode, int index, int size, String timeRangeType, String startTime,
                                        String endTime, List<String> actionFliter, List<String> empCodes, List<String> depCodes,
                                        SuccessCallback<List<CustomerWork>> callback) {
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        builder.put("contactCode", (Object) contactCode);
        builder.put("pageIndex", index);
        builder.put("pageSize", size);
        builder.put("timeType", timeRangeType);
        builder.put("startTime", startTime);
        builder.put("endTime", endTime);
        builder.put("type", StringUtils.join(actionFliter));
        builder.put("empCode", StringUtils.join(empCodes));
        builder.put("deptCode", StringUtils.join(depCodes));

        HttpResult<List<CustomerWork>> result = SOSApplication.getInstance().getSyncHttpClient().requestForType(ApiUrls.getContactActivitiesUrl(), builder.build(), new TypeToken<List<CustomerWork>>() {});
        if(null == result){
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        int errCode = result.errorCode;
        if(!result.isSuccess()){
            callback.onFailure(errCode, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        HttpResponse2<List<CustomerWork>> response = result.response;
        if(null == response){
            callback.onFailure(errCode, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        String errMsg = response.getErrorMessage();
        if(TextUtils.isEmpty(errMsg)){
            errMsg = StringResources.getString(R.string.wangluolianjieshibai);
        }
        if(!response.isSuccess()){
            callback.onFailure(errCode, errMsg);
            return;
        }
        List<CustomerWork> works = response.getData();
        if(null == works){
            callback.onFailure(errCode, errMsg);
            return;
        }
        callback.onSuccess(works);
    }

    /**
     * Pages through customer contacts, filtered by customer codes, department codes and the
     * bService choice.
     */
    @Override
    public void searchCustomerContacts(String[] customerCodes, String[] deptCodes,
                                    Boolean bService, int pageSize, int currentPage,
                                    @NonNull SuccessCallback<List<CustomerContactListItem>> callback) {

        RequestParamsBuilder builder = RequestParamsBuilder.create();

        // Each code array is optional and capped at 300 entries. 301 codes throw
        // IllegalArgumentException before any request, and a null or empty array leaves its key
        // out. The loop copies each code into a JSONArray in order.
        if (!CollectionUtils.isEmpty(customerCodes)) {
            if (customerCodes.length > 300) {
                throw new IllegalArgumentException("长度不要超过300个客户");
            }
            JSONArray jsonArray = new JSONArray();
            for (String code : customerCodes) {
                jsonArray.put(code);
            }
            builder.put("cusCodeArray", jsonArray);
        }

        if (!CollectionUtils.isEmpty(deptCodes)) {
            if (deptCodes.length > 300) {
                throw new IllegalArgumentException("长度不要超过300个部门");
            }
            JSONArray jsonArray = new JSONArray();
            for (String code : deptCodes) {
                jsonArray.put(code);
            }
            builder.put("deptCodeArray", jsonArray);
        }

        // bService 为 true 传 "1"，false 传 "2"，null 传 "3"
        if (bService != null) {
            // The null check has to come first, because the ternary unboxes bService, which throws
            // NullPointerException for null.
            builder.put("emailType", (Object) (bService ? "1" : "2"));
        } else {
            builder.put("emailType", (Object) "3");
        }

        // currentPage is sent under the pageIndex key.
        builder.put("pageSize", pageSize);
        builder.put("pageIndex", currentPage);

        HttpResult<List<CustomerContactListItem>> httpResult = SOSApplication.getInstance().getSyncHttpClient()
                .requestForType(ApiUrls.getCustomerEmailsUrl(), builder.build(), new TypeToken<List<CustomerContactListItem>>(){});

        if (httpResult == null) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        // From here on every failure reuses the client's errorCode, as in queryContactActivities.
        int errCode = httpResult.errorCode;
        if (!httpResult.isSuccess()) {
            callback.onFailure(errCode, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        HttpResponse2<List<CustomerContactListItem>> response = httpResult.response;
        if (response == null) {
            callback.onFailure(errCode, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        String errMsg = response.getErrorMessage();
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = StringResources.getString(R.string.wangluolianjieshibai);
        }

        if (!response.isSuccess()) {
            callback.onFailure(errCode, errMsg);
            return;
        }

        List<CustomerContactListItem> data = response.getData();
        if (data == null) {
            callback.onFailure(errCode, errMsg);
            return;
        }

        callback.onSuccess(data);
    }

    /**
     * Loads schedules for the given code, sent as contactCode, optionally pinned to a date.
     */
    @Override
    public void loadSchedules(long date,String customerCode, SuccessCallback<ScheduleListResult> callback) {

        RequestParamsBuilder builder = RequestParamsBuilder.create();
        // sysDate is sent only for positive values. A date of 0 or a negative date leaves the key
        // out, and the request carries contactCode alone.
        if (date > 0) {
            builder.put("sysDate", date);
        }
        builder.put("contactCode", (Object) customerCode);
        HttpResult<ScheduleListResult> result = SOSApplication.getInstance().getSyncHttpClient().requestForClass(ApiUrls.getSchedulesUrl(), builder.build(), ScheduleListResult.class);
        if(null == result){
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        // After a non-null result, every failure reuses the client's errorCode. Envelope failures
        // and missing data carry the server message or the network fallback.
        int errCode = result.errorCode;
        if(!result.isSuccess()){
            callback.onFailure(errCode, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        HttpResponse2<ScheduleListResult> response = result.response;
        if(null == response){
            callback.onFailure(errCode, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        String errMsg = response.getErrorMessage();
        if(TextUtils.isEmpty(errMsg)){
            errMsg = StringResources.getString(R.string.wangluolianjieshibai);
        }
        if(!response.isSuccess()){
            callback.onFailure(errCode, errMsg);
            return;
        }

        ScheduleListResult data = response.getData();
        if(null == data){
            callback.onFailure(errCode, errMsg);
            return;
        }

        callback.onSuccess(data);
    }

    /**
     * Same request and failure handling as loadSchedules, sent to the schedule list endpoint
     * instead.
     */
    @Override
    public void loadScheduleList(long date, String contactCode, SuccessCallback<ScheduleListResult> callback) {

        RequestParamsBuilder builder = RequestParamsBuilder.create();
        if (date > 0) {
            builder.put("sysDate", date);
        }
        builder.put("contactCode", (Object) contactCode);
        HttpResult<ScheduleListResult> result = SOSApplication.getInstance().getSyncHttpClient().requestForClass(ApiUrls.getScheduleListUrl(), builder.build(), ScheduleListResult.class);
        if(null == result){
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        int errCode = result.errorCode;
        if(!result.isSuccess()){
            callback.onFailure(errCode, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        HttpResponse2<ScheduleListResult> response = result.response;
        if(null == response){
            callback.onFailure(errCode, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        String errMsg = response.getErrorMessage();
        if(TextUtils.isEmpty(errMsg)){
            errMsg = StringResources.getString(R.string.wangluolianjieshibai);
        }
        if(!response.isSuccess()){
            callback.onFailure(errCode, errMsg);
            return;
        }

        ScheduleListResult data = response.getData();
        if(null == data){
            callback.onFailure(errCode, errMsg);
            return;
        }

        callback.onSuccess(data);
    }

}
