/*
 * Shows the same attendance report as a frozen-pane table built from separate views: a header
 * strip of titles, a ListView of employee names on the left, and a ListView of cell rows inside a
 * horizontal scroll view. bindScrollSync keeps the header in step with the cells horizontally and
 * the two lists in step vertically. It uses the shared leftScrollActive and rightScrollActive
 * flags to decide which list leads. updateData sets a column width, renders the header, and feeds
 * the employee list to a name adapter and a content adapter, which are created on first use and
 * updated afterwards. Tapping a permitted name opens contact details, and onDestroyView unbinds
 * the views and drops both adapters.
 */
package com.talnodex.report;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.AttendReport;
import com.talnodex.report.entity.ReportEmployee;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.table.TableAdapter;
import com.talnodex.report.table.TableTitleAdapter;
import com.talnodex.report.permission.AttendanceLocationCheck;
import com.talnodex.report.permission.GpsNumberUtils;
import com.talnodex.report.view.ObservableHoriScrollView;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtil;
import com.talnodex.widget.SolidColorDrawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * @see SignFormFragment
 */
public class SignFormFragmentX extends BaseReportFragment {
    /**
     * Returned by ButterKnife.bind in onCreateView; unbinding clears the bound view fields.
     */
    private Unbinder unbinder;
    @BindView(R.id.corner) TextView corner;
    @BindView(R.id.topTitleScroll) ObservableHoriScrollView topTitleScroll;
    @BindView(R.id.ll_topTitle) LinearLayout llTopTitle;
    @BindView(R.id.lv_left_title) ListView lvLeftTitle;
    @BindView(R.id.lv_content) ListView lvContent;
    @BindView(R.id.ohsv_content) ObservableHoriScrollView ohsvContent;
    /**
     * These flags record which list currently drives the other vertically. Both start false, so no
     * vertical mirroring happens until one list has been touch-scrolled.
     */
    boolean leftScrollActive = false, rightScrollActive = false;


