/*
 * Loads one employee's track history for display. The name and avatar come synchronously from the
 * contact cache, and the report is then fetched on a pooled worker thread through a
 * TrackRepository. The TrackView receives the progress, header, report and dismiss callbacks in
 * that order.
 */
package com.talnodex.report.module.location.presenter;

import com.talnodex.base.ThreadPools;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.report.entity.location.TrajectoryDayReport;
import com.talnodex.report.module.location.repository.TrackRepository;

public class TrackPresenter {
    private TrackView view;
    private TrackDataSource dataSource;

    public interface TrackView {
        void showProgressDialog();

        void dismissProgressDialog();

        void showEmployee(String name, String avatar);

        void showTrack(TrajectoryDayReport report);
    }

    public interface TrackDataSource {
        TrajectoryDayReport fetchTrack(String userCode, long time);
    }

    public TrackPresenter(TrackView view) {
        this.view = view;
        this.dataSource = new TrackRepository();
    }


    /**
     * 获取人员轨迹
     */
    public void loadTrack(final String code, final long time) {
        view.showProgressDialog();
        // The lookup is by user code; if no employee is found, the header is skipped but the track
        // is still loaded.
        Employee person = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, code);
        if (person != null) {
            view.showEmployee(person.getName(), person.getAvatar());
        }

        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                TrajectoryDayReport report = dataSource.fetchTrack(code,time);
                // A failed fetch passes null on unchanged; showTrack runs before the dismissal,
                // and both run on the worker thread.
                view.showTrack(report);
                view.dismissProgressDialog();
            }
        });
    }
}
