/*
 * Reuses the electric-fence report screen for the employee-track report code, replacing its title,
 * form fragment and data loading. A background task fetches department locations and then the
 * trajectory report into the shared reportData map, and it returns null unless both entries
 * arrived. On the main thread, a non-null result updates the bar fragment, the form fragment and
 * the visible fragment, while a null result hides the current fragment. The form's fence type
 * follows the selected time: 2 for the select-date, yesterday and today labels and 3 otherwise,
 * set at creation and again on each update.
 */
package com.talnodex.report;

import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.mgm.R;
import com.talnodex.report.api.location.EmployeeTrajectoryApi;
import com.talnodex.report.entity.location.TrajectoryListReport;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.module.location.LocationFenceFormFragment;
import com.talnodex.util.task.BaseAsyncTask;

import java.util.Calendar;
import java.util.HashMap;

public class LocationTrajectoryActivity extends ElectricFenceActivity {

    @Override
    protected String getEntityCode() {
        //雇员定位
        return "F_EMPLOYEE_TRACK";
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        titleView.setText(R.string.contact_location_trajectory);
    }

    @Override
    protected BaseReportFragment createFormFragment() {
        LocationFenceFormFragment locationFenceFormFragment = new LocationFenceFormFragment();
        // The time labels are compared with ==, so a match needs reportParams.time to hold the
        // same String instance that the label getter returns.
        if (reportParams.time == ReportQueryParams.getSelectDateLabel() || reportParams.time == ReportQueryParams.getYesterdayLabel()
                || reportParams.time == ReportQueryParams.getTodayLabel()) {
            locationFenceFormFragment.setFenceType(2);
        } else {
            locationFenceFormFragment.setFenceType(3);
        }
        return locationFenceFormFragment;
    }

    @Override
    protected BaseAsyncTask createLoadTask() {
        return new BaseAsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return loadReportData((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                handleResult((HashMap<String, Object>) result);
            }

            protected HashMap<String, Object> loadReportData(Void... params) {
                // The map is shared with updateFragment and the bar fragment, so it is cleared in
                // place rather than replaced.
                if (reportData == null) {
                    reportData = new HashMap<String, Object>();
                } else {
                    reportData.clear();
                }

                prepareParams();

                EmployeeTrajectoryApi api = new EmployeeTrajectoryApi();
                HttpResult httpResult = api.fetchDeptLocations(reportParams.code);
                // A failed first request is skipped and loading goes on; a request that succeeds
                // with an unsuccessful response returns the map as it stands and skips the second
                // request.
                if (httpResult.isSuccess()) {
                    HttpResponse2 httpResponse = httpResult.response;
                    if (httpResponse != null && httpResponse.isSuccess()) {
                        reportData.put("location_trajectory_status", httpResponse.getData());
                    } else {
                        return reportData;
                    }
                }

                // The month label is the year, a dash and the month without zero padding. The
                // month label gives the current month and the last-month label the previous one,
                // with month 1 wrapping to 12 of the previous year. Any other time leaves the
                // label empty.
                Calendar instance = Calendar.getInstance();
                int currentYear = instance.get(Calendar.YEAR);
                int currentMonth = instance.get(Calendar.MONTH) + 1;
                String monthlabel = "";
                if (ReportQueryParams.getMonthLabel().equals(reportParams.time)) {
                    monthlabel = currentYear + "" + "-" + currentMonth + "";
                } else if (ReportQueryParams.getLastMonthLabel().equals(reportParams.time)) {
                    if (currentMonth == 1) {
                        currentYear--;
                        monthlabel = currentYear + "" + "-" + "12" + "";
                    } else {
                        monthlabel = currentYear + "" + "-" + (currentMonth - 1) + "";
                    }
                }

                // Sends the date type derived from the time label, the history-day value and the
                // month label.
                httpResult = api.fetchTrajectoryReport(reportParams.code, reportParams.toDateType(reportParams.time), reportParams.history_day, monthlabel);
                if (httpResult.isSuccess()) {
                    HttpResponse2 httpResponse = httpResult.response;
                    reportData.put("location_trajectory_report", httpResponse.getData());
                }

                // Fewer than two entries means one of the two requests failed; returning null
                // makes handleResult hide the current fragment.
                if (reportData.size() < 2) {
                    reportData.clear();
                    return null;
                }

                return reportData;
            }

            protected void handleResult(HashMap<String, Object> reportData) {
                // The base onPostExecute runs first; the updates run only for a non-null result,
                // and the loading progress is hidden in both cases.
                super.onPostExecute(reportData);
                if (reportData != null) {
                    if (barFragment != null && !barFragment.isDetached()) {
                        barFragment.updateData(reportData, reportParams);
                    }

                    // updateFragment runs before switchFragment, and switchFragment repeats it
                    // when the form is the visible fragment.
                    updateFragment();
                    switchFragment();
                } else {
                    hideCurrentFragment();
                }

                hideLoadingProgress();
            }

            @Override
            protected void onPreExecute() {
                // Avoids showing a second progress dialog when one is already on screen.
                if (!isLoadingProgressShowing()) {
                    showLoadingProgress("");
                }
            }
        };
    }

    @Override
    protected void switchFragment() {
        super.switchFragment();

        if (currentFragment == formFragment) {
            updateFragment();
        }
    }

    private void updateFragment() {
        if (formFragment != null && !formFragment.isDetached()) {
            // Expects the report entry to be a TrajectoryListReport; the form receives only its
            // table data, under "form_Data".
            TrajectoryListReport measureData = (TrajectoryListReport) reportData.get("location_trajectory_report");
            if (measureData != null) {
                HashMap<String, Object> realData = new HashMap<String, Object>();
                realData.put("form_Data", measureData.getTableData());
                // The fence type is set again here because the time selection may have changed
                // since the form fragment was created.
                if (formFragment instanceof LocationFenceFormFragment) {
                    if (reportParams.time == ReportQueryParams.getSelectDateLabel() || reportParams.time == ReportQueryParams.getYesterdayLabel()
                            || reportParams.time == ReportQueryParams.getTodayLabel()) {
                        ((LocationFenceFormFragment) formFragment).setFenceType(2);
                    } else {
                        ((LocationFenceFormFragment) formFragment).setFenceType(3);
                    }
                }
                formFragment.updateData(realData, reportParams);
            }
        }
    }
}
