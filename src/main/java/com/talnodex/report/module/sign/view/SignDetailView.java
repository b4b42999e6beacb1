/*
 * Screen contract for a sign detail page: a description, the sign records, an empty or
 * network-error state, and loading.
 */
package com.talnodex.report.module.sign.view;

import com.talnodex.report.module.sign.entity.SignRecord;

import java.util.List;

public interface SignDetailView {

    void showDesc(String desc);

    void showAttendList(List<SignRecord> list);

    void showEmptyMessage();

    void showNetworkError();

    void showLoading();

    void hideLoading();
}
