/*
 * Shows the flexible-schedule sign records on a RefreshableAttendanceView when a day is selected.
 * It reads the view's current AttendConfig and, if it holds FlexibleInfo, rebuilds the status
 * views, hands the record list to showRecords and then applies each record through updateStatus.
 */
package com.talnodex.location.page.newattendance.presenter;

import com.talnodex.location.page.newattendance.view.RefreshableAttendanceView;
import com.talnodex.report.module.sign.entity.AttendConfig;

import java.util.List;

public class RuleDetailPresenter implements OnDaySelectListener{
    private RefreshableAttendanceView view;
    public RuleDetailPresenter(RefreshableAttendanceView view) {
        this.view = view;
    }

    @Override
    public void onSelect(int position) {
        if(view == null) {
            return;
        }
        AttendConfig attendConfig = view.getAttendanceData();
        // Without a config or flexible info nothing changes, so views from an earlier selection
        // stay.
        if(attendConfig == null || attendConfig.getFlexibleInfo() == null) {
            return;
        }
        AttendConfig.FlexibleInfo flexibleInfo = attendConfig.getFlexibleInfo();
        view.clearStatusViews();
        view.addStatusViews();
        // Must not be null. The whole list goes to showRecords, then each entry goes to
        // updateStatus.
        List<AttendConfig.SignRecordItem> records = flexibleInfo.getInfo();
        if(view != null) {
            view.showRecords(records);
        }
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
