package com.talnodex.customer.fromcrm.cache.source;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.talnodex.fromcrm.remote.RemoteLoader;
import com.talnodex.homepage.data.entity.ActivityItem;
import com.talnodex.config.BaseUrls;
import com.talnodex.lib.http.params.RequestParamsBuilder;

import io.reactivex.Single;

import java.util.List;

public class CustomerSearchSource {

    /**
     * The activities of the customers that the user follows (the VIP list and its search). A
     * sortType of 0 leaves the order to the server; a null keyword lists without a search.
     */
    public Single<List<ActivityItem>> query(String keyword, int sortType, int page, int size) {
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        builder.put("pageIndex", page);
        builder.put("pageSize", size);
        if (sortType != 0) {
            builder.put("sortType", sortType);
        }
        if (!TextUtils.isEmpty(keyword)) {
            builder.put("keyword", keyword);
        }
        return RemoteLoader.request(BaseUrls.getApiBaseUrl() + "sales/vipCustomerActivities.do", builder.build(),
                new TypeToken<List<ActivityItem>>() {});
    }
}
