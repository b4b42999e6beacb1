/*
 * Gives the screens one object for customer data and forwards each call to one of three sources.
 * Nearly every call goes to remote. The search-history records and loadCustomerFollowers go to
 * local. A single contact detail goes to local or remote depending on
 * CustomerContactDetail.isCachedInLocal, and the City lookups go to a CustomerLocalDataSource the
 * repository creates itself. Apart from the fixed sort-type lists, no method does more than choose
 * a source, reorder coordinates or adapt a callback. The many extra public methods each call one
 * interface method, so they follow its routing.
 */
package com.talnodex.customer.data.source;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.ResultCallback;
import com.talnodex.base.task.SuccessCallback;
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
import com.talnodex.customer.data.entity.CustomerSortType;
import com.talnodex.customer.data.entity.CustomerWork;
import com.talnodex.customer.data.entity.CustomOption2;
import com.talnodex.customer.data.entity.HistoryLog;
import com.talnodex.customer.data.entity.QueryCustomerListFuzzilyResult;
import com.talnodex.customer.data.entity.QueryCustomerListResult;
import com.talnodex.customer.data.entity.QueryLatestViewCustomerResult;
import com.talnodex.customer.data.entity.QueryNearCustomersByPOIResult;
import com.talnodex.customer.data.entity.ScheduleListResult;
import com.talnodex.customer.data.entity.UpdateCustomerPoiResult;
import com.talnodex.db.entity.CustomerPage;
import com.talnodex.db.entity.ScheduleDraft;
import com.talnodex.deprecated._customernew.entity.City;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The customer data the screens use: the server's, with the search history and the visit drafts kept
 * by the local source.
 */
public class CustomerRepository implements CustomerService, CustomerDataSource {

    /**
     * Handles nearly every call; the second constructor takes it as given, so any CustomerService
     * can be passed in.
     */
    private final CustomerService remote;
    /**
     * Typed as CustomerService like remote. Only the search-history records, the drafts from
     * loadCustomerFollowers and the contact details for which isCachedInLocal is true go here.
     */
    private final CustomerService local;
    /**
     * Created for each repository rather than passed in, so both constructors get one. It serves
     * only the four City lookups at the end.
     */
    private final CustomerDataSource areas = new CustomerLocalDataSource();

    public CustomerRepository() {
        // Builds the second source from SOSApplication.getAppContext() at construction time.
        this(new CustomerRemoteDataSource(), new CustomerRemoteDataSource2(SOSApplication.getAppContext()));
    }

    /**
     * Neither argument is checked, so a null source fails only when a call routed to it is made.
     */
    public CustomerRepository(CustomerService remote, CustomerService local) {
        this.remote = remote;
        this.local = local;
    }

    @Override
    public CustomerPage loadCustomerSetting(SuccessCallback<CustomerPage> callback) {
        // Returns remote's value as is and passes the callback on unchanged.
        return remote.loadCustomerSetting(callback);
    }

    @Override
    public void searchNearbyCustomers(double latitude, double longitude, float radius, int page, int pageSize, int sortType, SuccessCallback<QueryNearCustomersByPOIResult> callback) {
        // Passes latitude before longitude, the order the queryNear aliases below swap their
        // arguments into.
        remote.searchNearbyCustomers(latitude, longitude, radius, page, pageSize, sortType, callback);
    }

    @Override
    public void uploadCustomerForm(int pageIndex, int page, int pageSize, JSONArray filterChoices, JSONObject condition, QueryCustomerListCallback callback) {
        remote.uploadCustomerForm(pageIndex, page, pageSize, filterChoices, condition, callback);
    }

    @Override
    public void searchCustomerFuzzily(int page, int pageSize, String text, SuccessCallback<QueryCustomerListFuzzilyResult> callback) {
        remote.searchCustomerFuzzily(page, pageSize, text, callback);
    }

