/*
 * Reads and writes customer-level entries kept in a local dictionary table, and calls server
 * endpoints to sync them, delete one, and ask whether a level is required. Levels are rows whose
 * parentCode is "cust_levels". getCustomerLevels reads them back sorted, syncCustomerLevels
 * replaces them from the server, and deleteLevel removes one on the server and then locally. The
 * two asynchronous methods report through callbacks that may be null, using the failure codes
 * declared as constants. Every instance opens the same DbHelper from the application context.
 */
package com.talnodex.work.mvp.customerlevel;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.http.callback.HttpCallback;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.customer.data.entity.CustomerLevel;
import com.talnodex.data.UserInfo;
import com.talnodex.deprecated._customer.bean.DictionaryItem;
import com.talnodex.deprecated._customer.net.entity.NeedCustomerLevelResult;
import com.talnodex.deprecated._customer.net.entity.RetrieveIsNeedCustomerLevelParam;
import com.talnodex.deprecated._customer.net.request.RetrieveIsNeedCustomerLevelNetRequest;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;
import com.talnodex.util.db.DbHelper;
import com.talnodex.work.model.CodeItem;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerLevelModel {

    /**
     * The table holds other dictionary types as well, so every query and delete here also filters
     * on parentCode to touch only customer levels.
     */
    private final static String TABLE_NAME = "v30_md_ent_dictionary";
    public static final String CUST_LEVELS = "cust_levels";

    /**
     * These codes are passed to onFailure by deleteLevel and isCustomerLevelNeeded, so callers can
     * tell a missing network, a transport failure and a server-side refusal apart.
     */
    public static final int ERROR_CODE_NO_RESULT = 1;
    public static final int DELETE_LEVEL_SUCCESS = 10;
    public static final int DELETE_LEVEL_TIMEOUT = 11;
    public static final int DELETE_LEVEL_ERROR = 12;
    public static final int NO_NETWORK = 13;
    public static final int UPDATE_OR_ADD_LEVEL_SUCCESS = 20;
    public static final int UPDATE_OR_ADD_LEVEL_TIMEOUT = 21;
    public static final int UPDATE_OR_ADD_LEVEL_ERROR = 22;

    private final DbHelper mDbOperator = DbHelper.getInstance(SOSApplication.getAppContext());

    public List<DictionaryItem> getDictionaryItems(String parentCode) {
        List<DictionaryItem> list = new ArrayList<>();
        String[] columns = {"code", "text"};
        String selection = "parentCode=?";
        String[] selectionArgs = {parentCode};
        String groupBy = null;
        String having = null;
        String sortOrder = "cast(order_num as integer) asc,text asc";
        String limit = null;
        // The first argument asks for distinct rows, so duplicate code/text pairs come back once.
        // order_num is cast to integer, so "10" sorts after "9" rather than after "1", and text
        // breaks ties.
        Cursor cursor = mDbOperator.query(true, TABLE_NAME, columns, selection, selectionArgs, groupBy,
                having, sortOrder, limit);

        // A null cursor gives an empty list. The cursor is closed only after every row has been
        // read.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DictionaryItem dictionaryItem = new DictionaryItem();
                dictionaryItem.setCode(cursor.getString(cursor.getColumnIndex(("code"))));
                dictionaryItem.setText(cursor.getString(cursor.getColumnIndex(("text"))));
                dictionaryItem.setParentCode(parentCode);
                list.add(dictionaryItem);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Copies each dictionary row's code and text into a CustomerLevel as code and name. It then
     * sorts with null entries first and the rest by ascending getOrder().
     */
    public List<CustomerLevel> getCustomerLevels() {
        List<CustomerLevel> list = new ArrayList<>();
        for (DictionaryItem item : getDictionaryItems(CUST_LEVELS)) {
            CustomerLevel level = new CustomerLevel();
            level.setCode(item.getCode());
            level.setName(item.getText());
            list.add(level);
        }
        // Collections.sort is stable, so levels with equal getOrder() keep the order the SQL query
        // returned.
        Collections.sort(list, new Comparator<CustomerLevel>() {
            @Override
            public int compare(CustomerLevel o1, CustomerLevel o2) {
                return o1 == null ? (o2 == null ? 0 : -1) : (o2 == null ? 1 : o1.getOrder() - o2.getOrder());
            }
        });
        return list;
    }

    /**
     * Replaces the stored levels with the enterprise's levels from the server; false when they
     * could not be had.
     */
    public boolean syncCustomerLevels() {
        HttpResult<List<CodeItem>> result = SOSApplication.getInstance().getSyncHttpClient().requestForType(
                ApiUrls.getCustomerLevelListUrl(), RequestParamsBuilder.create().build(), new TypeToken<List<CodeItem>>() {
                });
        // Any failed layer, whether no result, an unsuccessful result, or a missing response or
        // data list, returns false before anything is deleted. That way a failed request leaves
        // the stored levels as they were.
        if (result == null || !result.isSuccess() || result.response == null || result.response.getData() == null) {
            return false;
        }
        // Old levels are deleted and each server item inserted with its id, code, name and order
        // number under parentCode "cust_levels". A successful response with an empty list
        // therefore clears all stored levels and still returns true.
        mDbOperator.delete(TABLE_NAME, "parentCode=?", new String[]{CUST_LEVELS});
        for (CodeItem item : result.response.getData()) {
            ContentValues values = new ContentValues();
            values.put("id", item.getId());
            values.put("code", item.getCode());
            values.put("text", item.getName());
            values.put("order_num", item.getOrderNo());
            values.put("parentCode", CUST_LEVELS);
            mDbOperator.insert(TABLE_NAME, null, values);
        }
        return true;
    }

    public void deleteLevel(final String code, final CompletionCallback callback) {
        // Without a network, the callback gets NO_NETWORK and the R.string.wangluoweilianjie text,
        // and no request is sent.
        if (!DateUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            if (callback != null) {
                callback.onFailure(NO_NETWORK, com.talnodex.StringResources.getString(R.string.wangluoweilianjie));
            }
            return;
        }

        // The request carries one form field, "delete", holding a JSON array with a single object
        // {"code": code}.
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();

        try {
            object.put("code", code);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(object);

        RequestParams params = RequestParamsBuilder.create().put("delete", array).build();

        SOSApplication.getInstance().getHttpClient()
                      .post(SOSApplication.getAppContext(), ApiUrls.getDeleteCustomerLevelUrl(),
                            params, new JsonResponseHandler() {

                                @SuppressWarnings("unchecked")
                                @Override
                                protected void onSuccess(Object obj, String successMsg) {
                                    // The unchecked cast relies on JsonResponseHandler handing
                                    // back an HttpResponse2<String> for this endpoint.
                                    handleDeleteResponse((HttpResponse2<String>) obj, successMsg);
                                }

                                protected void handleDeleteResponse(
                                        HttpResponse2<String> response, String s) {
                                    if (response.isSuccess()) {
                                        // The local row is removed only after the server confirms,
                                        // so a refused or failed delete leaves the local list
                                        // matching what the server still holds.
                                        mDbOperator.delete(TABLE_NAME, "code=? and parentCode=?", new String[]{code, CUST_LEVELS});
                                        if (callback != null) {
                                            callback.onComplete();
                                        }
                                    }
                                    else {
                                        if (callback != null) {
                                            // A server refusal passes the server's own description
                                            // through with DELETE_LEVEL_ERROR.
                                            callback.onFailure(DELETE_LEVEL_ERROR,
                                                               response.getDesc());
                                        }
                                    }
                                }

                                @Override
                                protected void onFailure(int statusCode, boolean silent,
                                                         String msg) {
                                    if (callback != null) {
                                        // Any transport failure, whatever its status code, is
                                        // reported as DELETE_LEVEL_TIMEOUT with the generic
                                        // R.string.wangluolianjieshibai text.
                                        callback.onFailure(DELETE_LEVEL_TIMEOUT,
                                                           com.talnodex.StringResources.getString(R.string.wangluolianjieshibai));
                                    }
                                }


                            });
    }

    public void isCustomerLevelNeeded(final SuccessCallback<Boolean> callback) {
        // Requests the "isNeed" setting for the current employee's enterprise code.
        RetrieveIsNeedCustomerLevelParam param = new RetrieveIsNeedCustomerLevelParam();
        param.setKey("isNeed");
        param.setAppCode("ACME-APP");
        param.setEntCode(UserInfo.getUserInfo().getEntCode());
        new RetrieveIsNeedCustomerLevelNetRequest()
                .retrieveIsNeedCustomerLevel(param,
                                             new HttpCallback<NeedCustomerLevelResult>() {
                                                 @Override
                                                 public void onSuccess(
                                                         int size,
                                                         final NeedCustomerLevelResult result) {

                                                     // A null body counts as success with false, not as a
                                                     // failure.
                                                     if (result == null) {
                                                         if (callback != null) {
                                                             callback.onSuccess(false);
                                                         }
                                                         return;
                                                     }

                                                     // Only a result code of exactly "0" counts as
                                                     // success; any other code, including null, goes to
                                                     // onFailure with ERROR_CODE_NO_RESULT and the
                                                     // server's description.
                                                     if (!"0".equals(result.getResult())) {
                                                         if (callback != null) {
                                                             callback.onFailure(
                                                                     ERROR_CODE_NO_RESULT,
                                                                     result.getDesc());
                                                         }
                                                         return;
                                                     }
                                                     final String value = result.getData();
                                                     // Only data exactly equal to "1" means a level is
                                                     // needed. For example, "1" gives true, while "0", ""
                                                     // or null give false.
                                                     final boolean isNeeded = value != null
                                                                              && "1".equals(value);

                                                     if (callback != null) {
                                                         callback.onSuccess(
                                                                 isNeeded);
                                                     }
                                                 }

                                                 @Override
                                                 public void onFailure(int respCode,
                                                                       String errorMsg) {
                                                     if (callback != null) {
                                                         // The transport's response code is passed through
                                                         // unchanged, but its message is replaced by the
                                                         // generic connection-failure text.
                                                         callback.onFailure(
                                                                 respCode,
                                                                 com.talnodex.StringResources.getString(R.string.wangluolianjieshibai));
                                                     }
                                                 }
                                             });
    }


}
