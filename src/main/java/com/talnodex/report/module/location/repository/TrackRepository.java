/*
 * Fetches an employee's trajectory history from EmployeeTrajectoryApi for the month that contains
 * a given time, and returns null on any transport or validation failure.
 */
package com.talnodex.report.module.location.repository;

import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.report.api.location.EmployeeTrajectoryApi;
import com.talnodex.report.entity.location.TrajectoryDayReport;
import com.talnodex.report.module.location.presenter.TrackPresenter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TrackRepository implements TrackPresenter.TrackDataSource {

    private EmployeeTrajectoryApi api;

    public TrackRepository() {
        this.api = new EmployeeTrajectoryApi();
    }

    @Override
    public TrajectoryDayReport fetchTrack(String userCode, long time) {
        // The millisecond time is reduced to a yyyy-MM key in the default time zone, so any
        // instant within one month requests the same history. A new formatter is built on each
        // call, so no formatter state is shared between worker threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        HttpResult<TrajectoryDayReport> result = api.fetchHistoryTrajectory(userCode, format.format(new Date(time)));
        if (result.isSuccess()) {
            HttpResponse2<TrajectoryDayReport> response = result.response;
            if (response != null && response.isValid()) {
                 return response.getData();
            }
        }
        return null;
    }


}
