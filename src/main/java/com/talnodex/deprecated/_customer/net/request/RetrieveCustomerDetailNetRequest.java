/*
 * Parses a customer-detail reply into a RetrieveCustomerDetailResult. It has no send method of its
 * own and gets its url field by injection.
 */
package com.talnodex.deprecated._customer.net.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.http.request.DefaultNetRequest;
import com.talnodex.deprecated._customer.net.entity.RetrieveCustomerDetailResult;

import javax.inject.Inject;

public class RetrieveCustomerDetailNetRequest extends DefaultNetRequest {

    @Inject
    String url;

    @Override
    public Object parseResponse(String responseContent) {
        return parseCustomerDetail(responseContent);
    }

    /**
     * Injects the fields through the application component, so url is filled in once construction
     * finishes.
     */
    public RetrieveCustomerDetailNetRequest() {
        SOSApplication.getInstance().inject(this);
    }

    public RetrieveCustomerDetailResult parseCustomerDetail(String result) {
        try {
            // An empty or null reply skips parsing and yields null.
            if (!TextUtils.isEmpty(result)) {
                return new Gson().fromJson(result, RetrieveCustomerDetailResult.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
