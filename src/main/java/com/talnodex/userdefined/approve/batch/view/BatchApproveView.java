/*
 * Callbacks the batch presenter uses to show loaded records, submit results and errors, and to end
 * the loading, refresh and load-more states.
 */
package com.talnodex.userdefined.approve.batch.view;

import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.userdefined.approve.batch.item.BatchApproveItem;

import java.util.List;

public interface BatchApproveView {
    void showError(String message);

    void showResult(String flowStatus, List<FormDetail> items, int successCount);

    void showItems(boolean refresh, List<BatchApproveItem> items);

    void showLoading();

    void hideLoading();

    void finishLoadMore();

    void finishRefresh();
}