    @Override
    public void loadSchedules(long timestamp, String length, SuccessCallback<ScheduleListResult> callback) {
        remote.loadSchedules(timestamp, length, callback);
    }

    @Override
    public void updateCustomerPoi(String customerCode, double latitude, double longitude, String address, String poiName, SuccessCallback<UpdateCustomerPoiResult> callback) {
        remote.updateCustomerPoi(customerCode, latitude, longitude, address, poiName, callback);
    }

    @Override
    public void loadCustomers(String depGroupType, int page, int action, int sortType, SuccessCallback<List<Customer>> callback) {
        remote.loadCustomers(depGroupType, page, action, sortType, callback);
    }

    @Override
    public void loadCustomerHistory(String customerCode, int currentPage, int pageSize, SuccessCallback<List<HistoryLog>> callback) {
        remote.loadCustomerHistory(customerCode, currentPage, pageSize, callback);
    }

    @Override
    public void loadCustomerSortItems(String customerCode, int limit, int page, String filter, String sortBy, SuccessCallback<List<CustomerSortItem>> callback) {
        // The arguments keep their positions: customerCode, limit, page, filter and sortBy go
        // straight through.
        remote.loadCustomerSortItems(customerCode, limit, page, filter, sortBy, callback);
    }

    @Override
    public void loadCustomerWorks(String customerCode, int limit, int page, String sortType, String sortTag, String tabType, List<String> depGroupTypeList, List<String> customerCodeList, List<String> personCodeList, SuccessCallback<List<CustomerWork>> callback) {
        remote.loadCustomerWorks(customerCode, limit, page, sortType, sortTag, tabType, depGroupTypeList, customerCodeList, personCodeList, callback);
    }

    @Override
    public void updateCustomerType(String customerCode, int type, CompletionCallback callback) {
        remote.updateCustomerType(customerCode, type, callback);
    }

    @Override
    public void loadCustomerEmployees(String customerCode, SuccessCallback<List<CustomerEmployees>> callback) {
        remote.loadCustomerEmployees(customerCode, callback);
    }

    @Override
    public void removeCustomer(String customerCode, CompletionCallback callback) {
        remote.removeCustomer(customerCode, callback);
    }

    @Override
    public void loadLatestViewCustomers(String filter, String tabType, SuccessCallback<QueryLatestViewCustomerResult> callback) {
        remote.loadLatestViewCustomers(filter, tabType, callback);
    }

    @Override
    public void loadAreaInfos(String levelCode, String parentId, String sortBy, SuccessCallback<List<AreaInfo>> callback) {
        remote.loadAreaInfos(levelCode, parentId, sortBy, callback);
    }

    @Override
    public void bindCustomerArea(String id, String levelCode, String customerCode, CompletionCallback callback) {
        remote.bindCustomerArea(id, levelCode, customerCode, callback);
    }

    @Override
    public void loadAreaInfoList(String levelCode, String parentId, String sortBy, String name, SuccessCallback<List<AreaInfo>> callback) {
        remote.loadAreaInfoList(levelCode, parentId, sortBy, name, callback);
    }

    @Override
    public void submitCustomerArea(String provinceCode, String cityCode, String levelCode, String customerCode, CompletionCallback callback) {
        remote.submitCustomerArea(provinceCode, cityCode, levelCode, customerCode, callback);
    }

    @Override
    public void queryAreaInfos(String levelCode, String parentId, String sortBy, String name, String filter, SuccessCallback<List<AreaInfo>> callback) {
        remote.queryAreaInfos(levelCode, parentId, sortBy, name, filter, callback);
    }

    @Override
    public void updateCustomer(String name, String city, String telNo, String address, String longitude, String latitude, String form, String areaCode, String province, String customerLevelCode, String customerTagCodes, JsonObject labels, String categoryCode, String contactFormItem, String contactPhoneItem, CustomerCodeCallback callback) {
        remote.updateCustomer(name, city, telNo, address, longitude, latitude, form, areaCode, province, customerLevelCode, customerTagCodes, labels, categoryCode, contactFormItem, contactPhoneItem, callback);
    }

