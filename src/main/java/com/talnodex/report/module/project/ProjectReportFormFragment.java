/*
 * Shows a per-employee report as a frozen-pane table: a left list of names, a header row of six
 * column titles, and a content list of six cells per employee. updateData takes the employee list
 * from the passed map and pushes it into both adapters, which are created on the first non-empty
 * list and reused after that. The left and content lists copy each other's vertical position
 * through two shared flags, and the header and content scroll views copy each other's horizontal
 * offset. Tapping a name opens the contact screen only when the employee code passes the same
 * permission test that highlights the name.
 */
package com.talnodex.report.module.project;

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
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.mgm.R;
import com.talnodex.report.BaseReportFragment;
import com.talnodex.report.entity.ReportEmployee;
import com.talnodex.report.entity.ReportOverview;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.permission.GpsNumberUtils;
import com.talnodex.report.table.TableAdapter;
import com.talnodex.report.table.TableTitleAdapter;
import com.talnodex.report.view.ObservableHoriScrollView;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.FormatUtils;
import com.talnodex.widget.SolidColorDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectReportFormFragment extends BaseReportFragment {

    @BindView(R.id.corner) TextView corner;
    @BindView(R.id.topTitleScroll) ObservableHoriScrollView topTitleScroll;
    @BindView(R.id.lv_left_title) ListView lvLeftTitle;
    @BindView(R.id.lv_content) ListView lvContent;
    @BindView(R.id.ohsv_content) ObservableHoriScrollView ohsvContent;
    @BindView(R.id.ll_topTitle) LinearLayout llTopTitle;

    /**
     * contentSyncing lets the left list push its position to the content list, and titleSyncing
     * lets the content list push to the left list; both start false, so nothing is mirrored until
     * one list has been touched.
     */
    boolean contentSyncing = false;
    boolean titleSyncing = false;

    private Unbinder unbinder;
    private EmployeeTitleAdapter titleAdapter;
    private EmployeeContentAdapter contentAdapter;
    private List<ReportEmployee> employees;
    private ReportQueryParams reportFilter;
    private List<Map<String, String>> rows = null;

    /**
     * One column width in pixels, 100dp converted with the application context at construction; it
     * is shared by the header cells and the content adapter so that headers and cells line up.
     */
    private int columnWidth = DensityUtil.dip2px(SOSApplication.getAppContext(), 100f);

    @Override
    public void updateData(HashMap<String, Object> map, ReportQueryParams filter) {
        reportFilter = filter;
        // The overview is read from the "fragment_data" entry; if that entry is missing, the
        // tables keep their current rows while the new filter is still stored for the next
        // refresh.
        ReportOverview data = (ReportOverview) map.get("fragment_data");
        if (data != null) {
            employees = data.getEmployeeStatus();
            refreshTitleTable(employees);
            refreshContentTable(employees);
        }
    }


    /**
     * Creates the adapter only for a non-empty list, so an empty or null first result leaves
     * lvContent without an adapter; once an adapter exists, every later list, empty or not, goes
     * through update.
     */
    private void refreshContentTable(List<ReportEmployee> data) {
        if (!CollectionUtils.isEmpty(data)) {
            if (contentAdapter == null) {
                contentAdapter = new EmployeeContentAdapter(getContext(), data, reportFilter, columnWidth);
                lvContent.setAdapter(contentAdapter);
            } else {
                contentAdapter.update(data, reportFilter, columnWidth);
            }
        } else {
            if (contentAdapter != null) {
                contentAdapter.update(data, reportFilter, columnWidth);
            }
        }
    }

    /**
     * Follows the same lazy-creation rule as refreshContentTable, so both tables get their
     * adapters on the same updateData call.
     */
    private void refreshTitleTable(List<ReportEmployee> data) {
        if (!CollectionUtils.isEmpty(data)) {
            if (titleAdapter == null) {
                titleAdapter = new EmployeeTitleAdapter(getContext(), data);
                lvLeftTitle.setAdapter(titleAdapter);
            } else {
                titleAdapter.update(data);
            }
        } else {
            if (titleAdapter != null) {
                titleAdapter.update(data);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.visitsum_form, container, false);
        contentView.setBackgroundDrawable(new SolidColorDrawable(Color.WHITE));
        // Fills the @BindView fields through ProjectReportFormFragment_ViewBinding; the returned
        // Unbinder is kept so onDestroyView can clear them.
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header needs the bound corner and llTopTitle views, so it is built only after
        // binding, using the same columnWidth as the content cells.
        buildTopTitle(columnWidth);
        bindScrollSync(lvLeftTitle, lvContent, topTitleScroll, ohsvContent);
        // 点击人员查看联系人详情
        lvLeftTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                ReportEmployee item = (ReportEmployee) parent.getAdapter().getItem(position);
                String empCode = item.getEmployeeCode();
                // Uses the same three checks as EmployeeTitleAdapter.isContactAccessible, so only
                // highlighted names open the contact screen; a tap on a row that fails any check
                // does nothing.
                if (!TextUtils.isEmpty(empCode) && GpsNumberUtils.isNumeric(empCode)
                        && AuthorityManager.getInstance().checkAuthorized("F_CONTACT", "ACCESS", empCode)) {
                    ContactInfoActivity.startByUserCode(activity, empCode);
                }
            }
        });
    }

    private void buildTopTitle(int columnWidth) {
        corner.setText(StringResources.getString(R.string.renyuan));
        // These six headers are in the same order as the cells that EmployeeContentAdapter.fillRow
        // appends; changing one list without the other misaligns the columns.
        List<String> titles = new ArrayList<String>(Arrays.asList(
                StringResources.getString(R.string.quanburicheng),
                StringResources.getString(R.string.youjinzhan),
                StringResources.getString(R.string.baifang),
                StringResources.getString(R.string.renwu),
                StringResources.getString(R.string.huiyi),
                StringResources.getString(R.string.peixun)));
        // Clears any earlier header cells, so a repeat call starts from an empty row instead of
        // adding a second set.
        llTopTitle.removeAllViews();
        int size = titles.size();
        for (int i = 0; i < size; i++) {
            TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.table_textview_title, null);
            textView.setText(titles.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            llTopTitle.addView(textView, params);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // With the adapters nulled, the next refresh creates new ones and sets them on the new
        // ListViews; kept adapters would only get update calls while still attached to the
        // destroyed views.
        titleAdapter = null;
        contentAdapter = null;
    }

    private void bindScrollSync(final ListView lvLeftTitle,
                                final ListView lvContent,
                                final ObservableHoriScrollView ohsvTitle,
                                final ObservableHoriScrollView ohsvContent) {
        ohsvContent.setOnScrollListener(new ObservableHoriScrollView.OnHorizontalScrollListener() {
            @Override
            public void onScrollChanged(ObservableHoriScrollView scrollView, int x, int y, int oldx,
                                        int oldy) {
                ohsvTitle.scrollTo(x, y);
            }
        });
        ohsvTitle.setOnScrollListener(new ObservableHoriScrollView.OnHorizontalScrollListener() {
            @Override
            public void onScrollChanged(ObservableHoriScrollView scrollView, int x, int y, int oldx,
                                        int oldy) {
                ohsvContent.scrollTo(x, y);

            }
        });

        lvLeftTitle.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lvContent.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lvLeftTitle.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // A finger on the left list makes it the driver: it may push to the content list,
                // and the content list's own scroll callbacks stop pushing back, so the two never
                // set each other in turn. A fling leaves these flags as they are, so the content
                // keeps following until the list goes idle.
                if (i == SCROLL_STATE_TOUCH_SCROLL) {
                    titleSyncing = false;
                    contentSyncing = true;
                } else if (i == SCROLL_STATE_IDLE) {
                    // Once the left list stops, the content list may drive it again;
                    // contentSyncing stays true until the content list is touched.
                    titleSyncing = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                View _view = view.getChildAt(0);
                // The null check skips a list that has no visible rows.
                if (null != _view && contentSyncing) {
                    // Copies the first visible row index and that row's top offset, e.g. row 5
                    // scrolled up by 20 px gives setSelectionFromTop(5, -20), so partly scrolled
                    // rows line up pixel for pixel.
                    lvContent.setSelectionFromTop(firstVisibleItem, _view.getTop());
                }

            }

        });
        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Mirrors the left list's handler: touching the content list makes it the driver
                // and stops the left list from pushing back.
                if (i == SCROLL_STATE_TOUCH_SCROLL) {
                    contentSyncing = false;
                    titleSyncing = true;
                } else if (i == SCROLL_STATE_IDLE) {
                    contentSyncing = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                View _view = view.getChildAt(0);
                if (null != _view && titleSyncing) {
                    lvLeftTitle.setSelectionFromTop(firstVisibleItem, _view.getTop());
                }
            }
        });
    }


    /**
     * Supplies the left column: the text for each row and whether the row is highlighted, which
     * here means the employee's contact can be opened.
     */
    static class EmployeeTitleAdapter extends TableTitleAdapter {
        @Override
        public boolean isHighlighted(Object item) {
            return isContactAccessible((ReportEmployee) item);
        }

        @Override
        public CharSequence getTitle(Object item) {
            return getDisplayName((ReportEmployee) item);
        }

        public EmployeeTitleAdapter(Context context, @NonNull List<ReportEmployee> data) {
            super(context, data);
        }

        public CharSequence getDisplayName(ReportEmployee item) {
            String code = item.getEmployeeCode();
            // The summary row, with code "total", shows its schedule count after the name, e.g.
            // the name "All" with a count of 12 gives "All(12)".
            if ("total".equals(code)) {
                return item.getEmployeeName() + "(" + item.getScheduleCount() + ")";
            } else {
                return item.getEmployeeName();
            }
        }

        /**
         * Returns true only when the code is non-empty, numeric and authorized for F_CONTACT
         * ACCESS; the click handler in onViewCreated uses the same test.
         */
        public boolean isContactAccessible(ReportEmployee item) {
            String code = item.getEmployeeCode();
            if (!TextUtils.isEmpty(code) && GpsNumberUtils.isNumeric(code)
                    && AuthorityManager.getInstance().checkAuthorized("F_CONTACT", "ACCESS", code)) {
                return true;
            } else {
                return false;
            }
        }
    }

    static class EmployeeContentAdapter extends TableAdapter<ReportEmployee> {
        public EmployeeContentAdapter(Context context, @NonNull List<ReportEmployee> data, ReportQueryParams filter, int columnWidth) {
            super(context, data, filter, columnWidth);

        }

        /**
         * Appends exactly six cells in header order, so a cell's position in the list is its
         * column; each value is turned into a string and passed through FormatUtils.dashToZero
         * before it is added.
         */
        @Override
        public void fillRow(ReportEmployee item, List<String> row) {
            // 全部日程 有进展 拜访 任务 会议 培训
            String count = "" + item.getScheduleCount();
            count = FormatUtils.dashToZero(count);
            row.add(count);

            String rate = item.getReportedPercent() + "";
            rate = FormatUtils.dashToZero(rate);
            // The percent sign is appended after dashToZero, so that call only ever sees the bare
            // number.
            row.add(rate + "%");

            String visit = item.getVisit() + "";
            visit = FormatUtils.dashToZero(visit);
            row.add(visit);

            String workTask = item.getWorkTask() + "";
            workTask = FormatUtils.dashToZero(workTask);
            row.add(workTask);

            String meeting = item.getMeeting() + "";
            meeting = FormatUtils.dashToZero(meeting);
            row.add(meeting);

            String training = item.getTraining() + "";
            training = FormatUtils.dashToZero(training);
            row.add(training);
        }
    }
}
