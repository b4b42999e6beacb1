package com.talnodex.usercenter.view;

import com.talnodex.work.model.WorkItem;

import java.util.List;

/**
 * Receives a list of work items together with a separate count to display.
 */
public interface StorageItemsView {
    void showItems(List<WorkItem> items, int count);
}
