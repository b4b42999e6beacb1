/*
 * Supplies the work menu entries as a lazy Single, plus how many grid columns should show them.
 */
package com.talnodex.usercenter.data;

import com.talnodex.work.model.WorkItem;

import io.reactivex.Single;

import java.util.List;

public interface WorkItemSource {
    int getSpanCount();

    Single<List<WorkItem>> getWorkItems();
}
