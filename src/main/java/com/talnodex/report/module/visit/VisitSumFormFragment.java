/*
 * Shows visit figures as a frozen-pane table: a left list of names, a top row of seven column
 * titles and a content grid, with Summary and Detail tabs over two row sets. updateData copies
 * "TABLE_DATA_I" into summaryRows and "TABLE_DATA_II" into detailRows, then refreshes both
 * adapters from the set selectedTab marks. Tab clicks switch sets without new data. syncScrolling
 * mirrors horizontal scrolling between the title row and the grid, and vertical scrolling between
 * the name list and the grid. ButterKnife binds the views in onCreateView and releases them in
 * onDestroyView, which also drops the adapters.
 */
package com.talnodex.report.module.visit;

import android.content.Context;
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

import com.talnodex.StringResources;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.entity.VisitReport;
import com.talnodex.mgm.R;
import com.talnodex.report.BaseReportFragment;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.table.TableAdapter;
import com.talnodex.report.table.TableTitleAdapter;
import com.talnodex.report.view.ObservableHoriScrollView;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.widget.SolidColorDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class VisitSumFormFragment extends BaseReportFragment implements View.OnClickListener {

    @BindView(R.id.visitDetail) TextView visitDetail;
    @BindView(R.id.visitSummary) TextView visitSummary;

    @BindView(R.id.corner) TextView corner;
    @BindView(R.id.topTitleScroll) ObservableHoriScrollView topTitleScroll;
    @BindView(R.id.lv_left_title) ListView lvLeftTitle;
    @BindView(R.id.lv_content) ListView lvContent;
    @BindView(R.id.ohsv_content) ObservableHoriScrollView ohsvContent;
    @BindView(R.id.ll_topTitle) LinearLayout llTopTitle;
    @BindView(R.id.ll_bottom) LinearLayout llBottom;

    private Unbinder unbinder;

    /**
     * Both row sets are kept between updates so a tab switch can redisplay them without another
     * query.
     */
    List<VisitReport.EmployeeVisitRow> summaryRows = new ArrayList<>();//汇总表格数据源
    List<VisitReport.EmployeeVisitRow> detailRows = new ArrayList<>();//明细表格数据源
    /**
     * 100 dp is converted to pixels once, when the field is initialised. The same width is used
     * for each title cell and each content column, which keeps the headers aligned with the grid.
     */
    private int columnWidth = DensityUtil.dipToPx(SOSApplication.getAppContext(), 100);//各个表格列宽
    private ReportQueryParams reportParams;

    private LeftTitleAdapter leftTitleAdapter;
    private ContentTableAdapter contentAdapter;

    /**
     * 0 selects the summary rows and 1 the detail rows. Both updateData and onClick read it to
     * pick which set to show.
     */
    private int selectedTab = 0;

    /**
     * These flags decide which vertical list copies its position to the other. Both start false,
     * so neither list follows the other until a touch scroll sets them.
     */
    boolean leftDriving = false;
    boolean contentDriving = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.commonreport_form_v3, parent, false);
        // The returned Unbinder is kept so onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this, mainView);
        mainView.setBackgroundDrawable(new SolidColorDrawable(0xFFFFFFFF));

        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        syncScrolling(lvLeftTitle, lvContent, topTitleScroll, ohsvContent);
        lvLeftTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A name row opens the contact screen only for type "1" rows whose code passes the
                // F_CONTACT ACCESS check. This is the same test LeftTitleAdapter uses to highlight
                // rows.
                VisitReport.EmployeeVisitRow item = (VisitReport.EmployeeVisitRow) parent.getAdapter().getItem(position);
                if (TextUtils.equals(item.getType(), "1")
                        && AuthorityManager.getInstance().checkAuthorized("F_CONTACT", "ACCESS", item.getCode())) {
                    ContactInfoActivity.startByUserCode(VisitSumFormFragment.this.activity, item.getCode());
                }
            }
        });
        fillTopTitles(columnWidth);
        llBottom.setVisibility(View.VISIBLE);
        visitSummary.setOnClickListener(this);
        visitDetail.setOnClickListener(this);
        // The summary tab starts selected, matching the initial selectedTab of 0.
        visitSummary.setSelected(true);
    }

    /**
     * Builds the seven header cells in the order ContentTableAdapter.fillRow appends its values.
     * Adding, removing or reordering a column means changing both places, or headers and data will
     * no longer line up.
     */
    private void fillTopTitles(int columnWidth) {
        corner.setText(StringResources.getString(R.string.bumenrenyuan));
        List<String> titles = new ArrayList<String>(Arrays.asList(
                StringResources.getString(R.string.rirenjunbaifang),
                StringResources.getString(R.string.jihuazongshu),
                StringResources.getString(R.string.baifangzongshu),
                StringResources.getString(R.string.jihuaneibaifang),
                StringResources.getString(R.string.linshibaifang),
                StringResources.getString(R.string.jihuawanchenglu_),
                StringResources.getString(R.string.gongzuorishu)
        ));

        // Existing header cells are removed first, so calling this again does not append a second
        // set.
        llTopTitle.removeAllViews();
        int size = titles.size();
        for (int i = 0; i < size; i++) {
            TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.table_textview_title, null);
            textView.setText(titles.get(i));
            // Each title gets the fixed column width used for the content cells, and the full
            // height of the header row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            llTopTitle.addView(textView, params);
        }
    }

    private void syncScrolling(final ListView leftList, final ListView contentList,
                               final ObservableHoriScrollView topScroll, final ObservableHoriScrollView contentScroll) {

        //内容表格滚动
        contentScroll.setOnScrollListener(new ObservableHoriScrollView.OnHorizontalScrollListener() {
            @Override
            public void onScrollChanged(ObservableHoriScrollView scrollView, int x, int y, int oldX, int oldY) {
                // Horizontal scrolling is mirrored both ways directly, with none of the driving
                // flags the vertical lists use.
                topScroll.scrollTo(x, y);
            }
        });
        //顶部标题
        topScroll.setOnScrollListener(new ObservableHoriScrollView.OnHorizontalScrollListener() {
            @Override
            public void onScrollChanged(ObservableHoriScrollView scrollView, int x, int y, int oldX, int oldY) {
                contentScroll.scrollTo(x, y);
            }
        });

        // Edge overscroll is turned off on both vertical lists.
        leftList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        contentList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        leftList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // A touch scroll on the name list makes it the driver and stops the grid from
                // steering back. When the scroll goes idle, contentDriving is set true while
                // leftDriving stays true, so both lists mirror each other until the next touch
                // picks a single driver.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    contentDriving = false;
                    leftDriving = true;
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //滚动停止后恢复内容表格的联动
                    contentDriving = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The first visible child's top is its pixel offset. For example, if row 5 is
                // first and scrolled 20 px up, top is -20 and the grid places its row 5 at -20.
                // This keeps rows aligned only while both lists use equal row heights.
                View c = view.getChildAt(0);
                if (c != null && leftDriving) {
                    int top = c.getTop();
                    // Moving the grid fires the grid's own onScroll. Its contentDriving is false
                    // during a left touch, so that call does not push back.
                    contentList.setSelectionFromTop(firstVisibleItem, top);
                }
            }
        });

        contentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // This is the mirror of the name list's logic: touching the grid makes it the
                // driver, and going idle re-enables following from the name list.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    contentDriving = true;
                    leftDriving = false;
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //滚动停止后恢复左侧表格的联动
                    leftDriving = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View c = view.getChildAt(0);
                if (c != null && contentDriving) {
                    int top = c.getTop();
                    leftList.setSelectionFromTop(firstVisibleItem, top);
                }
            }
        });
    }

    @Override
    public void updateData(HashMap<String, Object> map, ReportQueryParams params) {
        // The params are stored so adapters created later, on a tab switch, are built with the
        // latest query settings.
        reportParams = params;
        //获取页面报表数据源
        ArrayList<VisitReport.EmployeeVisitRow> summaryData = (ArrayList<VisitReport.EmployeeVisitRow>) map.get("TABLE_DATA_I");
        ArrayList<VisitReport.EmployeeVisitRow> detailData = (ArrayList<VisitReport.EmployeeVisitRow>) map.get("TABLE_DATA_II");

        // The lists are cleared before refilling, so a missing key leaves that set empty rather
        // than holding the previous update's rows.
        summaryRows.clear();
        detailRows.clear();
        if (summaryData != null) summaryRows.addAll(summaryData);
        if (detailData != null) detailRows.addAll(detailData);

        //按当前选中的标签刷新
        if (selectedTab == 0) {
            refreshLeftTitle(summaryRows);
            refreshContent(summaryRows);
        } else {
            refreshLeftTitle(detailRows);
            refreshContent(detailRows);
        }

    }

    private void refreshContent(List<VisitReport.EmployeeVisitRow> rows) {
        // An adapter is created only when the first non-empty row set arrives, and later calls
        // update it in place. Empty rows before any adapter exists leave the grid without an
        // adapter, while empty rows afterwards update it to show nothing.
        if (!CollectionUtils.isEmpty(rows)) {
            if (contentAdapter == null) {
                contentAdapter = new ContentTableAdapter(getContext(), rows, reportParams, columnWidth);
                lvContent.setAdapter(contentAdapter);
            } else {
                contentAdapter.update(rows, reportParams, columnWidth);
            }
        } else {
            if (contentAdapter != null) {
                contentAdapter.update(rows, reportParams, columnWidth);
            }
        }
    }

    private void refreshLeftTitle(List<VisitReport.EmployeeVisitRow> rows) {
        // Uses the same create-once, then update rule as refreshContent, so the name list and the
        // grid always show the same row set.
        if (!CollectionUtils.isEmpty(rows)) {
            if (leftTitleAdapter == null) {
                leftTitleAdapter = new LeftTitleAdapter(getContext(), rows);
                lvLeftTitle.setAdapter(leftTitleAdapter);
            } else {
                leftTitleAdapter.update(rows);
            }
        } else {
            if (leftTitleAdapter != null) {
                leftTitleAdapter.update(rows);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each tab changes the selected state of both buttons, records selectedTab for later
        // updates, and reloads both lists from the stored rows.
        if (id == R.id.visitSummary) {//拜访汇总
            visitDetail.setSelected(false);
            visitSummary.setSelected(true);
            selectedTab = 0;
            refreshLeftTitle(summaryRows);
            refreshContent(summaryRows);
        } else if (id == R.id.visitDetail) {//拜访明细
            visitDetail.setSelected(true);
            visitSummary.setSelected(false);
            selectedTab = 1;
            refreshLeftTitle(detailRows);
            refreshContent(detailRows);
        }
    }

    /**
     * Supplies the grid cells for one row as seven strings in header order. The plan-finish rate
     * gets "%" appended, and the other values are added as returned.
     */
    static class ContentTableAdapter extends TableAdapter<VisitReport.EmployeeVisitRow> {

        public ContentTableAdapter(Context context, @NonNull List<VisitReport.EmployeeVisitRow> data,
                                   ReportQueryParams params, int columnWidth) {
            super(context, data, params, columnWidth);
        }

        @Override
        public void fillRow(VisitReport.EmployeeVisitRow item, List<String> rowData) {
            rowData.add(item.getEmployeeDayAvgCount());
            rowData.add(item.getTotalPlanCount());
            rowData.add(item.getTotalVisitCount());
            rowData.add(item.getPlanVisitCount());
            rowData.add(item.getTempVisitCount());
            rowData.add(item.getPlanFinishPercent() + "%"); // 计划完成率 后面又加%
            rowData.add(item.getWorkDayCount());
        }

    }


    /**
     * 左侧表格
     */
    static class LeftTitleAdapter extends TableTitleAdapter {

        public LeftTitleAdapter(Context context, @NonNull List<VisitReport.EmployeeVisitRow> data) {
            super(context, data);
        }

        @Override
        public boolean isHighlighted(Object item) {
            // Highlights exactly the rows whose click opens the contact screen.
            return isContactAccessible((VisitReport.EmployeeVisitRow) item);
        }

        @Override
        public CharSequence getTitle(Object item) {
            return getNameText((VisitReport.EmployeeVisitRow) item);
        }

        public CharSequence getNameText(VisitReport.EmployeeVisitRow item) {
            return item.getName();
        }

        /**
         * Both conditions must hold: the row type must equal "1", and the current user must hold
         * F_CONTACT ACCESS for the row's code.
         */
        public boolean isContactAccessible(VisitReport.EmployeeVisitRow item){
            return TextUtils.equals(item.getType(), "1")
                    && AuthorityManager.getInstance().checkAuthorized("F_CONTACT", "ACCESS", item.getCode());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Adapters are nulled along with the bound views, so after the view is recreated the next
        // refresh creates fresh adapters and attaches them to the new lists.
        unbinder.unbind();
        contentAdapter = null;
        leftTitleAdapter = null;
    }
}
