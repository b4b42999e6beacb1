/*
 * Sends an edit of an existing customer contact and parses the reply. The reply's data is a
 * JsonElement, so any JSON body shape is accepted. updateCustomerContact sends the request, and
 * parseResponse passes the reply to parseUpdateCustomerContact.
 */
package com.talnodex.deprecated._customer.net.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.base.http.callback.HttpCallback;
import com.talnodex.base.http.request.DefaultNetRequest;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.deprecated._customer.net.entity.UpdateCustomerContactParam;
import com.talnodex.deprecated._customer.net.entity.UpdateCustomerContactResult;

public class UpdateCustomerContactNetRequest extends DefaultNetRequest {

    @Override
    public Object parseResponse(String responseContent) {
        return parseUpdateCustomerContact(responseContent);
    }

    /**
     * 编辑客户联系人
     *
     * @param param    UpdateCustomerContactParam
     * @param callback HttpCallback<UpdateCustomerContactResult>
     */
    public void updateCustomerContact(UpdateCustomerContactParam param, HttpCallback<UpdateCustomerContactResult> callback) {
        // The callback, the params and then the URL are set, and send() is called last, so the
        // request leaves fully configured.
        setCallback(callback).setParams(param).setUrl(ApiUrls.getUpdateCustomerContactUrl()).send();
    }

    /**
     * Empty text and malformed JSON both give null, so callers must check for null before reading
     * the result.
     */
    public UpdateCustomerContactResult parseUpdateCustomerContact(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                return new Gson().fromJson(result, UpdateCustomerContactResult.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
