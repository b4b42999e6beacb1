/*
 * Contract the select presenter drives: showLoading and hideLoading bracket a search, and
 * showItems replaces the whole displayed list.
 */
package com.talnodex.hqcrm.ui;

import com.talnodex.hqcrm.bean.BaseOnlineBean;

import java.util.List;

public interface OnlineSelectView {

    void showItems(List<BaseOnlineBean> list);

    void showLoading();

    void hideLoading();
}
