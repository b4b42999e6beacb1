/*
 * Actions on locally stored visits: list them, upload them, or remove one.
 */
package com.talnodex.visit.contract.localvisit;

import com.talnodex.visit.entity.CustomerVisitItem;

public interface LocalVisitContract {
    void uploadVisits();

    void loadVisits();

    void removeVisit(CustomerVisitItem visit);
}
