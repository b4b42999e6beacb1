/*
 * Asks the server whether customer levels are switched on and parses the reply. The reply is a
 * NeedCustomerLevelResult whose data is a plain string. retrieveIsNeedCustomerLevel sends the
 * request, and parseResponse hands the reply text to parseIsNeedCustomerLevel.
 */
package com.talnodex.deprecated._customer.net.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.base.http.callback.HttpCallback;
import com.talnodex.base.http.request.DefaultNetRequest;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.deprecated._customer.net.entity.NeedCustomerLevelResult;
import com.talnodex.deprecated._customer.net.entity.RetrieveIsNeedCustomerLevelParam;

public class RetrieveIsNeedCustomerLevelNetRequest extends DefaultNetRequest {

    @Override
    public Object parseResponse(String responseContent) {
        return parseIsNeedCustomerLevel(responseContent);
    }

    /**
     * 获取客户分级开关
     *
     * @param param    RetrieveIsNeedCustomerLevelParam
     * @param callback HttpCallback<NeedCustomerLevelResult>
     */
    public void retrieveIsNeedCustomerLevel(RetrieveIsNeedCustomerLevelParam param, HttpCallback<NeedCustomerLevelResult> callback) {
        // send() comes last, after the callback, params and URL are in place.
        setCallback(callback).setParams(param).setUrl(ApiUrls.getIsNeedCustomerLevelUrl()).send();
    }

    /**
     * Returns null both for empty input and for JSON that Gson cannot parse. A null therefore says
     * nothing about which of the two happened.
     */
    public NeedCustomerLevelResult parseIsNeedCustomerLevel(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                return new Gson().fromJson(result, NeedCustomerLevelResult.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
