/*
 * Callbacks the presenter uses to deliver the project list, errors and loading state to the
 * screen.
 */
package com.talnodex.customer.detail.relatedwork;

import com.talnodex.db.entity.ProjectInfo;

import java.util.List;

public interface CustomerRelatedWorkView {
    void showRelatedWorks(List<ProjectInfo> itemList);

    void showLoading(boolean shouldShow);

    void showError(String message);
}