    @Override
    public void createCustomer(String name, String city, String telNo, String address, String longitude, String latitude, String form, String areaCode, String province, String customerLevelCode, String customerTagCodes, JsonObject labels, String categoryCode, String contactFormItem, String contactPhoneItem, String customerCode, CustomerInfoCallback callback) {
        remote.createCustomer(name, city, telNo, address, longitude, latitude, form, areaCode, province, customerLevelCode, customerTagCodes, labels, categoryCode, contactFormItem, contactPhoneItem, customerCode, callback);
    }

    @Override
    public void removeCustomers(String customerCode, List<String> personCodes, CompletionCallback callback) {
        remote.removeCustomers(customerCode, personCodes, callback);
    }

    @Override
    public void setCustomerFollowState(String customerCode, boolean state, CompletionCallback callback) {
        remote.setCustomerFollowState(customerCode, state, callback);
    }

    @Override
    public void loadCustomerContacts(List<String> customerCode, SuccessCallback<List<CustomerContactInfo>> callback) {
        // The list overload always goes to remote; only the single-id overload further down
        // consults the local cache.
        remote.loadCustomerContacts(customerCode, callback);
    }

    @Override
    public void saveCustomerRecords(List<CustomerRecord> records, CompletionCallback callback) {
        // Search history is written through local, never sent to the server.
        local.saveCustomerRecords(records, callback);
    }

    @Override
    public void searchCustomerContacts(@Nullable String[] customerCode, @Nullable String[] personCodes, @Nullable Boolean depGroupType, int limit, int responsiblePerson, @NonNull SuccessCallback<List<CustomerContactListItem>> callback) {
        // The nullable arrays and Boolean pass through untouched; any handling of null is left to
        // remote.
        remote.searchCustomerContacts(customerCode, personCodes, depGroupType, limit, responsiblePerson, callback);
    }

    @Override
    public void loadCustomersPage(int type, int action, String latitude, SuccessCallback<List<Customer>> callback) {
        remote.loadCustomersPage(type, action, latitude, callback);
    }

    @Override
    public void loadScheduleList(long timestamp, String length, SuccessCallback<ScheduleListResult> callback) {
        remote.loadScheduleList(timestamp, length, callback);
    }

    @Override
    public void loadCustomerRecords(SuccessCallback<List<CustomerRecord>> callback) {
        // Reads search history from the same local source that saveCustomerRecords writes to.
        local.loadCustomerRecords(callback);
    }

    @Override
    public void loadCustomerWorkList(String customerCode, int pageSize, int page, String sortBy, String sortTag, String tabType, List<String> depGroupTypeList, List<String> customerCodeList, List<String> personCodeList, SuccessCallback<List<CustomerWork>> callback) {
        remote.loadCustomerWorkList(customerCode, pageSize, page, sortBy, sortTag, tabType, depGroupTypeList, customerCodeList, personCodeList, callback);
    }

    @Override
    public void loadCustomerTag(String customerCode, SuccessCallback<CustomerAuthority> callback) {
        remote.loadCustomerTag(customerCode, callback);
    }

    @Override
    public void loadCustomerCode(String customerName, String customerCode, SuccessCallback<String> callback) {
        remote.loadCustomerCode(customerName, customerCode, callback);
    }

    @Override
    public void loadSubAreas(String levelCode, String parentId, String customerCode, SuccessCallback<List<AreaInfo>> callback) {
        remote.loadSubAreas(levelCode, parentId, customerCode, callback);
    }

    @Override
    public void loadCustomerTags(List<String> customerCode, SuccessCallback<List<CustomerAuthority>> callback) {
        remote.loadCustomerTags(customerCode, callback);
    }

    @Override
    public void loadCustomerListPage(int page, int type, String intentionLevel, SuccessCallback<QueryCustomerListResult> callback) {
        remote.loadCustomerListPage(page, type, intentionLevel, callback);
    }

