/*
 * Shows the location-fence report as a frozen-pane table: a fixed left column of employee names, a
 * header row of column titles and a grid of cells that scrolls both ways. updateData builds the
 * header titles, the cell text and the per-cell colours on a pooled worker thread, with the layout
 * chosen by fenceType, and posts them to messageHandler. That handler fills the header row and the
 * two list adapters. bindScrollSync keeps the name list level with the grid rows and the header
 * level with the grid columns. Tapping a name opens a day trajectory, a contact page or a month
 * trajectory, chosen by the filter's time label and the fence type.
 */
package com.talnodex.report.module.location;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.talnodex.base.ThreadPools;
import com.talnodex.mgm.R;
import com.talnodex.report.BaseReportFragment;
import com.talnodex.report.entity.ReportAttendRecord;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.permission.GpsNumberUtils;
import com.talnodex.report.table.TableAdapter;
import com.talnodex.report.table.TableTitleAdapter;
import com.talnodex.report.view.ObservableHoriScrollView;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.DensityUtils;
import com.talnodex.widget.SolidColorDrawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class LocationFenceFormFragment extends BaseReportFragment {

    /**
     * Built on the first non-empty result and reused after that; onDestroyView sets it back to
     * null.
     */
    private LeftTitleAdapter leftAdapter;

    @BindView(R.id.corner)
    TextView corner;

    @BindView(R.id.topTitleScroll)
    ObservableHoriScrollView topTitleScroll;

    @BindView(R.id.lv_left_title)
    ListView lvLeftTitle;

    @BindView(R.id.lv_content)
    ListView lvContent;

    @BindView(R.id.ohsv_content)
    ObservableHoriScrollView ohsvContent;
    @BindView(R.id.ll_topTitle)
    LinearLayout llTopTitle;

    private ContentAdapter contentAdapter;

    /**
     * The query filter from the latest non-empty updateData call; read by the click handler and
     * passed to the content adapter.
     */
    private ReportQueryParams filter;

    /**
     * Selects the column layout (1, 2 or 3) in updateData and the click behaviour in
     * onViewCreated. It must be set before updateData runs, because the worker reads it when it
     * starts; any other value gives an empty header and no rows.
     */
    private int fenceType;

    public void setFenceType(int type) {
        this.fenceType = type;
    }

    /**
     * One pixel width for every header title and every grid cell, so each header lines up over its
     * column; 100dp converted for the screen density.
     */
    private int columnWidth = DensityUtil.dip2px(SOSApplication.getAppContext(), 100f);

    /**
     * Kept so onDestroyView can release the bound views; it becomes non-null once onCreateView has
     * bound them.
     */
    private Unbinder binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.commonreport_form_v3, container, false);
        rootView.setBackgroundDrawable(new SolidColorDrawable(Color.WHITE));
        // Fills the @BindView fields from rootView; they stay non-null until onDestroyView unbinds
        // them.
        binding = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        corner.setText(StringResources.getString(R.string.person));
        // Sync is set up once for each view, before any data or adapter arrives.
        bindScrollSync(lvLeftTitle, lvContent, topTitleScroll, ohsvContent);
        lvLeftTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                VdsAgent.onItemClick(this, adapterView, view, position, l);
                // The left list's adapter holds the raw ReportAttendRecord rows, so the tapped
                // item can be cast straight to a record.
                Object object = adapterView.getAdapter().getItem(position);
                ReportAttendRecord record = (ReportAttendRecord) object;
                String userCode = record.getEmployeeCode();
                // Non-empty only for the today, yesterday and chosen-day labels, which makes this
                // a per-day branch; every other label falls through to the per-month branch below.
                String selectDate = getSelectedDate();

                if (!TextUtils.isEmpty(selectDate)) {
                    // In the fence-type-2 table, zero online minutes is the status with no
                    // trajectory, so a contact page is offered instead of an empty track.
                    if(fenceType == 2 && record.getOnlineMinutes() == 0) {
                        if (!TextUtils.isEmpty(userCode) && GpsNumberUtils.isNumeric(userCode)) {
                            // The contact page opens only for a non-empty numeric employee code
                            // that AuthorityManager clears for the "F_CONTACT"/"ACCESS" check;
                            // otherwise the tap does nothing.
                            if (AuthorityManager.getInstance().checkAuthorized("F_CONTACT", "ACCESS", userCode)) {
                                ContactInfoActivity.startByUserCode(activity, userCode);
                            }
                        }
                    } else {
                        EmpTrajDetailActivity.startForDay(activity, userCode, selectDate);
                    }
                } else {
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH counts from 0, so 1 is added to get a month from 1 to 12.
                    int month = calendar.get(Calendar.MONTH) + 1;

                    String lastMonth = ReportQueryParams.getLastMonthLabel();
                    // For the last-month label the month steps back by one, wrapping across the
                    // year. For example, with current month 1 in year Y, the result is year Y-1,
                    // month 12.
                    if (lastMonth.equals(filter.time)) {
                        if (month == 1) {
                            year--;
                            month = 12;
                        } else {
                            month--;
                        }
                    }

                    // The chosen month is turned into a millisecond value that is passed to the
                    // month trajectory screen.
                    long dateInMonth = DateUtils.getMonthMillis(year, month);

                    PersonTracHistoryActivity.startWithMonth(activity, userCode, dateInMonth);
                }
            }
        });
    }

    /**
     * Returns a yyyy-MM-dd day for the today, yesterday or chosen-day label, taking the chosen day
     * from filter.history_day. It returns null when no filter has arrived yet or the label is
     * anything else.
     */
    private String getSelectedDate() {
        String selectDate = null;
        if (null == filter) {
            return selectDate;
        }

        if (filter.time == ReportQueryParams.getTodayLabel()) {
            Calendar calendar = Calendar.getInstance();
            selectDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        } else if (filter.time == ReportQueryParams.getYesterdayLabel()) {
            Calendar calendar = Calendar.getInstance();
            // Steps the current time back one calendar day, so yesterday is worked out from the
            // device clock.
            calendar.add(Calendar.DATE, -1);
            selectDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        } else if (filter.time == ReportQueryParams.getSelectDateLabel()) {
            selectDate = filter.history_day;
        }
        return selectDate;
    }

    /**
     * Links the two horizontal scroll views both ways and the two lists through a pair of flags,
     * so that only the list the user is dragging drives the other one.
     */
    private void bindScrollSync(final ListView lvLeft, final ListView lvContent, final ObservableHoriScrollView titleScrollView, final ObservableHoriScrollView contentScrollView) {
        contentScrollView.setOnScrollListener(new ObservableHoriScrollView.OnHorizontalScrollListener() {
            @Override
            public void onScrollChanged(ObservableHoriScrollView scrollView, int l, int t, int l2, int t2) {
                titleScrollView.scrollTo(l, t);
            }
        });
        titleScrollView.setOnScrollListener(new ObservableHoriScrollView.OnHorizontalScrollListener() {
            @Override
            public void onScrollChanged(ObservableHoriScrollView scrollView, int l, int t, int l2, int t2) {
                contentScrollView.scrollTo(l, t);
            }
        });

        // Turns off the over-scroll edge effect on both lists, so each one stops at its ends like
        // the list it follows.
        lvLeft.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lvContent.setOverScrollMode(View.OVER_SCROLL_NEVER);

        lvLeft.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
                // When a drag starts on the names, the grid is told to follow and is stopped from
                // driving the names back; when the names come to rest, the grid may drive them
                // again.
                if (state == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    leftFollowEnabled = false;
                    contentFollowEnabled = true;
                } else if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    leftFollowEnabled = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View c = view.getChildAt(0);

                // A list with no child views has no row offset to copy, and a disabled flag means
                // the grid is the list being dragged.
                if (null == c || !contentFollowEnabled) {
                    return;
                }

                int top = c.getTop();

                // Moves the grid so its first visible row sits at the same pixel offset as the
                // first row in the name list.
                lvContent.setSelectionFromTop(firstVisibleItem, top);
            }
        });
        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
                // This mirrors the name list: dragging the grid makes the names follow and stops
                // them from driving the grid.
                if (state == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    contentFollowEnabled = false;
                    leftFollowEnabled = true;
                } else if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    contentFollowEnabled = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                View c = view.getChildAt(0);

                if (null == c || !leftFollowEnabled) {
                    return;
                }

                int top = c.getTop();

                // Aligns the name list to the grid's first visible row and its top offset.
                lvLeft.setSelectionFromTop(firstVisibleItem, top);
            }
        });
    }

    /**
     * Both flags start false, so neither list follows the other until one of them starts a touch
     * scroll.
     */
    boolean contentFollowEnabled = false;
    boolean leftFollowEnabled = false;

    @Override
    public void onDestroyView() {
        // unbind sets every bound view to null; messageHandler checks llTopTitle for null because
        // of this.
        super.onDestroyView();
        if (null != binding) {
            binding.unbind();
        }
        // The adapters are cleared so the next view builds new ones and sets them on its new
        // ListViews. Otherwise the update methods would only call update on adapters that are
        // still attached to the old lists.
        leftAdapter = null;
        contentAdapter = null;
    }

    @Override
    public void updateData(HashMap<String, Object> data, ReportQueryParams filter) {
        // An empty or null map leaves both the table and the stored filter as they are.
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        this.filter = filter;
        // The rows are expected under the "form_Data" key as an ArrayList of ReportAttendRecord; a
        // missing entry also leaves the table as it is.
        final ArrayList<ReportAttendRecord> attendData = (ArrayList<ReportAttendRecord>) data.get("form_Data");

        if (null == attendData) {
            return;
        }

        //解析在子线程中，显示在主线程
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {

                ArrayList<String> topTitle = new ArrayList<>();
                ArrayList<ArrayList<String>> cellContent = new ArrayList<>();
                // Filled only for fence type 2. For types 1 and 3 it stays empty, and getCellColor
                // then falls back to the default text colour for every cell.
                ArrayList<ArrayList<String>> cellContentColor = new ArrayList<>();//每个单元格的颜色值

                // Each case adds its titles in the same order as the values in each row, so column
                // i of the header matches cell i of every row.
                switch (fenceType) {
                    case 1:
                        topTitle.add(SOSApplication.getAppContext().getString(R.string.department));//部门
                        topTitle.add(SOSApplication.getAppContext().getString(R.string.work_lengh));//工作时长
                        topTitle.add(SOSApplication.getAppContext().getString(R.string.out_fence_time));
                        topTitle.add(SOSApplication.getAppContext().getString(R.string.no_connection_time));//断连时长
                        topTitle.add(SOSApplication.getAppContext().getString(R.string.online_time));//在线时长
                        int total1 = attendData.size();
                        for (int i = 0; i < total1; i++) {
                            ReportAttendRecord record = attendData.get(i);
                            ArrayList<String> details = new ArrayList<String>();
                            details.add(record.getDeptName());
                            details.add(DateUtils.formatMinutes(record.getWorkMinutes()));
                            details.add(DateUtils.formatMinutes(record.getOuterFenceMinutes()));
                            details.add(DateUtils.formatMinutes(record.getOfflineMinutes()));
                            details.add(DateUtils.formatMinutes(record.getOnlineMinutes()));
                            cellContent.add(details);
                        }
                        break;
                    case 2:
                        topTitle.add(SOSApplication.getAppContext().getString(R.string.department));//部门
                        topTitle.add(SOSApplication.getAppContext().getString(R.string.status));//状态
                        topTitle.add(SOSApplication.getAppContext().getString(R.string.no_connection_time));//断连时长
                        topTitle.add(SOSApplication.getAppContext().getString(R.string.online_time));//在线时长
                        int total2 = attendData.size();
                        for (int i = 0; i < total2; i++) {
                            ReportAttendRecord record = attendData.get(i);
                            ArrayList<String> details = new ArrayList<>();
                            ArrayList<String> colors = new ArrayList<>();
                            details.add(record.getDeptName());
                            // A null colour means the cell uses the default text colour; only the
                            // status cell gets a colour string.
                            colors.add(null);
                            int onLineMinutes = record.getOnlineMinutes();
                            int offlineMinutes = record.getOfflineMinutes();
                            // Status checks come in order: zero online minutes first, then zero
                            // offline minutes, then anything else. For example, 30 online and 0
                            // offline gives the normal status, and 30 online with 5 offline gives
                            // the missing status.
                            if (onLineMinutes == 0) {
                                details.add(SOSApplication.getAppContext().getString(R.string.sta_no_trajectory));
                                colors.add("#e15151");
                            } else if (offlineMinutes == 0) {
                                details.add(SOSApplication.getAppContext().getString(R.string.sta_normal_trajectory));//轨迹正常
                                colors.add("#78c750");
                            } else {
                                details.add(SOSApplication.getAppContext().getString(R.string.sta_lack_trajectory));//轨迹缺失
                                colors.add("#ffc000");
                            }

                            details.add(DateUtils.formatMinutes(offlineMinutes));//断连时长
                            colors.add(null);
                            details.add(DateUtils.formatMinutes(onLineMinutes));//在线时长
                            colors.add(null);
                            cellContent.add(details);
                            cellContentColor.add(colors);
                        }

                        break;
                    case 3:
                        topTitle.add(SOSApplication.getAppContext().getString(R.string.department));//部门
                        topTitle.add(SOSApplication.getAppContext().getString(R.string.stackbar_label_offline));
                        topTitle.add(SOSApplication.getAppContext().getString(R.string.onlin_time_sum));
                        topTitle.add(SOSApplication.getAppContext().getString(R.string.location_time));
                        int total3 = attendData.size();
                        for (int i = 0; i < total3; i++) {
                            ReportAttendRecord record = attendData.get(i);
                            ArrayList<String> details = new ArrayList<>();
                            details.add(record.getDeptName());
                            details.add(DateUtils.formatMinutes(record.getOfflineMinutes()));
                            details.add(DateUtils.formatMinutes(record.getOnlineMinutes()));
                            // This last column is offline plus online minutes; for example, 20
                            // offline and 100 online gives the formatted value of 120 minutes.
                            details.add(DateUtils.formatMinutes(record.getOfflineMinutes() + record.getOnlineMinutes()));
                            cellContent.add(details);
                        }
                        break;
                }

                // Results go back to messageHandler as message 1 with four Serializable lists in a
                // Bundle. The records themselves go under "left" so the name list and the click
                // handler can use them.
                Message msg = messageHandler.obtainMessage(1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("top", topTitle);
                bundle.putSerializable("left", attendData);
                bundle.putSerializable("content", cellContent);
                bundle.putSerializable("contentcolor", cellContentColor);
                msg.setData(bundle);

                messageHandler.sendMessage(msg);

            }
        });
    }

    /**
     * Created when the fragment is constructed, so it runs on that thread's Looper. It handles
     * only message 1, and it updates the header, the names and the grid in that order.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Views are null once unbound, so late results are dropped.
                    if (null == llTopTitle) {
                        break;
                    }
                    Bundle bundle = msg.getData();
                    ArrayList<String> topTitle = (ArrayList<String>) bundle.getSerializable("top");
                    ArrayList<ReportAttendRecord> leftTitle = (ArrayList<ReportAttendRecord>) bundle.getSerializable("left");
                    ArrayList<ArrayList<String>> cellContent = (ArrayList<ArrayList<String>>) bundle.getSerializable("content");
                    ArrayList<ArrayList<String>> cellColors = (ArrayList<ArrayList<String>>) bundle.getSerializable("contentcolor");
                    // The header is rebuilt on every result, while the two lists reuse their
                    // adapters when they already exist.
                    updateTopTitle(topTitle);
                    updateLeftTitle(leftTitle);
                    updateContent(filter, cellContent, cellColors);
                    break;
            }
        }
    };

    /**
     * A non-empty result either creates and attaches the adapter or updates it with new colours
     * first. An empty result only clears an existing adapter, because with no adapter there is
     * nothing on screen to clear.
     */
    private void updateContent(ReportQueryParams filter, final ArrayList<ArrayList<String>> items, ArrayList<ArrayList<String>> colors) {
        if (!CollectionUtils.isEmpty(items)) {
            if (contentAdapter == null) {
                contentAdapter = new ContentAdapter(getContext(), items, filter, columnWidth);
                contentAdapter.setCellColors(colors);
                lvContent.setAdapter(contentAdapter);
            } else {
                contentAdapter.setCellColors(colors);
                contentAdapter.update(items, filter, columnWidth);
            }
        } else if (contentAdapter != null) {
            contentAdapter.update(items, filter, columnWidth);
        }
    }

    /**
     * Same create-or-update rule as updateContent: an empty list clears an existing adapter and
     * creates no new one.
     */
    private void updateLeftTitle(ArrayList<ReportAttendRecord> items) {
        if (!CollectionUtils.isEmpty(items)) {
            if (leftAdapter == null) {
                leftAdapter = new LeftTitleAdapter(getContext(), items);
                lvLeftTitle.setAdapter(leftAdapter);
            } else {
                leftAdapter.update(items);
            }
        } else if (leftAdapter != null) {
            leftAdapter.update(items);
        }
    }

    private void updateTopTitle(List<String> items) {
        // Old titles are removed first, so the header always holds exactly one TextView per title.
        llTopTitle.removeAllViews();
        int i = 0;
        for (; i < items.size(); i++) {
            TextView tvTitle = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.table_textview_title, null);
            tvTitle.setText(items.get(i));
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(columnWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            llTopTitle.addView(tvTitle, layoutParams);
        }
    }

    /**
     * Supplies the frozen name column: each row shows the employee name and is highlighted when
     * the employee code passes the same non-empty numeric check the click handler uses before
     * opening a contact.
     */
    static class LeftTitleAdapter extends TableTitleAdapter<ReportAttendRecord> {

        public LeftTitleAdapter(Context context, @NonNull List<ReportAttendRecord> items) {
            super(context, items);
        }

        /**
         * 获取显示标题
         */
        public CharSequence getDisplayName(ReportAttendRecord item) {
            return item.getEmployeeName();
        }

        /**
         * 判断人员编号是否有效
         */
        public boolean isValidContact(ReportAttendRecord item) {
            String employeeCode = item.getEmployeeCode();
            // An empty or null code counts as not valid before the numeric check is made.
            boolean isNumeric = !TextUtils.isEmpty(employeeCode) && GpsNumberUtils.isNumeric(employeeCode);
            return isNumeric;
        }

        @Override
        public boolean isHighlighted(ReportAttendRecord item) {
            return isValidContact(item);
        }

        @Override
        public CharSequence getTitle(ReportAttendRecord item) {
            return getDisplayName(item);
        }
    }

    /**
     * Draws one table row for each list of strings, one columnWidth-wide TextView per string, with
     * the text colour looked up per cell in cellColors by row and column.
     */
    static class ContentAdapter extends TableAdapter<ArrayList<String>> {

        /**
         * Indexed as [row][column], matching the content rows; a missing entry means the default
         * colour.
         */
        private ArrayList<ArrayList<String>> cellColors = new ArrayList<>();

        public ContentAdapter(Context context, @NonNull List<ArrayList<String>> items, ReportQueryParams params, int columnWidth) {
            super(context, items, params, columnWidth);
        }

        /**
         * Copies into the adapter's own list, so a later change to the caller's list does not
         * alter the colours.
         */
        public void setCellColors(ArrayList<ArrayList<String>> cellColors) {
            this.cellColors.clear();
            this.cellColors.addAll(cellColors);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.table_content_item, null);
                // Every row has a fixed 40dp height, which keeps grid rows level with the name
                // rows that the scroll sync aligns.
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dip2px(SOSApplication.getAppContext(), 40.0F));
                convertView.setLayoutParams(layoutParams);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            List<String> cellRow = rowAt(position);
            // A recycled row is rebuilt only when its cell count differs from the new row's; with
            // the same count, its existing TextViews are reused and only text and colour change.
            if (cellRow.size() != viewHolder.cellContainer.getChildCount()) {
                viewHolder.cellContainer.removeAllViews();
                for (int i = 0; i < cellRow.size(); i++) {
                    int color = getCellColor(position, i);
                    String value = cellRow.get(i);
                    TextView child = (TextView) LayoutInflater.from(context).inflate(R.layout.table_textview_content_2, null);
                    child.setText(value);
                    child.setTextColor(color);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(columnWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                    viewHolder.cellContainer.addView(child, layoutParams);
                }
            } else {
                TextView cell;
                for (int i = 0; i < cellRow.size(); i++) {
                    cell = (TextView) viewHolder.cellContainer.getChildAt(i);
                    cell.setTextColor(getCellColor(position, i));
                    cell.setText(cellRow.get(i));
                }

            }
            // Even and odd positions alternate between two background colours.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(StringResources.getColor(R.color.report_form_bg_1));
            } else {
                convertView.setBackgroundColor(StringResources.getColor(R.color.report_form_bg_0));
            }
            return convertView;
        }

        /**
         * Falls back to the content_text colour when there is no colour list, the row or column is
         * past the end, or the entry is empty. For example, with colours for 3 rows, row 3 gives
         * size 3 < 4 and so the default colour.
         */
        private int getCellColor(int row, int col) {
            int color;
            if (CollectionUtils.isEmpty(cellColors) ||
                    cellColors.size() < row + 1) {
                color = StringResources.getColor(R.color.content_text);
                return color;
            }

            ArrayList<String> rowColors = cellColors.get(row);
            if (CollectionUtils.isEmpty(rowColors) || rowColors.size() < col + 1) {
                color = StringResources.getColor(R.color.content_text);
                return color;
            }

            String colorStr = rowColors.get(col);
            if (TextUtils.isEmpty(colorStr)) {
                color = StringResources.getColor(R.color.content_text);
            } else {
                // A non-empty entry goes to Color.parseColor, so it must be a colour string that
                // method accepts.
                color = Color.parseColor(colorStr);
            }
            return color;
        }

        @Override
        public void fillRow(ArrayList<String> item, List<String> row) {
            row.addAll(item);
        }
    }
}
