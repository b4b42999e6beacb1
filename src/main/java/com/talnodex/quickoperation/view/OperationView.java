/*
 * Callback contract through which an operation presenter shows loading and then delivers the
 * operation list.
 */
package com.talnodex.quickoperation.view;

import com.talnodex.quickoperation.config.QuickOperationItem;

import java.util.List;

public interface OperationView {

    void showLoading();

    void showOperations(List<QuickOperationItem> operations);
}
