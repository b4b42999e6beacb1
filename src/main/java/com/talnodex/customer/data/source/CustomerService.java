/*
 * Declares the customer operations: listing, searching, area binding, creation and update,
 * contacts, schedules, tags and history. Every method except loadCustomerSetting returns void and
 * delivers its outcome through a callback argument. That argument is a typed SuccessCallback, a
 * CompletionCallback for operations with no payload, or one of the three nested callback
 * interfaces declared at the end.
 */
package com.talnodex.customer.data.source;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.FailureCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.data.entity.AreaInfo;
import com.talnodex.customer.data.entity.CreateCustomerData;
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
import com.talnodex.db.entity.CustomerPage;
import com.talnodex.db.entity.ScheduleDraft;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface CustomerService {

    /**
     * Unlike the other methods, it returns a CustomerPage directly while also taking a callback
     * typed for CustomerPage.
     */
    CustomerPage loadCustomerSetting(SuccessCallback<CustomerPage> callback);

    /**
     * Coordinates are doubles and radius is a float; page and pageSize select one page of results,
     * which arrive as a QueryNearCustomersByPOIResult.
     */
    void searchNearbyCustomers(double latitude, double longitude, float radius,
                               int page, int pageSize, int sortType,
                               SuccessCallback<QueryNearCustomersByPOIResult> callback);

    /**
     * Reports through QueryCustomerListCallback rather than a SuccessCallback, so the failure path
     * comes from FailureCallback. filterChoices and condition are org.json types, while
     * updateCustomer's labels use Gson's JsonObject.
     */
    void uploadCustomerForm(int pageIndex, int page, int pageSize, JSONArray filterChoices,
                            JSONObject condition, QueryCustomerListCallback callback);

    void searchCustomerFuzzily(int page, int pageSize, String text,
                               SuccessCallback<QueryCustomerListFuzzilyResult> callback);

    /**
     * Has the same parameter list and result type as loadScheduleList.
     */
    void loadSchedules(long timestamp, String length, SuccessCallback<ScheduleListResult> callback);

    void updateCustomerPoi(String customerCode, double latitude, double longitude,
                           String address, String poiName, SuccessCallback<UpdateCustomerPoiResult> callback);

    void loadCustomers(String depGroupType, int page, int action, int sortType,
                       SuccessCallback<List<Customer>> callback);

    void loadCustomerHistory(String customerCode, int currentPage, int pageSize,
                             SuccessCallback<List<HistoryLog>> callback);

    void loadCustomerSortItems(String customerCode, int limit, int page, String filter, String sortBy,
                               SuccessCallback<List<CustomerSortItem>> callback);

    /**
     * Takes the same parameters in the same order as loadCustomerWorkList, where the second
     * argument is named pageSize instead of limit and the fourth sortBy instead of sortType.
     */
    void loadCustomerWorks(String customerCode, int limit, int page, String sortType, String sortTag,
                           String tabType,
                           List<String> depGroupTypeList, List<String> customerCodeList, List<String> personCodeList,
                           SuccessCallback<List<CustomerWork>> callback);

    void updateCustomerType(String customerCode, int type, CompletionCallback callback);

    void loadCustomerEmployees(String customerCode, SuccessCallback<List<CustomerEmployees>> callback);

    void removeCustomer(String customerCode, CompletionCallback callback);

    void loadLatestViewCustomers(String filter, String tabType, SuccessCallback<QueryLatestViewCustomerResult> callback);

    void loadAreaInfos(String levelCode, String parentId, String sortBy, SuccessCallback<List<AreaInfo>> callback);

    void bindCustomerArea(String id, String levelCode, String customerCode, CompletionCallback callback);

    void loadAreaInfoList(String levelCode, String parentId, String sortBy, String name,
                          SuccessCallback<List<AreaInfo>> callback);

    /**
     * Takes province and city codes directly, whereas bindCustomerArea takes a single id with its
     * levelCode.
     */
    void submitCustomerArea(String provinceCode, String cityCode,
                            String levelCode, String customerCode, CompletionCallback callback);

    void queryAreaInfos(String levelCode, String parentId, String sortBy, String name, String filter,
                        SuccessCallback<List<AreaInfo>> callback);

    /**
     * Fifteen String or JsonObject values describe the customer, with coordinates passed as
     * strings; the result comes through CustomerCodeCallback, whose onCreated receives a customer
     * code.
     */
    void updateCustomer(String name, String city, String telNo, String address,
                        String longitude, String latitude, String form,
                        String areaCode, String province, String customerLevelCode, String customerTagCodes,
                        JsonObject labels, String categoryCode, String contactFormItem,
                        String contactPhoneItem, CustomerCodeCallback callback);

    /**
     * Takes the same fifteen leading parameters as updateCustomer, in the same order, then
     * customerCode before the callback.
     */
    void createCustomer(String name, String city, String telNo, String address,
                        String longitude, String latitude, String form, String areaCode,
                        String province, String customerLevelCode, String customerTagCodes,
                        JsonObject labels, String categoryCode, String contactFormItem,
                        String contactPhoneItem, String customerCode, CustomerInfoCallback callback);

    void removeCustomers(String customerCode, List<String> personCodes, CompletionCallback callback);

    void setCustomerFollowState(String customerCode, boolean state, CompletionCallback callback);

    void loadCustomerContacts(List<String> customerCode, SuccessCallback<List<CustomerContactInfo>> callback);

    void saveCustomerRecords(List<CustomerRecord> records, CompletionCallback callback);

    /**
     * The two arrays and the boxed depGroupType may be null; limit and responsiblePerson are
     * primitives, and the callback must be non-null.
     */
    void searchCustomerContacts(@Nullable String[] customerCode, @Nullable String[] personCodes,
                                @Nullable Boolean depGroupType, int limit,
                                int responsiblePerson, @NonNull SuccessCallback<List<CustomerContactListItem>> callback);

    /**
     * latitude is a String here, unlike the double coordinates of searchNearbyCustomers.
     */
    void loadCustomersPage(int type, int action, String latitude,
                           SuccessCallback<List<Customer>> callback);

    void loadScheduleList(long timestamp, String length,
                          SuccessCallback<ScheduleListResult> callback);

    void loadCustomerRecords(SuccessCallback<List<CustomerRecord>> callback);

    void loadCustomerWorkList(String customerCode, int pageSize, int page, String sortBy, String sortTag,
                              String tabType, List<String> depGroupTypeList, List<String> customerCodeList,
                              List<String> personCodeList, SuccessCallback<List<CustomerWork>> callback);

    void loadCustomerTag(String customerCode, SuccessCallback<CustomerAuthority> callback);

    void loadCustomerCode(String customerName, String customerCode, SuccessCallback<String> callback);

    void loadSubAreas(String levelCode, String parentId, String customerCode, SuccessCallback<List<AreaInfo>> callback);

    /**
     * List-based counterpart of loadCustomerTag, delivering a list of CustomerAuthority.
     */
    void loadCustomerTags(List<String> customerCode, SuccessCallback<List<CustomerAuthority>> callback);

    void loadCustomerListPage(int page, int type, String intentionLevel,
                              SuccessCallback<QueryCustomerListResult> callback);

    void loadCustomerDetail(String customerCode, SuccessCallback<CustomerDetail> callback);

    void loadCustomerFollowers(String customerCode, SuccessCallback<List<ScheduleDraft>> callback);

    /**
     * Single-code overload; the List version above delivers CustomerContactInfo items instead of
     * one CustomerContactDetail.
     */
    void loadCustomerContacts(String customerCode, SuccessCallback<CustomerContactDetail> callback);

    void loadCustomerSchedule(String customerCode, SuccessCallback<CustomerSchedule> callback);

    void loadCustomOptions(String customerCode, SuccessCallback<List<CustomOption2>> callback);

    /**
     * Callback of uploadCustomerForm; the result is annotated non-null, and failures arrive
     * through the FailureCallback methods.
     */
    interface QueryCustomerListCallback extends FailureCallback {
        void onListLoaded(@NonNull QueryCustomerListResult result);
    }

    /**
     * Used by updateCustomer. Implementers write onSuccess and onCreated; the default onComplete
     * forwards to onSuccess, so any call to the inherited onComplete reaches onSuccess. Overriding
     * onComplete breaks that link.
     */
    interface CustomerCodeCallback extends CompletionCallback {
        void onCreated(String customerCode);

        @Override
        void onSuccess();

        @Override
        default void onComplete() {
            onSuccess();
        }
    }

    /**
     * Used by createCustomer. onCreated receives a CreateCustomerData, onDetailLoaded receives
     * only a customer code, and failures come through FailureCallback.
     */
    interface CustomerInfoCallback extends FailureCallback {
        void onDetailLoaded(String customerCode);

        void onCreated(CreateCustomerData data);
    }
}