    /**
     * Null until the first non-empty update for the current view; onDestroyView resets both to
     * null.
     */
    private SignFormNameAdapter leftAdapter;
    private SignFormContentAdapter contentAdapter;
    private ReportQueryParams reportConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.commonreport_form_v3, container, false);
        SolidColorDrawable solidColorDrawable = new SolidColorDrawable(Color.WHITE);
        view.setBackgroundDrawable(solidColorDrawable);
        // Binding must happen here, before onViewCreated, because that method uses the bound lists
        // and scroll views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scroll syncing is wired once per view, after binding has filled every field it uses.
        bindScrollSync(lvLeftTitle, lvContent, topTitleScroll, ohsvContent);
        //联系人详情
        lvLeftTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);
                // The item is cast straight to ReportEmployee, which relies on the left list's
                // adapter holding the employees given to SignFormNameAdapter.
                ReportEmployee employee = (ReportEmployee) adapterView.getAdapter().getItem(i);
                // Only non-empty numeric employee codes with F_CONTACT ACCESS open contact
                // details; anything else ignores the click. isHighlighted applies the same rule and
                // must stay in step with this one.
                if (!TextUtils.isEmpty(employee.getEmployeeCode()) && GpsNumberUtils.isNumeric(employee.getEmployeeCode())) {
                    boolean has = AuthorityManager.getInstance().checkAuthorized("F_CONTACT", "ACCESS", employee.getEmployeeCode());
                    if (has) {
                        // The activity field inherited from the base fragment serves as the
                        // launching context.
                        ContactInfoActivity.startByUserCode(SignFormFragmentX.this.activity, employee.getEmployeeCode());
                    }
                }
            }
        });
    }


    /**
     * 同步水平/垂直方向的滚动
     * 水平方向： 标题#1 <=> 内容
     * 垂直方向： 左边的联系人[ListView] <=> 内容 [ListView]
     */
    private void bindScrollSync(ListView leftList, ListView contentList, ObservableHoriScrollView topTitleScroll
            , ObservableHoriScrollView contentScroll) {
        //水平同步
        contentScroll.setOnScrollListener(new ObservableHoriScrollView.OnHorizontalScrollListener() {
            @Override
            public void onScrollChanged(ObservableHoriScrollView scrollView, int x, int y, int oldx, int oldy) {
                topTitleScroll.scrollTo(x, y);
            }
        });
        // Both directions are wired, so dragging either the header or the cells moves the other.
        topTitleScroll.setOnScrollListener(new ObservableHoriScrollView.OnHorizontalScrollListener() {
            @Override
            public void onScrollChanged(ObservableHoriScrollView scrollView, int x, int y, int oldx, int oldy) {
                contentScroll.scrollTo(x, y);
            }
        });

        //垂直同步
        leftList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        contentList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        leftList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // A touch drag on the left list makes it the leader, and the content list stops
                // mirroring back. When the left list comes to rest, the content list may lead
                // again. leftScrollActive stays true, so until the content list is touched both
                // lists can drive.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    rightScrollActive = false;
                    leftScrollActive = true;
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    rightScrollActive = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // 就位
                View c = absListView.getChildAt(0);
                // The leader's first visible position and that child's top offset are copied. If
                // position 5 is scrolled 20 px off the top, the other list is set to position 5
                // with the same -20 offset.
                if (c != null && leftScrollActive) {
                    contentList.setSelectionFromTop(i, c.getTop());
                }
            }
        });
        contentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // This mirrors the left list's rule: touching the content list makes it the
                // leader, and when it idles the left list may lead again.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    leftScrollActive = false;
                    rightScrollActive = true;
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    leftScrollActive = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // 就位
                View c = absListView.getChildAt(0);
                // Same alignment in the other direction, applied only while rightScrollActive is
                // set.
                if (c != null && rightScrollActive) {
                    leftList.setSelectionFromTop(i, c.getTop());
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) unbinder.unbind();
        // The adapters are dropped along with the views because updateLeftTitles and updateContent
        // call setAdapter only when their adapter is null. Keeping the old adapters would leave a
        // recreated view's ListViews without any.
        leftAdapter = null;
        contentAdapter = null;
    }

    @Override
    public void updateData(HashMap<String, Object> result, ReportQueryParams config) {
        // Same entry rules as the table version: an empty map, or a missing "fragment_data" entry,
        // leaves the screen unchanged.
        if (!CollectionUtils.isEmpty(result)) {
            reportConfig = config;
            AttendReport report = (AttendReport) result.get("fragment_data");
            if (report == null) return;

            // Columns default to DensityUtil.dpToPx(100f) pixels. For today or yesterday the
            // single column takes the screen width less DateUtil.dpToPx(100f).
            int columnWidth = DensityUtil.dpToPx(getContext(), 100f);
            if (config.time.equals(ReportQueryParams.getTodayLabel()) || config.time.equals(ReportQueryParams.getYesterdayLabel())) {
                columnWidth = getContext().getResources().getDisplayMetrics().widthPixels - DateUtil.dpToPx(getContext(), 100f);
            }
            // The header is built first, then the names, then the cells. The content adapter
            // receives the same width, so its cells can line up under the header views.
            buildTitles(config, report, columnWidth);
            updateLeftTitles(report.getEmployeeState());
            updateContent(config, report.getEmployeeState(), columnWidth);
        }
    }

    /**
     * The adapter is created once per view and refreshed afterwards. An empty or null list is passed on
     * only when an adapter already exists, otherwise nothing is set.
     */
    private void updateLeftTitles(List<ReportEmployee> list) {
        if (!CollectionUtils.isEmpty(list)) {
            if (leftAdapter == null) {
                leftAdapter = new SignFormNameAdapter(getContext(), list);
                lvLeftTitle.setAdapter(leftAdapter);
            } else {
                leftAdapter.update(list);
            }
        } else {
            if (leftAdapter != null) {
                leftAdapter.update(list);
            }
        }
    }

    /**
     * Follows the same create-once, update-after rule as updateLeftTitles, also passing the
     * current config and width to an existing adapter along with the list.
     */
    private void updateContent(ReportQueryParams config, List<ReportEmployee> list, int columnWidth) {
        if (!CollectionUtils.isEmpty(list)) {
            if (contentAdapter == null) {
                contentAdapter = new SignFormContentAdapter(getContext(), list, config, columnWidth);
                lvContent.setAdapter(contentAdapter);
            } else {
                contentAdapter.update(list, config, columnWidth);
            }
        } else {
            if (contentAdapter != null) {
                contentAdapter.update(list, config, columnWidth);
            }
        }
    }

    /**
     * 设置表头的字段
     * 表头不同，个人明细的内容也不同
     */
    protected void buildTitles(ReportQueryParams config, AttendReport singleReport, int columnWidth) {
        List<String> title = new ArrayList<String>();
        // Today or yesterday gives a single title: the current date, or one day back, in the
        // report_trajectory_date_format pattern. fillRow uses the same test to emit the
        // description cells.
        if (config.time.equals(ReportQueryParams.getTodayLabel()) || config.time.equals(ReportQueryParams.getYesterdayLabel())) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat(StringResources.getString(com.talnodex.mgm.R.string.report_trajectory_date_format));
            if (config.time.equals(ReportQueryParams.getTodayLabel())) {
                title.add(sdf.format(cal.getTime()));
            } else {
                cal.add(Calendar.DAY_OF_YEAR, -1);
                title.add(sdf.format(cal.getTime()));
            }
        } else {
            // Six titles when the flag is true and eight when it is false. fillRow checks the same
            // flag, so each cell falls under its title.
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
            // Date titles come from the first employee's list only, and fillRow adds each row's
            // date cells under them by index.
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
     * 给标题赋值
     *
     * @param title       列标题
     * @param columnWidth 列宽度
     */
    private void renderTitles(List<String> title, int columnWidth) {
        // Clears the previous titles so that repeated updates replace the header rather than
        // append to it.
        llTopTitle.removeAllViews();
        final int DATASIZE = title.size();
        for (int i = 0; i < DATASIZE; i++) {
            TextView tv = (TextView) LayoutInflater.from(getActivity())
                    .inflate(com.talnodex.mgm.R.layout.table_textview_title, null);
            tv.setText(title.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            llTopTitle.addView(tv, params);
        }
    }


    /**
     * 联系人名称
     */
    static class SignFormNameAdapter extends TableTitleAdapter<ReportEmployee> {

        public SignFormNameAdapter(Context context, @NonNull List<ReportEmployee> data) {
            super(context, data);
        }

        @Override
        public CharSequence getTitle(ReportEmployee employee) {
            return employee.getEmployeeName();
        }

        /**
         * Applies the same rule as the click listener, so a name is highlighted exactly when
         * tapping it opens contact details.
         */
        @Override
        public boolean isHighlighted(ReportEmployee employee) {
            return (!TextUtils.isEmpty(employee.getEmployeeCode()) && GpsNumberUtils.isNumeric(employee.getEmployeeCode()))
                    && AuthorityManager.getInstance().checkAuthorized("F_CONTACT", "ACCESS",
                    employee.getEmployeeCode());
        }
    }

    /**
     * 明细数据
     */
    static class SignFormContentAdapter extends TableAdapter<ReportEmployee> {

        public SignFormContentAdapter(Context context, @NonNull List<ReportEmployee> data,
                                      ReportQueryParams config, int columnWidth) {
            super(context, data, config, columnWidth);
        }

        /**
         * Appends this employee's cells to columns. Today or yesterday copies every descs entry as
         * is and adds no cell when the list is empty. Otherwise it adds eight fixed cells when
         * location attendance is not allowed and six when it is, then one cell per date.
         */
        @Override
        public void fillRow(ReportEmployee re, List<String> columns) {
            if (module.time.equals(ReportQueryParams.getTodayLabel()) || module.time.equals(ReportQueryParams.getYesterdayLabel())) {
                columns.addAll(re.getDescs());
            } else {
                if (!AttendanceLocationCheck.isLocationAttendanceAllowed()) {
                    columns.add(re.getWhiteMsg());
                }
                columns.add(FormatUtils.dashToZero("" + re.getNormal()));
                if (!AttendanceLocationCheck.isLocationAttendanceAllowed()) {
                    columns.add(FormatUtils.dashToZero("" + re.getLate()));
                    columns.add(FormatUtils.dashToZero("" + re.getLeaveEarly()));
                }
                columns.add(FormatUtils.dashToZero("" + re.getAbsent()));
                columns.add(FormatUtils.dashToZero("" + re.getVacation()));
                columns.add(FormatUtils.dashToZero("" + re.getAccommodation()));
                if (!AttendanceLocationCheck.isLocationAttendanceAllowed()) {
                    columns.add(FormatUtils.dashToZero("" + re.getRest()));
                }
                if (AttendanceLocationCheck.isLocationAttendanceAllowed()) {
                    columns.add("" + re.getUnnormalType());
                    String unnormalDesc = re.getUnnormalDesc();
                    // Descriptions over 6 characters keep their first 6 and gain a single "…"
                    // character, so "ABCDEFGH" becomes "ABCDEF…".
                    if (unnormalDesc != null && unnormalDesc.length() > 6) {
                        unnormalDesc = unnormalDesc.substring(0, 6) + "…";
                    }
                    columns.add(unnormalDesc);
                }
                List<String> dates = re.getDates();
                if (dates != null && dates.size() > 0) {
                    int size = dates.size();
                    for (int i = 0; i < size; i++) {
                        // descs is paired with dates by index, and missing entries become "-". For
                        // example, 4 dates and 1 desc give desc0 followed by three "-" cells.
                        if (re.getDescs().size() > i) {
                            String desc = FormatUtils.dashToZero(re.getDescs().get(i));
                            if (desc != null && desc.length() > 6) desc = desc.substring(0, 6) + "…";
                            columns.add(desc);
                        } else {
                            columns.add("-");
                        }
                    }
                }
            }
        }
    }

}
