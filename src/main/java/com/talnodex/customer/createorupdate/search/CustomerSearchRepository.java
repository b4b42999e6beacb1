/*
 * Wraps the customer-by-name network request and sorts its answer into three callback outcomes:
 * onSuccess with a non-empty list, onEmpty, or onError with a message. A result code other than
 * "0" becomes an error carrying the server's description. A transport failure becomes onError with
 * the network-failure string. Callers move their work onto the UI thread themselves.
 */
package com.talnodex.customer.createorupdate.search;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.base.http.callback.HttpCallback;
import com.talnodex.deprecated._customer.net.entity.SearchCustomerByNameData;
import com.talnodex.deprecated._customer.net.entity.SearchCustomerByNameParam;
import com.talnodex.deprecated._customer.net.entity.SearchCustomerByNameResult;
import com.talnodex.deprecated._customer.net.request.SearchCustomerByNameNetRequest;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

import java.util.List;

public class CustomerSearchRepository {

    public void search(String keyword, final SearchCallback callback) {
        // With an empty keyword or no callback, the method returns without a request, and no
        // callback method is called.
        if (TextUtils.isEmpty(keyword) || callback == null) {
            return;
        }

        SearchCustomerByNameParam param = new SearchCustomerByNameParam();
        param.setCustomerName(keyword);
        new SearchCustomerByNameNetRequest().searchCustomerByName(param, new HttpCallback<SearchCustomerByNameResult>() {
            @Override
            public void onSuccess(int i, SearchCustomerByNameResult result) {
                // Only the exact string "0" counts as success, so a null result code also goes to
                // onError.
                if (!"0".equals(result.getResult())) {
                    callback.onError(result.getDesc());
                } else {
                    List<SearchCustomerByNameData> datas = (List) result.getData();
                    if (CollectionUtils.isEmpty(datas)) {
                        callback.onEmpty();
                    } else {
                        callback.onSuccess(datas);
                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {
                callback.onError(StringResources.getString(R.string.wangluolianjieshibai));
            }
        });
    }

    public interface SearchCallback {
        void onSuccess(List<SearchCustomerByNameData> data);

        void onEmpty();

        void onError(String tips);
    }
}
