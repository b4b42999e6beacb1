/*
 * Operations a quick-operation presenter offers: start, refresh, read the current items, detach.
 */
package com.talnodex.quickoperation.presenter;

import com.talnodex.quickoperation.config.QuickOperationItem;

import java.util.List;

public interface OperationPresenter {

    void start();

    void refresh();

    List<QuickOperationItem> getOperations();

    void detach();
}
