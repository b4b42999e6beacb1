/*
 * Supplies up to nine quick operations from the shared manager's schedule list to an
 * OperationView. start shows the view's loading state, and refresh fetches the capped list and
 * hands it to the view. detach drops both the view and the manager, so start and refresh must not
 * be called after it.
 */
package com.talnodex.quickoperation.presenter.impl;

import com.talnodex.quickoperation.config.QuickOperationItem;
import com.talnodex.quickoperation.config.QuickOperationManager;
import com.talnodex.quickoperation.presenter.OperationPresenter;
import com.talnodex.quickoperation.view.OperationView;

import java.util.ArrayList;
import java.util.List;

/**
 * 高频的操作
 */

public class FrequentOperationPresenter implements OperationPresenter {

    private OperationView       view;
    private QuickOperationManager repository;

    public FrequentOperationPresenter(OperationView view) {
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

    @Override
    public List<QuickOperationItem> getOperations() {
        // A null result becomes an empty list, and a list of, say, 12 items is cut to its first 9
        // as a subList view.
        List<QuickOperationItem> result = repository.getScheduleOperations();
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
