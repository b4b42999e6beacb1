/*
 * Shows a customer-level report as a table. A fixed left column of names and a header row are kept
 * aligned with a content grid that scrolls in both directions. updateData reads the MAIN rows and
 * the query params and rebuilds the header cells. It then hands the rows to LevelTitleAdapter for
 * the left column and to ContentAdapter for the grid, whose fillRow writes cells in the same
 * column order as the headers. bindScrollSync mirrors horizontal scrolling between header and
 * grid, and vertical scrolling between the two lists, using two flags to decide which list leads.
 * Tapping a left-column row of type "1" opens that contact when AuthorityManager allows it.
 */
package com.talnodex.report.module.customer;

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
import com.talnodex.customer.data.entity.CustomerLevel;
import com.talnodex.entity.CustomerStatistics;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerLevelFormFragment extends BaseReportFragment {

    // 控件
    private Unbinder unbinder;

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and released in onDestroyView,
     * so they are only usable between those two calls.
     */
    @BindView(R.id.corner)
    TextView corner;

    /**
     * Horizontal scroller around llTopTitle; its offset is mirrored with ohsvContent.
     */
    @BindView(R.id.top_title_scroll)
    ObservableHoriScrollView topTitleScroll;

    @BindView(R.id.ll_top_title)
    LinearLayout llTopTitle;

    /**
     * Fixed left column of row names, kept vertically in step with lvContent.
     */
    @BindView(R.id.lv_left_title)
    ListView lvLeftTitle;

    @BindView(R.id.ohsv_content)
    ObservableHoriScrollView ohsvContent;

    @BindView(R.id.lv_content)
    ListView lvContent;

    /**
     * Each is created on the first non-empty data and reset to null in onDestroyView, so the next
     * view gets fresh adapters.
     */
    private LevelTitleAdapter levelTitleAdapter;
    private ContentAdapter contentAdapter;


    // 重要标志，避免左右listview相互干扰
    boolean isContentScrolling = false;
    /**
     * When true, each flag lets one list push its position to the other: isContentScrolling lets
     * lvLeftTitle drive lvContent, and isLeftScrolling lets lvContent drive lvLeftTitle. Both
     * start false, so nothing is copied until a list is touched.
     */
    boolean isLeftScrolling = false;

    /**
     * 0 selects every level; any other value picks one level, counted from 1 into customerLevels.
     */
    private int levelIndex;

    /**
     * params.customerlevels without its first entry; set in buildHeaderTitles and passed on to
     * ContentAdapter.
     */
    private List<CustomerLevel> customerLevels;
    /**
     * Reused across updates and cleared on every header rebuild.
     */
    private List<String> headerTitles = new ArrayList<>();

    public CustomerLevelFormFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.visitsum_form, container, false);

        v.setBackgroundDrawable(new SolidColorDrawable(Color.WHITE));

        // Binds the @BindView fields; the returned Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after binding, so corner and the lists exist; the scroll and click listeners are
        // attached once per created view.
        corner.setText(StringResources.getString(R.string.bumenrenyuan));

        bindScrollSync(lvLeftTitle, lvContent, topTitleScroll, ohsvContent);

        // 左侧标题点击，有权限时进入联系人详情
        lvLeftTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports the item click to the GrowingIO agent first.
                VdsAgent.onItemClick(this, parent, view, position, id);
                CustomerStatistics.TableRow item = (CustomerStatistics.TableRow) parent.getAdapter().getItem(position);
                String code = item.getCode();
                // Only rows of type "1" react. LevelTitleAdapter.isHighlighted applies the same
                // type check and the same F_CONTACT ACCESS check, so the highlighted rows are
                // exactly the ones that open a contact.
                if (TextUtils.equals("1", item.getType())) {
                    if (!AuthorityManager.getInstance().checkAuthorized("F_CONTACT",
                            "ACCESS", code)) {
                        return;
                    }
                    ContactInfoActivity.startByUserCode(activity, code);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is still null if onCreateView never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
        // The refresh methods only call setAdapter when their adapter is null. Clearing the
        // adapters here means the next view's lists get new adapters, instead of updates going to
        // adapters attached to lists that were destroyed.
        levelTitleAdapter = null;
        contentAdapter = null;
    }

    private void bindScrollSync(final ListView lvLeftTitle, final ListView lvContent, final ObservableHoriScrollView titleScroll, final ObservableHoriScrollView contentScroll) {
        // Horizontal offsets are copied both ways, so dragging either the header or the grid moves
        // the other to the same x.
        contentScroll.setOnScrollListener(new ObservableHoriScrollView.OnHorizontalScrollListener() {
            @Override
            public void onScrollChanged(ObservableHoriScrollView scrollView, int l, int t, int oldl, int oldt) {
                titleScroll.scrollTo(l, t);
            }
        });
        titleScroll.setOnScrollListener(new ObservableHoriScrollView.OnHorizontalScrollListener() {
            @Override
            public void onScrollChanged(ObservableHoriScrollView scrollView, int l, int t, int oldl, int oldt) {
                contentScroll.scrollTo(l, t);
            }
        });

        // Overscroll is off on both lists; only the item position and top offset are copied
        // between them, never an overscroll offset.
        lvLeftTitle.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lvContent.setOverScrollMode(View.OVER_SCROLL_NEVER);

        /**
         * left listview
         * */
        lvLeftTitle.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A finger drag on the left list makes it the leader: lvContent follows it, and
                // lvContent's own onScroll stops pushing back. When the left list goes idle,
                // isLeftScrolling is set again so the grid can lead on its next scroll.
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    // 手指触摸滚动时
                    isLeftScrolling = false;
                    isContentScrolling = true;
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //当停止滚动时
                    isLeftScrolling = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 当滚动时
                View c = view.getChildAt(0);
                // An empty list has no first child to measure, so there is nothing to copy.
                if (c == null) {
                    return;
                }
                // Copies the first visible row and its top offset. If row 5 is first with its top
                // at -20 px, lvContent is set to row 5 at -20 px, so the rows stay side by side.
                if (isContentScrolling) {
                    int scrollY = c.getTop();
                    lvContent.setSelectionFromTop(firstVisibleItem, scrollY);
                }
            }
        });

        /**
         * right content listview
         * */
        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Mirrors the left-list listener: dragging the grid makes it lead the left column,
                // and going idle lets the left column lead again.
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    // 手指触摸滚动时
                    isContentScrolling = false;
                    isLeftScrolling = true;
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    isContentScrolling = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //当滚动时
                View c = view.getChildAt(0);
                // No first child means an empty list and nothing to align.
                if (c == null) {
                    return;
                }

                // The same copy in the other direction, from lvContent to lvLeftTitle.
                if (isLeftScrolling) {
                    int scrollY = c.getTop();
                    lvLeftTitle.setSelectionFromTop(firstVisibleItem, scrollY);
                }
            }
        });
    }


    @Override
    public void updateData(HashMap<String, Object> reportData, ReportQueryParams params) {
        // Each cell is 100 dp wide when all levels are shown.
        int itemWidth = DensityUtil.dp2px(getContext(), 100.0F);

        // params must be non-null here, as it is read with no check.
        levelIndex = params.customerlevelIndex;
        // With a single level selected, its one column gets the screen width minus 100 dp. For
        // example, a 1080 px screen where dp2px gives 300 px yields 780 px.
        if (levelIndex != 0) {
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            itemWidth = screenWidth - itemWidth;
        }

        // A missing MAIN entry leaves the header and rows as they were; an empty one still
        // rebuilds the header and empties any existing adapters. buildHeaderTitles must run first,
        // because it sets customerLevels, which refreshContent passes on.
        ArrayList list = (ArrayList) reportData.get("MAIN");
        if (list != null) {
            buildHeaderTitles(params, itemWidth);
            refreshLeftTitle(list);
            refreshContent(params, list, itemWidth);
        }
    }

    private void refreshContent(ReportQueryParams params, ArrayList<CustomerStatistics.TableRow> list, int itemWidth) {
        // With empty rows and no adapter yet, the grid simply stays without an adapter.
        if (CollectionUtils.isEmpty(list)) {
            if (contentAdapter != null) {
                contentAdapter.setLevelIndex(levelIndex);
                contentAdapter.update(list, params, itemWidth);
            }
        } else {
            if (contentAdapter == null) {
                contentAdapter = new ContentAdapter(getContext(), list, params, itemWidth);
                // The level list is handed over whenever non-empty data arrives.
                contentAdapter.setCustomerLevels(customerLevels);
                contentAdapter.setLevelIndex(levelIndex);
                lvContent.setAdapter(contentAdapter);
            } else {
                // The levels and index are set before update so that the refilled rows use the
                // current selection.
                contentAdapter.setCustomerLevels(customerLevels);
                contentAdapter.setLevelIndex(levelIndex);
                contentAdapter.update(list, params, itemWidth);
            }
        }
    }

    private void refreshLeftTitle(ArrayList<CustomerStatistics.TableRow> list) {
        // As for the grid, empty rows with no adapter yet leave the left column without one.
        if (CollectionUtils.isEmpty(list)) {
            if (levelTitleAdapter != null) {
                levelTitleAdapter.update(list);
            }
        } else {
            if (levelTitleAdapter == null) {
                levelTitleAdapter = new LevelTitleAdapter(getContext(), list);
                lvLeftTitle.setAdapter(levelTitleAdapter);
            } else {
                levelTitleAdapter.update(list);
            }
        }
    }

    private void buildHeaderTitles(ReportQueryParams params, int itemWidth) {
        headerTitles.clear();

        // Drops the first entry of params.customerlevels, so index levelIndex - 1 below maps the
        // selection to its level. With [X, A, B, C] and levelIndex 2, customerLevels is [A, B, C]
        // and the single header is B. subList returns a view backed by the params list and needs
        // at least one entry.
        customerLevels = params.customerlevels.subList(1, params.customerlevels.size());

        // The all-levels header holds the total, then the period's added column when params.time
        // matches one of the five labels, then one column per level; this is the order in which
        // ContentAdapter.fillRow writes its cells.
        if (levelIndex == 0) {
            headerTitles.add(StringResources.getString(R.string.kehuzongliang));

            if (ReportQueryParams.getYesterdayLabel().equals(params.time)) {
                headerTitles.add(StringResources.getString(R.string.zuorixinzeng));
            } else if (ReportQueryParams.getWeekLabel().equals(params.time)) {
                headerTitles.add(StringResources.getString(R.string.benzhouxinzeng));
            } else if (ReportQueryParams.getMonthLabel().equals(params.time)) {
                headerTitles.add(StringResources.getString(R.string.benyuexinzeng));
            } else if (ReportQueryParams.getLastMonthLabel().equals(params.time)) {
                headerTitles.add(StringResources.getString(R.string.shangyuexinzeng));
            } else if (ReportQueryParams.getHistoryLabel().equals(params.time)) {
                headerTitles.add(params.history_month + StringResources.getString(R.string.xinzeng));
            }

            for (int i = 0; i < customerLevels.size(); i++) {
                headerTitles.add(customerLevels.get(i).getName());
            }
        } else {
            headerTitles.add(customerLevels.get(levelIndex - 1).getName());
        }

        //绘制标题栏
        llTopTitle.removeAllViews();
        // Header cells are rebuilt from scratch, each itemWidth wide to match the grid cells,
        // which receive the same width.
        for (int i = 0, size = headerTitles.size(); i < size; i++) {
            TextView headerTitle = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.table_textview_title, null);
            headerTitle.setText(headerTitles.get(i));
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            llTopTitle.addView(headerTitle, params1);
        }
    }

    /**
     * Left-column labels; each row shows its name.
     */
    static class LevelTitleAdapter extends TableTitleAdapter {

        public LevelTitleAdapter(Context context, @NonNull List list) {
            super(context, list);
        }

        @Override
        public CharSequence getTitle(Object item) {
            CustomerStatistics.TableRow row = (CustomerStatistics.TableRow) item;
            return row.getName();
        }


        @Override
        public boolean isHighlighted(Object item) {
            // Highlights exactly the rows that the click listener in onViewCreated opens.
            CustomerStatistics.TableRow row = (CustomerStatistics.TableRow) item;
            return TextUtils.equals("1", row.getType()) && AuthorityManager.getInstance().checkAuthorized("F_CONTACT",
                    "ACCESS", row.getCode());
        }
    }

    /**
     * Grid rows. customerLevels and levelIndex must be set before rows are drawn, because fillRow
     * reads both.
     */
    static class ContentAdapter extends TableAdapter<CustomerStatistics.TableRow> {

        private List<CustomerLevel> customerLevels;
        private int levelIndex;

        public ContentAdapter(Context context, @NonNull List<CustomerStatistics.TableRow> list, ReportQueryParams params, int itemWidth) {
            super(context, list, params, itemWidth);
        }

        public void setCustomerLevels(List<CustomerLevel> customerLevels) {
            this.customerLevels = customerLevels;
        }

        public void setLevelIndex(int levelIndex) {
            this.levelIndex = levelIndex;
        }

        @Override
        public void fillRow(CustomerStatistics.TableRow rowData, List<String> out) {
            // Per-level stats for this row, keyed by level name.
            Map<String, CustomerStatistics.LevelStat> levelDataMap = rowData.getDataMap();

            // A level missing from the map shows "0". With levels [A, B] and a map holding only A
            // with a total of 7, the row becomes total, added, "7", "0".
            if(levelIndex == 0){
                out.add(rowData.getTotalCount());
                out.add(rowData.getTotalAdd());
                // 按客户级别顺序依次填入各级别数量
                for (CustomerLevel c : customerLevels) {
                    CustomerStatistics.LevelStat stat = levelDataMap.get(c.getName());
                    String sum = "0";
                    if (stat != null) {
                        sum = stat.getTotalCount();
                    }
                    out.add(sum);
                }
            }else{
                // Single-level mode writes one cell, looked up by module.customerlevel with the
                // same "0" default.
                CustomerStatistics.LevelStat stat = levelDataMap.get(module.customerlevel);
                String sum = "0";
                if (stat != null) {
                    sum = stat.getTotalCount();
                }
                out.add(sum);
            }

        }
    }
}
