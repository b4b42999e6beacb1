/*
 * Searches customers by name and parses the reply into a list of code/name matches.
 * searchCustomerByName sends the request, and parseResponse runs the reply text through
 * parseSearchCustomerByName.
 */
package com.talnodex.deprecated._customer.net.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.base.http.callback.HttpCallback;
import com.talnodex.base.http.request.DefaultNetRequest;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.deprecated._customer.net.entity.SearchCustomerByNameParam;
import com.talnodex.deprecated._customer.net.entity.SearchCustomerByNameResult;

public class SearchCustomerByNameNetRequest extends DefaultNetRequest {

    @Override
    public Object parseResponse(String responseContent) {
        return parseSearchCustomerByName(responseContent);
    }

    public void searchCustomerByName(SearchCustomerByNameParam param, HttpCallback<SearchCustomerByNameResult> callback) {
        // The search name travels in SearchCustomerByNameParam, and the callback must be set
        // before send().
        setCallback(callback).setParams(param).setUrl(ApiUrls.getSearchCustomerByNameUrl()).send();
    }


    /**
     * Returns null for empty text or for text that fails to parse, and prints the exception in the
     * second case.
     */
    public SearchCustomerByNameResult parseSearchCustomerByName(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                // Each array item becomes a SearchCustomerByNameData through its snake_case keys.
                return new Gson().fromJson(result, SearchCustomerByNameResult.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
