/*
 * Contract for loading the VisitSchedule for a date string and handing it to a SuccessCallback.
 */
package com.talnodex.visit.remote;

import com.talnodex.base.task.SuccessCallback;
import com.talnodex.visit.entity.VisitSchedule;

public interface VisitDataSource {

    public void loadVisitData(String date, SuccessCallback<VisitSchedule> callback);
}
