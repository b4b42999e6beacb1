/*
 * Declares the presenter contract for the employee map screen: a title, grouping and keyword
 * filtering of attendance records, loading by date, drawing locations and reacting to keyword
 * changes; as a CustomDialogFragment cancel listener, every subclass also handles a dialog being
 * cancelled.
 */
package com.talnodex.report.empmap;

import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.report.entity.ReportAttendRecord;
import com.talnodex.report.entity.location.TrajectoryOverview;
import com.talnodex.widget.dialogfragment.CustomDialogFragment;

import java.util.List;

public abstract class BaseEmpMapPresenter extends BasePresenter implements
        CustomDialogFragment.CancelListener {

    abstract public String getTitle();

    abstract public List<TrajectoryOverview.CityLocation> groupByStatus(
            List<ReportAttendRecord> list);

    abstract public List<ReportAttendRecord> filterRecords(
            List<ReportAttendRecord> records, String key);

    abstract public void loadData(String datetime);

    abstract public void showLocations(String groupType, int bitmapResId);

    abstract public void onKeywordChanged(String keyword);
}
