/*
 * Fetches one employee's attendance detail for a month on a background task and keeps the result
 * for the view to read. loadAttendDetail checks the employee, posts message 2 to the inherited
 * mHandler, turns the month timestamp into a month string and hands an AttendDetailTask to
 * executeWithCallback. The task queries the report URL and sorts the days. DetailCallback then
 * stores the report in attendDetail and posts message 1, after which getAttendDetail returns it.
 */
package com.talnodex.report.module.sign;

import android.text.TextUtils;

import com.talnodex.base.task.AsyncTaskRunner;
import com.talnodex.base.task.ResultCallback;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.report.entity.AttendanceDetail;
import com.talnodex.report.entity.AttendanceDetailReport;
import com.talnodex.report.entity.ReportEmployee;
import com.talnodex.util.json.JsonObjectWrapper;
import com.talnodex.util.http.HttpHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class AttendDetailPresenter extends AsyncTaskRunner{
    public AttendanceDetailReport attendDetail;

    public AttendDetailPresenter(BaseView baseView) {
        super(baseView);
    }

    public AttendanceDetailReport getAttendDetail() {
        return attendDetail;
    }

    public void loadAttendDetail(ReportEmployee employee,long monthTime){
        // A null employee, or one with an empty code, returns at once, so neither handler message
        // is sent and attendDetail keeps its previous value.
        if (employee==null||TextUtils.isEmpty(employee.getEmployeeCode())){
            return;
        }
        mHandler.sendEmptyMessage(2);
        // The yyyy-MM pattern uses the device's default time zone, so a timestamp near a month
        // boundary can fall in the neighbouring month.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        String monthStr=formatter.format(new Date(monthTime));
        AttendDetailTask detailTask = new AttendDetailTask(employee,monthStr);
        executeWithCallback(detailTask, new DetailCallback(this));
    }

    class DetailCallback implements ResultCallback<AttendanceDetailReport>{
        public WeakReference<AttendDetailPresenter> presenter;

        public DetailCallback(AttendDetailPresenter presenter) {
            this.presenter=new WeakReference<>(presenter);
        }

        @Override
        public void onResult(AttendanceDetailReport result) {
            AttendDetailPresenter p = presenter.get();
            // The result is stored even when it is null, which happens when fetchDetail fails, and
            // message 1 is posted either way.
            if (p!=null){
                p.attendDetail=result;
                mHandler.sendEmptyMessage(1);
            }
        }
    }

    class AttendDetailTask implements Callable<AttendanceDetailReport>{
        private ReportEmployee employee;
        private String month;

        public AttendDetailTask(ReportEmployee employee, String month) {
            this.employee = employee;
            this.month = month;
        }

        @Override
        public AttendanceDetailReport call() {
            return fetchDetail();
        }

        public AttendanceDetailReport fetchDetail(){
            //获取一个月详细信息
            AttendanceDetailReport report = null;
            String employeeCode = employee.getEmployeeCode();
            try {
                JsonObjectWrapper jsonObjectWrapper = new JsonObjectWrapper();
                jsonObjectWrapper.put("type", (Object) "attendDetail");
                jsonObjectWrapper.put("employeeCode", (Object) employeeCode);
                jsonObjectWrapper.put("month", (Object) month);
                String url = ApiUrls.getReportUrl();
                RequestParams requestParams = new RequestParams();
                //json string
                String userStr = jsonObjectWrapper.toString();
                requestParams.put("userStr", userStr);
                // The JSON payload is appended, URL-encoded, as the single userStr query
                // parameter.
                String urlWithQueryString = AsyncHttpClient.getUrlWithQueryString(true, url, requestParams);
                report = HttpHelper.requestObject(null, urlWithQueryString, "report_visit", AttendanceDetailReport.class, true);
                List<AttendanceDetail> arrayList = report.getDetail();
                // Days are ordered by AttendanceDetail's own compareTo. A null report or null
                // detail list throws here; the catch prints it, and the method returns whatever
                // report holds at that point: null, or an unsorted report.
                Collections.sort(arrayList);
                report.setDetail(arrayList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return report;
        }
    }


}
