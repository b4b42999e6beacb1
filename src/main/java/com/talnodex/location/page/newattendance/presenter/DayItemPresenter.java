/*
 * Reacts to a day being picked in an AttendanceCardView by showing that day's sign records.
 * onSelect reads the card's current AttendConfig, takes the ClassInfo at the chosen position,
 * rebuilds the status views, then passes each record to updateStatus in list order.
 */
package com.talnodex.location.page.newattendance.presenter;

import com.talnodex.location.page.newattendance.view.AttendanceCardView;
import com.talnodex.report.module.sign.entity.AttendConfig;

import java.util.List;

public class DayItemPresenter implements OnDaySelectListener{
    private AttendanceCardView view;
    public DayItemPresenter(AttendanceCardView view) {
        this.view = view;
    }

    @Override
    public void onSelect(int position) {
        if(view == null) {
            return;
        }
        AttendConfig attendConfig = view.getAttendanceData();
        // A missing config, missing class list or a position at or past its size does nothing,
        // leaving the views from the earlier selection.
        if(attendConfig == null || attendConfig.getClassInfo() == null || attendConfig.getClassInfo().size() <= position) {
            return;
        }
        AttendConfig.ClassInfo classInfo = attendConfig.getClassInfo().get(position);
        view.clearStatusViews();
        view.addStatusViews();
        // getInfo must not be null here; an empty list leaves only the freshly added status views.
        List<AttendConfig.SignRecordItem> records = classInfo.getInfo();
        for (int i = 0; i < records.size(); i++) {
            showDetail(records.get(i));
        }
    }

    private void showDetail(AttendConfig.SignRecordItem signRecordItem) {
        if(view != null) {
            view.updateStatus(signRecordItem);
        }
    }


}