    @Override
    public void loadCustomerDetail(String customerCode, SuccessCallback<CustomerDetail> callback) {
        remote.loadCustomerDetail(customerCode, callback);
    }

    @Override
    public void loadCustomerFollowers(String customerCode, SuccessCallback<List<ScheduleDraft>> callback) {
        // Answers from local rather than the server, with ScheduleDraft rows.
        local.loadCustomerFollowers(customerCode, callback);
    }

    /**
     * Picks the source on each call: if isCachedInLocal(contactId) is true, local answers,
     * otherwise remote does.
     */
    @Override
    public void loadCustomerContacts(String contactId, SuccessCallback<CustomerContactDetail> callback) {
        (CustomerContactDetail.isCachedInLocal(contactId) ? local : remote).loadCustomerContacts(contactId, callback);
    }

    @Override
    public void loadCustomerSchedule(String customerCode, SuccessCallback<CustomerSchedule> callback) {
        remote.loadCustomerSchedule(customerCode, callback);
    }

    @Override
    public void loadCustomOptions(String customerCode, SuccessCallback<List<CustomOption2>> callback) {
        remote.loadCustomOptions(customerCode, callback);
    }

    /**
     * From here on, each public method forwards to one method above and so follows that method's
     * routing. Only the coordinate aliases and the ResultCallback adapter do anything more.
     */
    public void deleteCustomer(String customerCode, CompletionCallback callback) {
        removeCustomer(customerCode, callback);
    }

    public void fetchCustomOptions(String customerCode, SuccessCallback<List<CustomOption2>> callback) {
        loadCustomOptions(customerCode, callback);
    }

    public void getContactDetail(String customerCode, SuccessCallback<CustomerContactDetail> callback) {
        // Goes through the single-id overload, so the isCachedInLocal choice applies here too.
        loadCustomerContacts(customerCode, callback);
    }

    public void getCustomerAuthority(String customerCode, SuccessCallback<CustomerAuthority> callback) {
        loadCustomerTag(customerCode, callback);
    }

    public void getCustomerDetail(String customerCode, SuccessCallback<CustomerDetail> callback) {
        loadCustomerDetail(customerCode, callback);
    }

    public void getCustomerPage(int type, int action, String latitude, SuccessCallback<List<Customer>> callback) {
        loadCustomersPage(type, action, latitude, callback);
    }

    public void searchCustomers(String depGroupType, int page, int action, int sortType, SuccessCallback<List<Customer>> callback) {
        // This searchCustomers overload takes (String, int, int, int) and loads customer pages;
        // the (int, int, String) overload below runs the fuzzy search.
        loadCustomers(depGroupType, page, action, sortType, callback);
    }

    public void getHistoryLogs(String customerCode, int currentPage, int pageSize, SuccessCallback<List<HistoryLog>> callback) {
        loadCustomerHistory(customerCode, currentPage, pageSize, callback);
    }

    public void getScheduleDrafts(String customerCode, SuccessCallback<List<ScheduleDraft>> callback) {
        // Reads the same local drafts as loadCustomerFollowers.
        loadCustomerFollowers(customerCode, callback);
    }

    public void getSearchHistory(SuccessCallback<List<CustomerRecord>> callback) {
        // getSearchHistory and saveSearchHistory both use local.
        loadCustomerRecords(callback);
    }

    public void saveSearchHistory(List<CustomerRecord> records, CompletionCallback callback) {
        saveCustomerRecords(records, callback);
    }

    public void loadCustomerList(int pageIndex, int page, int pageSize, JSONArray filterChoices, JSONObject condition, QueryCustomerListCallback callback) {
        // loadCustomerList and queryCustomerList are identical; both post the filter form to
        // remote through uploadCustomerForm.
        uploadCustomerForm(pageIndex, page, pageSize, filterChoices, condition, callback);
    }

