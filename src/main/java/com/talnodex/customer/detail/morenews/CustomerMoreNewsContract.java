/*
 * Defines the callbacks the presenter uses to drive the customer news and nearby-customers screen:
 * the loading dialog, the first news item, paged nearby results with a limit flag, and error text.
 */
package com.talnodex.customer.detail.morenews;

import android.support.annotation.Nullable;

import com.talnodex.customer.data.entity.Customer;
import com.talnodex.dao.News;

import java.util.List;

public interface CustomerMoreNewsContract {
    interface CustomerNewsView{
            void showLoading();
            void hideLoading();
            void showNews(boolean success, List<News> newsList);//展示的是第一个
        //如果customers为null的话,需要判断pageIndex == 1,如果为1 则需要显示为空,否则describe 最后一页了
            void showNearbyCustomers(boolean success, @Nullable List<Customer> customers,boolean outOfLimit);

            void showError2(String errorDescribe);

    }
}
