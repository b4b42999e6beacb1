/*
 * Supplies up to nine recently used quick operations from the shared manager to an OperationView,
 * with the same lifecycle: start shows loading, and refresh fetches the capped list and passes it
 * to the view. detach clears the view and the manager, after which start and refresh can no longer
 * be used.
 */
package com.talnodex.quickoperation.presenter.impl;

import com.talnodex.quickoperation.config.QuickOperationItem;
import com.talnodex.quickoperation.config.QuickOperationManager;
import com.talnodex.quickoperation.presenter.OperationPresenter;
import com.talnodex.quickoperation.view.OperationView;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近使用的操作
 */
public class RecentOperationPresenter implements OperationPresenter {

    private OperationView       view;
    private QuickOperationManager repository;

    public RecentOperationPresenter(OperationView view) {
        this.view = view;
        initRepository();
    }

    private void initRepository() {
        repository = QuickOperationManager.getInstance();
    }

    @Override
    public void start() {
        view.showLoading();
    }

    @Override
    public void refresh() {
        List<QuickOperationItem> operations = getOperations();
        view.showOperations(operations);
    }

    /**
     * 最近使用展示9个快捷操作
     */
    @Override
    public List<QuickOperationItem> getOperations() {
        // Reads the manager's main operation list rather than its schedule list; null yields an
        // empty list, and anything past nine items is dropped.
        List<QuickOperationItem> result = repository.getOperations();
        if (result == null) {
            result = new ArrayList<>();
        } else if (result.size() > 9) {
            result = result.subList(0, 9);
        }
        return result;
    }

    @Override
    public void detach() {
        view = null;
        repository = null;
    }

}