    public void queryCustomerList(int pageIndex, int page, int pageSize, JSONArray filterChoices, JSONObject condition, QueryCustomerListCallback callback) {
        uploadCustomerForm(pageIndex, page, pageSize, filterChoices, condition, callback);
    }

    public void loadCustomerListByCodes(String[] customerCodes, String[] personCodes, Boolean depGroupType, int limit, int responsiblePerson, SuccessCallback<List<CustomerContactListItem>> callback) {
        searchCustomerContacts(customerCodes, personCodes, depGroupType, limit, responsiblePerson, callback);
    }

    public void loadEmployeeCustomers(int page, int type, String intentionLevel, SuccessCallback<QueryCustomerListResult> callback) {
        loadCustomerListPage(page, type, intentionLevel, callback);
    }

    public void loadNewerSchedules(long timestamp, String length, SuccessCallback<ScheduleListResult> callback) {
        // Newer and older schedules differ only in the remote method called, loadSchedules versus
        // loadScheduleList; the timestamp and length pass through unchanged.
        loadSchedules(timestamp, length, callback);
    }

    public void loadOlderSchedules(long timestamp, String length, SuccessCallback<ScheduleListResult> callback) {
        loadScheduleList(timestamp, length, callback);
    }

    public void queryCustomerActivities(String customerCode, int limit, int page, String sortType, String sortTag, String tabType, List<String> depGroupTypeList, List<String> customerCodeList, List<String> personCodeList, SuccessCallback<List<CustomerWork>> callback) {
        loadCustomerWorks(customerCode, limit, page, sortType, sortTag, tabType, depGroupTypeList, customerCodeList, personCodeList, callback);
    }

    public void queryFuzzily(int page, int pageSize, String text, SuccessCallback<QueryCustomerListFuzzilyResult> callback) {
        searchCustomerFuzzily(page, pageSize, text, callback);
    }

    public void searchCustomers(int page, int pageSize, String text, SuccessCallback<QueryCustomerListFuzzilyResult> callback) {
        // Same fuzzy search as queryFuzzily; Java picks this overload over the other
        // searchCustomers by the argument types.
        searchCustomerFuzzily(page, pageSize, text, callback);
    }

    public void queryNearCustomers(double longitude, double latitude, float radius, int page, int pageSize, int sortType, SuccessCallback<QueryNearCustomersByPOIResult> callback) {
        // Takes longitude first and swaps the pair, since searchNearbyCustomers takes latitude
        // first: queryNearCustomers(116.4, 39.9, ...) calls searchNearbyCustomers(39.9, 116.4,
        // ...). The next two methods do the same.
        searchNearbyCustomers(latitude, longitude, radius, page, pageSize, sortType, callback);
    }

    public void queryNearCustomersByPOI(double longitude, double latitude, float radius, int page, int pageSize, int sortType, SuccessCallback<QueryNearCustomersByPOIResult> callback) {
        searchNearbyCustomers(latitude, longitude, radius, page, pageSize, sortType, callback);
    }

    public void queryNearbyCustomers(double longitude, double latitude, float radius, int page, int pageSize, int sortType, SuccessCallback<QueryNearCustomersByPOIResult> callback) {
        searchNearbyCustomers(latitude, longitude, radius, page, pageSize, sortType, callback);
    }

    public void searchContacts(String customerCode, int limit, int page, String filter, String sortBy, SuccessCallback<List<CustomerSortItem>> callback) {
        // The positions match loadCustomerSortItems one to one: customerCode, limit, page, filter,
        // sortBy.
        loadCustomerSortItems(customerCode, limit, page, filter, sortBy, callback);
    }

    public void queryLatestViewCustomers(String filter, String tabType, SuccessCallback<QueryLatestViewCustomerResult> callback) {
        loadLatestViewCustomers(filter, tabType, callback);
    }

    public void updateFollow(String customerCode, boolean state, CompletionCallback callback) {
        setCustomerFollowState(customerCode, state, callback);
    }

