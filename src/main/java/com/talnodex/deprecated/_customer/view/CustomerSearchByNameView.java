/*
 * Declares what a customer name search screen offers: reading the keyword, showing results, the
 * empty state, tips and loading, and opening a customer.
 */
package com.talnodex.deprecated._customer.view;

import com.talnodex.deprecated._customer.net.entity.SearchCustomerByNameData;

import java.util.List;

public interface CustomerSearchByNameView {

    void back();

    String getSearchKeyword();

    void showCustomers(List<SearchCustomerByNameData> data);

    void showEmptyView();

    void showTips(String tips);

    void showLoading();

    void hideLoading();

    void openCustomerDetail(String selectedCode);
}
