/*
 * Shows an attendance report as a table in a CHTableView, with a header row of column titles and
 * one row per employee: a name cell followed by a horizontally scrolling set of value cells.
 * updateData is the entry point. It picks a column width, has buildTitles fill the header, and
 * then setupTable builds the name list and cell rows and installs a new SignFormTableAdapter. The
 * number of header views that renderTitles leaves behind becomes the adapter's column count, so
 * titles must be rendered before the table is set up. When config.time equals the today or
 * yesterday label, the table has a single date column of descriptions. Otherwise it has a fixed
 * block of count columns, six or eight depending on AttendanceLocationCheck, followed by one
 * column per date.
 */
package com.talnodex.report;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.AttendReport;
import com.talnodex.report.entity.ReportEmployee;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.permission.AttendanceLocationCheck;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtil;
import com.talnodex.widget.excelView.CHTableView;
import com.talnodex.widget.SolidColorDrawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SignFormFragment extends BaseReportFragment implements View.OnClickListener {

    /**
     * Set in onCreateView and used without a null check by updateData, renderTitles and the
     * adapter, so data must not arrive before the view exists.
     */
    private CHTableView table;
    private SignFormTableAdapter adapter;
    private ReportQueryParams reportConfig;

    @Override
    public void updateData(HashMap<String, Object> results, ReportQueryParams config) {
        // When CollectionUtils reports the result map empty, nothing changes; a map whose
        // "fragment_data" entry is absent also returns early and leaves the old table in place.
        if (!CollectionUtils.isEmpty(results)) {
            reportConfig = config;
            AttendReport singReport = (AttendReport) results.get("fragment_data");
            if (singReport == null) return;
            // Columns default to the pixel value DensityUtil.dpToPx gives for 100f. For today or
            // yesterday the one column instead spans the screen width less DateUtil.dpToPx(100f).
            int columnWidth = DensityUtil.dpToPx(getContext(), 100f);
            if (config.time.equals(ReportQueryParams.getTodayLabel()) || config.time.equals(ReportQueryParams.getYesterdayLabel())) {
                columnWidth = getContext().getResources().getDisplayMetrics().widthPixels - DateUtil.dpToPx(getContext(), 100f);
            }
            // The order matters: setupTable takes its column count from the header views that
            // buildTitles has just rendered. For example, 8 fixed titles plus 3 dates gives 11
            // cells per row.
            buildTitles(config, singReport, columnWidth);
            setupTable(config, singReport, columnWidth, table.getTitleLinerView().getChildCount());
        }
    }

    /**
     * Builds parallel lists in which title holds one name per employee and data holds that
     * employee's cells at the same index. A new adapter replaces any earlier one on each call, so
     * its row views are always sized for the current columnCount.
     */
    private void setupTable(ReportQueryParams config, AttendReport singReport, int columnWidth, int columnCount) {
        List<String> title = new ArrayList<String>();
        List<List<String>> data = new ArrayList<List<String>>();
        if (config.time.equals(ReportQueryParams.getTodayLabel()) || config.time.equals(ReportQueryParams.getYesterdayLabel())) {
            List<ReportEmployee> stateList = singReport.getEmployeeState();
            if (!CollectionUtils.isEmpty(stateList)) {
                for (ReportEmployee re : stateList) {
                    title.add(re.getEmployeeName());
                    List<String> list = new ArrayList<String>();
                    list.addAll(re.getDescs());
                    // Ensures each row has at least one cell, because the adapter reads cell 0 for
                    // the single date column even when an employee has no descriptions.
                    if (list.isEmpty()) list.add("-");
                    data.add(list);
                }
            }
        } else {
            // With a null employee list both lists stay empty and the table shows no rows.
            if (singReport.getEmployeeState() != null) {
                title = buildNames(singReport);
                data = buildRows(singReport);
            }
        }
        adapter = new SignFormTableAdapter(getContext(), title, data, columnCount, columnWidth);
        table.setAdapter(adapter);
    }

    /**
     * Cell order must match the titles from buildTitles for the same AttendanceLocationCheck
     * result: eight fixed cells when it is false, six when it is true, then one per entry of that
     * employee's dates list. Count values are turned into strings by concatenation and passed
     * through FormatUtils.dashToZero.
     */
    private List<List<String>> buildRows(AttendReport singleReport) {
        List<List<String>> data = new ArrayList<List<String>>();
        List<ReportEmployee> stateList = singleReport.getEmployeeState();
        for (ReportEmployee re : stateList) {
            List<String> columns = new ArrayList<String>();
            if (!AttendanceLocationCheck.isLocationAttendanceAllowed()) {
                columns.add(re.getWhiteMsg());
            }
            columns.add(FormatUtils.dashToZero("" + re.getNormal()));
            if ( !AttendanceLocationCheck.isLocationAttendanceAllowed()) {
                columns.add(FormatUtils.dashToZero("" + re.getLate()));
                columns.add(FormatUtils.dashToZero("" + re.getLeaveEarly()));
            }
            columns.add(FormatUtils.dashToZero("" + re.getAbsent()));
            columns.add(FormatUtils.dashToZero("" + re.getVacation()));
            columns.add(FormatUtils.dashToZero("" + re.getAccommodation()));
            if ( !AttendanceLocationCheck.isLocationAttendanceAllowed()) {
                columns.add(FormatUtils.dashToZero("" + re.getRest()));
            }
            // These are the last two fixed cells. A description longer than 6 characters is cut to
            // its first 6 plus "...", so "ABCDEFGHI" becomes "ABCDEF...", while a 6-character one
            // stays whole.
            if ( AttendanceLocationCheck.isLocationAttendanceAllowed()) {
                columns.add("" + re.getUnnormalType());
                String unnormalDesc = re.getUnnormalDesc();
                if (unnormalDesc != null && unnormalDesc.length() > 6) {
                    unnormalDesc = unnormalDesc.substring(0, 6) + "...";
                }
                columns.add(unnormalDesc);
            }
            // Adds one cell per date, pairing descs with dates by index; a date with no matching
            // entry gets "-". With 3 dates and 2 descs the cells are desc0, desc1 and "-". Each
            // entry passes through dashToZero and the same 6-character cut.
            List<String> dates = re.getDates();
            if (dates != null && dates.size() > 0) {
                int size = dates.size();
                for (int i = 0; i < size; i++) {
                    if (re.getDescs().size() > i) {
                        String desc = FormatUtils.dashToZero(re.getDescs().get(i));
                        if (desc != null && desc.length() > 6) desc = desc.substring(0, 6) + "...";
                        columns.add(desc);
                    } else {
                        columns.add("-");
                    }
                }
            }
            data.add(columns);
        }
        return data;
    }

    /**
     * Row labels in the same order as buildRows, one per employee; setupTable has already checked
     * that the list is not null.
     */
    private List<String> buildNames(AttendReport singleReport) {
        List<String> title = new ArrayList<String>();
        List<ReportEmployee> stateList = singleReport.getEmployeeState();
        for (ReportEmployee re : stateList) {
            title.add(re.getEmployeeName());
        }
        return title;
    }

    /**
     * For today or yesterday the header is a single title: the current date, or the date one day
     * back, formatted with the pattern from the report_trajectory_date_format string.
     */
    protected void buildTitles(ReportQueryParams config, AttendReport singleReport, int columnWidth) {
        List<String> title = new ArrayList<String>();
        if (config.time.equals(ReportQueryParams.getTodayLabel()) || config.time.equals(ReportQueryParams.getYesterdayLabel())) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat(StringResources.getString(com.talnodex.mgm.R.string.report_trajectory_date_format));
            if (config.time.equals(ReportQueryParams.getTodayLabel())) {
                title.add(sdf.format(cal.getTime()));
            } else {
                // Calendar.add adjusts the month and year when stepping back crosses their
                // boundary.
                cal.add(Calendar.DAY_OF_YEAR, -1);
                title.add(sdf.format(cal.getTime()));
            }
        } else {
            // This flag picks the six-title or the eight-title set. buildRows tests the same flag,
            // so its cells line up under these titles.
            if (AttendanceLocationCheck.isLocationAttendanceAllowed()) {
                //正常，缺勤，请假，出差，异常，异常描述
                title = new ArrayList<String>(Arrays.asList(StringResources.getString(com.talnodex.mgm.R.string.zhengchangchuqin_day),
                        StringResources.getString(com.talnodex.mgm.R.string.queqin_day),
                        StringResources.getString(com.talnodex.mgm.R.string.qingjia_day),
                        StringResources.getString(com.talnodex.mgm.R.string.chucha_day),
                        StringResources.getString(com.talnodex.mgm.R.string.exception_day),
                        StringResources.getString(com.talnodex.mgm.R.string.desc_of_attendence_exception)));
            } else {
                //白名单, 正常出勤, 迟到, 早退, 缺勤, 请假, 出差, 休息
                title = new ArrayList<String>(Arrays.asList(StringResources.getString(com.talnodex.mgm.R.string.baimingdan),
                        StringResources.getString(com.talnodex.mgm.R.string.zhengchangchuqin),
                        StringResources.getString(com.talnodex.mgm.R.string.chidao),
                        StringResources.getString(com.talnodex.mgm.R.string.zaotui),
                        StringResources.getString(com.talnodex.mgm.R.string.queqin),
                        StringResources.getString(com.talnodex.mgm.R.string.qingjia),
                        StringResources.getString(com.talnodex.mgm.R.string.chucha),
                        StringResources.getString(com.talnodex.mgm.R.string.xiuxi)));
            }
            // Date titles come from the first employee only, and each row's date cells are placed
            // under them by index.
            List<ReportEmployee> employeeStateList = singleReport.getEmployeeState();
            if (employeeStateList != null && employeeStateList.size() > 0) {
                List<String> dates = employeeStateList.get(0).getDates();
                if (dates != null && dates.size() > 0) {
                    for (String date : dates) {
                        title.add(date);
                    }
                }
            }
        }
        renderTitles(title, columnWidth);
    }

    /**
     * Clears the old header views first so that repeated updates do not stack. Each title gets a
     * TextView of the given width that fills the header height. The child count left here is what
     * updateData passes on as columnCount.
     */
    private void renderTitles(List<String> title, int columnWidth) {
        LinearLayout titleLayout = table.getTitleLinerView();
        titleLayout.removeAllViews();
        final int DATASIZE = title.size();
        for (int i = 0; i < DATASIZE; i++) {
            TextView tv = (TextView) LayoutInflater.from(getActivity())
                    .inflate(com.talnodex.mgm.R.layout.table_textview_title, null);
            tv.setText(title.get(i));
            titleLayout.addView(tv, new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the form layout, gives the CHTableView its header layout, and paints the root
        // white.
        View view = inflater.inflate(R.layout.signreport_form, container, false);
        table = (CHTableView) view.findViewById(R.id.myTable);
        table.initTable(R.layout.table_title_signreport);
        SolidColorDrawable solidColorDrawable = new SolidColorDrawable(Color.WHITE);
        view.setBackgroundDrawable(solidColorDrawable);
        return view;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Forwards the click to VdsAgent; nothing else here acts on it.
        VdsAgent.onClick(this, v);
        v.getId();
    }

    /**
     * Serves one row per entry of names, with rows holding the cell texts at the same index.
     * columnCount and columnWidth are fixed for the adapter's life, which is why setupTable builds
     * a new adapter on each update.
     */
    private class SignFormTableAdapter extends BaseAdapter {

        /**
         * 内容区域的名字
         */
        private List<String> names;

        /**
         * 内容区域的数值
         */
        private List<List<String>> rows;
        private int columnCount;
        private Context context;
        private int columnWidth;

        public SignFormTableAdapter(Context context, List<String> names, List<List<String>> rows, int columnCount, int columnWidth) {
            this.context = context;
            this.names = names;
            this.rows = rows;
            this.columnCount = columnCount;
            this.columnWidth = columnWidth;
        }

        @Override
        public int getCount() {
            // The row count comes from names, so rows must have at least as many entries.
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return getRowName(position);
        }

        /**
         * 获取每行的name
         */
        public String getRowName(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row gets columnCount content TextViews of width columnWidth. A recycled row
            // already has them, because every row view from this adapter is built with the same
            // count.
            LinearLayout scrollLayout;// 根据拖动的滚动条去变化
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.table_row_item_report_customer, null);
                scrollLayout = (LinearLayout) convertView.findViewById(R.id.ll_scroll);
                for (int i = 0; i < columnCount; i++) {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(
                            R.layout.table_textview_content, null);
                    scrollLayout.addView(tv, new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT));
                }
            } else {
                scrollLayout = (LinearLayout) convertView.findViewById(R.id.ll_scroll);
            }
            //填充row名字
            ((TextView) convertView.findViewById(R.id.item_title)).setText(names.get(position));
            // Even and odd rows alternate between the two report_form_bg colours. The colour is
            // reapplied on every bind because a recycled row may carry either one.
            if (position % 2 == 0) {
                scrollLayout.setBackgroundColor(getContext().getResources().getColor(R.color.report_form_bg_0));
            } else {
                scrollLayout.setBackgroundColor(getContext().getResources().getColor(R.color.report_form_bg_1));
            }
            //填充row内容
            for (int i = 0; i < columnCount; i++) {
                // Cell i shows rows[position][i], so each row list must hold at least columnCount
                // entries.
                TextView tv = (TextView) scrollLayout.getChildAt(i);
                tv.setText(rows.get(position).get(i));
            }
            // The row is passed to the table on every bind, including when a view is reused.
            table.attachScrollView(convertView);
            return convertView;
        }


    }
}