    public void updateShareType(String customerCode, int type, CompletionCallback callback) {
        updateCustomerType(customerCode, type, callback);
    }

    public void deleteContact(String contactId, String templateId, String contactJson, String customerCode, CompletionCallback callback) {
        submitCustomerArea(contactId, templateId, contactJson, customerCode, callback);
    }

    public void restoreCustomer(String customerCode, List<String> employeeCodes, CompletionCallback callback) {
        removeCustomers(customerCode, employeeCodes, callback);
    }

    public List<CustomerSortType> getSortGroups() {
        // Arrays.asList gives a new fixed-size list on each call. Callers may replace items, but
        // add or remove throws UnsupportedOperationException.
        return Arrays.asList(CustomerSortType.NAME, CustomerSortType.ACTIVITY, CustomerSortType.CREATE_TIME, CustomerSortType.NO_FOLLOW);
    }

    public List<CustomerSortType> getSortItems() {
        return Arrays.asList(CustomerSortType.RECENTLY_VIEW, CustomerSortType.DISTANCE);
    }

    public List<CustomerSortType> getAllSortTypes() {
        // Returns the four types of getSortGroups; RECENTLY_VIEW and DISTANCE are not in it.
        return getSortGroups();
    }

    public List<CustomerSortType> getSortTypes() {
        // Returns the two types of getSortItems.
        return getSortItems();
    }

    public void queryCountryAreas(String customerLevelCode, String dateType, String queryTime, SuccessCallback<List<AreaInfo>> callback) {
        loadAreaInfos(customerLevelCode, dateType, queryTime, callback);
    }

    public void queryProvinceAreas(String customerLevelCode, String dateType, String queryTime, SuccessCallback<List<AreaInfo>> callback) {
        loadSubAreas(customerLevelCode, dateType, queryTime, callback);
    }

    public void queryCityAreas(String province, String customerLevelCode, String dateType, String queryTime, SuccessCallback<List<AreaInfo>> callback) {
        loadAreaInfoList(province, customerLevelCode, dateType, queryTime, callback);
    }

    public void queryDistrictAreas(String province, String city, String customerLevelCode, String dateType, String queryTime, SuccessCallback<List<AreaInfo>> callback) {
        queryAreaInfos(province, city, customerLevelCode, dateType, queryTime, callback);
    }

    public void queryNearby(double latitude, double longitude, float radius, int page, int pageSize, int type, SuccessCallback<QueryNearCustomersByPOIResult> callback) {
        // Unlike the queryNear methods above, this one takes latitude first, so the pair passes
        // through unswapped.
        searchNearbyCustomers(latitude, longitude, radius, page, pageSize, type, callback);
    }

    /**
     * Adapts a ResultCallback to the SuccessCallback overload. The overload is chosen at compile
     * time by the callback's type, so the anonymous class below selects the interface method.
     */
    public void updateCustomerPoi(String customerCode, double latitude, double longitude, String address, String poiName, final ResultCallback<UpdateCustomerPoiResult> callback) {
        updateCustomerPoi(customerCode, latitude, longitude, address, poiName, new SuccessCallback<UpdateCustomerPoiResult>() {
            @Override
            public void onSuccess(UpdateCustomerPoiResult result) {
                callback.onResult(result);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Failure is reported as a null result and errorCode and errorMsg are dropped, so
                // a caller cannot tell a failed request from a null success.
                callback.onResult(null);
            }
        });
    }

    @Override
    public City[] getAllCustomers() {
        // The four City lookups answer from areas alone; neither remote nor local is consulted.
        return areas.getAllCustomers();
    }

    @Override
    public City[] getCustomersByParent(String parentID) {
        return areas.getCustomersByParent(parentID);
    }

    @Override
    public ArrayList<City> getCustomerList() {
        return areas.getCustomerList();
    }

    @Override
    public City[] getCustomersByArea(String cityId) {
        return areas.getCustomersByArea(cityId);
    }
}
