/*
 * Collects employee codes from report employees and opens the Duang send screen with them. Both
 * overloads cast the given context to Activity, so callers must pass an Activity or the cast
 * throws ClassCastException.
 */
package com.talnodex.report;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.talnodex.duang.DuangSendActivity;
import com.talnodex.report.entity.ReportEmployee;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.util.ImageSaver;

import java.util.ArrayList;
import java.util.List;

public class ReportDuangHelper {

    public static void sendToDuang(Context context, List<ReportEmployee> reportEmployees) {
        // A null or empty employee list still opens the send screen, just with an empty code list.
        ArrayList<String> employeeCodes = new ArrayList<String>();
        if (reportEmployees != null && reportEmployees.size() > 0) {
            for (ReportEmployee reportEmployee : reportEmployees) {
                // One code is added per employee in list order, so duplicate employees give
                // duplicate codes.
                employeeCodes.add(reportEmployee.getEmployeeCode());
            }
        }
        DuangSendActivity.startWithCodes((Activity) context, employeeCodes);
    }

    public static void sendToDuang(Context context, ArrayList<String> employeeCodes) {
        DuangSendActivity.startWithCodes((Activity) context, employeeCodes);
    }

    public static void initActivity(View rootView, Activity activity, ReportQueryParams queryParams) {
        ImageSaver.init(activity);
    }

}
