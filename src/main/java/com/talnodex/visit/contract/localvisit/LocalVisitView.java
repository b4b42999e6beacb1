package com.talnodex.visit.contract.localvisit;

import com.talnodex.visit.entity.CustomerVisitItem;

import java.util.List;

/**
 * Callbacks for the local-visit list after loading, uploading, removing a visit, or an error.
 */
public interface LocalVisitView {
    void onUploadSuccess();

    void showError(String message);

    void showVisits(List<CustomerVisitItem> visits);

    void showRemovedVisit(CustomerVisitItem visit);
}
