/*
 * Sends a request to add customer contacts and turns the reply into a ContactListResponse.
 * addCustomerContact configures and fires the request, and parseResponse routes the raw reply text
 * through parseContactList.
 */
package com.talnodex.deprecated._customer.net.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.base.http.callback.HttpCallback;
import com.talnodex.base.http.request.DefaultNetRequest;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.deprecated._customer.net.entity.ContactListResponse;
import com.talnodex.deprecated._customer.net.entity.UploadCustomerContactParam;

public class AddCustomerContactNetRequest extends DefaultNetRequest {

    @Override
    public Object parseResponse(String responseContent) {
        return parseContactList(responseContent);
    }

    /**
     * 创建客户联系人
     *
     * @param param    UploadCustomerContactParam
     * @param callback HttpCallback<ContactListResponse>
     */
    public void addCustomerContact(UploadCustomerContactParam param, HttpCallback<ContactListResponse> callback) {
        // The callback, params and URL are set before send(), so the request goes out fully
        // configured.
        setCallback(callback).setParams(param).setUrl(ApiUrls.getAddCustomerContactUrl()).send();
    }

    public ContactListResponse parseContactList(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                // Gson maps the JSON into the BaseResult subclass, so the data becomes a list of
                // CreateCustomerContactData.
                return new Gson().fromJson(result, ContactListResponse.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
