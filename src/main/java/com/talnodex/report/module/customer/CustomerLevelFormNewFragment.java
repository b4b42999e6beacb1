/*
 * Shows a customer-level table of new-addition counts: a fixed left column of row names, a header
 * row of level titles and a horizontally scrollable grid of counts, with scrolling kept in step
 * across all three. updateData receives the report map and query parameters. When the "MAIN" row
 * list is present, it rebuilds the header, which also sets customerLevels, and then refreshes the
 * title adapter and the data adapter; the data adapter reads customerLevels and customerLevelIndex
 * when filling rows. Both adapters are kept in fields across view recreation and reattached in
 * onViewCreated, and vertical syncing between the two lists goes through two shared scroll flags.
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
import com.talnodex.entity.CustomerAddReport.AddLevelItem;
import com.talnodex.entity.CustomerAddReport.AddTableRow;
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

public class CustomerLevelFormNewFragment extends BaseReportFragment {
    @BindView(R.id.corner)
    TextView corner;
    @BindView(R.id.topTitleScroll)
    ObservableHoriScrollView topTitleScroll;
    @BindView(R.id.lv_left_title)
    ListView lvLeftTitle;
    @BindView(R.id.ohsv_content)
    ObservableHoriScrollView ohsvContent;
    @BindView(R.id.ll_topTitle)
    LinearLayout llTopTitle;
    @BindView(R.id.lv_content)
    ListView lvContent;

    /**
     * These flags decide which ListView may drive the other in onScroll; both start false, so
     * nothing is mirrored until a list reports a touch scroll or goes idle.
     */
    boolean leftScrollActive = false;
    boolean rightScrollActive = false;
    private Unbinder unbinder;

    private List<String> titles = new ArrayList<String>();

    private CustomerLevelTitleAdapter titleAdapter;
    private CustomerLevelDataAdapter dataAdapter;

    /**
     * 0 selects every level, giving one total column followed by one column per level; any other
     * value is the 1-based position of a single level within customerLevels, giving one column.
     */
    private int customerLevelIndex;
    /**
     * Holds queryParams.customerlevels without its first entry, as a subList view of that list; it
     * is set by buildTopTitles and handed to the data adapter.
     */
    private List<CustomerLevel> customerLevels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.visitsum_form, container, false);
        root.setBackgroundDrawable(new SolidColorDrawable(Color.WHITE));
        // The Unbinder is kept so onDestroyView can null the bound views; the adapters are not
        // tied to the view and outlive it.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        corner.setText(StringResources.getString(R.string.bumenrenyuan));
        bindScrollSync(lvLeftTitle, lvContent, topTitleScroll, ohsvContent);
        // Adapters created by an earlier updateData are reattached to the freshly bound lists;
        // before the first updateData both lists stay empty.
        if (titleAdapter != null) {
            lvLeftTitle.setAdapter(titleAdapter);
        }
        if (dataAdapter != null) {
            lvContent.setAdapter(dataAdapter);
        }
        lvLeftTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Rows of type "1" open contact details, but only with F_CONTACT ACCESS
                // authorization on the row code. This check matches
                // CustomerLevelTitleAdapter.isHighlighted and must stay in step with it.
                AddTableRow item = (AddTableRow) parent.getAdapter().getItem(position);
                String code = item.getCode();
                if (TextUtils.equals("1", item.getType())
                        && AuthorityManager.getInstance()
                        .checkAuthorized("F_CONTACT",
                                "ACCESS", code)) {
                    ContactInfoActivity.startByUserCode(activity, code);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void bindScrollSync(ListView leftList, final ListView rightList,
                                final ObservableHoriScrollView rightTopScroll, final ObservableHoriScrollView rightContentScroll) {
        rightContentScroll.setOnScrollListener(new ObservableHoriScrollView.OnHorizontalScrollListener() {
            @Override
            public void onScrollChanged(ObservableHoriScrollView scrollView, int l, int t, int oldl, int oldt) {
                // Each horizontal scroll view copies the other's offset, so the header row and the
                // grid show the same columns.
                rightTopScroll.scrollTo(l, t);
            }
        });
        rightTopScroll.setOnScrollListener(new ObservableHoriScrollView.OnHorizontalScrollListener() {
            @Override
            public void onScrollChanged(ObservableHoriScrollView scrollView, int l, int t, int oldl, int oldt) {
                rightContentScroll.scrollTo(l, t);
            }
        });
        // 左侧list与右侧list滑动同步
        leftList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rightList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        leftList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A drag on the left list makes it the driver and stops the right list from
                // mirroring back. When scrolling ends, the right list may drive again while
                // leftScrollActive stays true, so after an idle both flags are true until the next
                // drag.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    rightScrollActive = false;
                    leftScrollActive = true;
                } else if (scrollState == SCROLL_STATE_IDLE) {
                    rightScrollActive = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View c = view.getChildAt(0);
                if (c != null && leftScrollActive) {
                    // Mirroring passes the first visible row's index and that row's top pixel
                    // offset, so a partly scrolled row lines up across both lists as long as
                    // matching rows have the same height. With no child views yet, nothing is
                    // mirrored.
                    int scrollY = firstVisibleItem;
                    rightList.setSelectionFromTop(scrollY, c.getTop());
                }
            }
        });
        rightList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    leftScrollActive = false;
                    rightScrollActive = true;
                } else if (scrollState == SCROLL_STATE_IDLE) {
                    leftScrollActive = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View c = view.getChildAt(0);
                if (c != null && rightScrollActive) {
                    int scrollY = firstVisibleItem;
                    leftList.setSelectionFromTop(scrollY, c.getTop());
                }
            }
        });
    }

    @Override
    public void updateData(HashMap<String, Object> data, ReportQueryParams queryParams) {
        // The left title column is 100 dp converted to pixels for the current display.
        int leftTitleWidth = DensityUtil.dip2px(getContext(), 100.0F);
        customerLevelIndex = queryParams.customerlevelIndex;
        // Example: on a 1080-pixel-wide screen where dip2px turns 100 dp into 300 pixels, index 0
        // gives 300-pixel columns, and any other index gives one 780-pixel column filling the rest
        // of the screen.
        int columnWidth = customerLevelIndex == 0 ? leftTitleWidth : (getContext().getResources().getDisplayMetrics().widthPixels - leftTitleWidth);

        // This is an unchecked cast; if the map has no "MAIN" entry, nothing is rebuilt and the
        // header and both lists keep their previous content.
        ArrayList<AddTableRow> mainData = (ArrayList<AddTableRow>) data.get("MAIN");
        if (mainData != null) {
            // buildTopTitles must run first because it assigns customerLevels, which
            // updateContentAdapter passes to the data adapter before that adapter fills any row.
            buildTopTitles(queryParams, columnWidth);
            updateTitleAdapter(mainData);
            updateContentAdapter(queryParams, mainData, columnWidth);
        }
    }

    /**
     * The adapter is created and attached on the first non-empty data; later calls set levels and
     * index before update so rows use current settings. Empty data with no adapter creates
     * nothing. Empty data with an existing adapter updates only the index and rows, keeping its
     * earlier level list.
     */
    private void updateContentAdapter(ReportQueryParams queryParams, ArrayList<AddTableRow> mainData, int columnWidth) {
        if (!CollectionUtils.isEmpty(mainData)) {
            if (dataAdapter == null) {
                dataAdapter = new CustomerLevelDataAdapter(getContext(), mainData, queryParams, columnWidth);
                dataAdapter.setCustomerLevels(customerLevels);
                dataAdapter.setCustomerLevelIndex(customerLevelIndex);
                lvContent.setAdapter(dataAdapter);
            } else {
                dataAdapter.setCustomerLevels(customerLevels);
                dataAdapter.setCustomerLevelIndex(customerLevelIndex);
                dataAdapter.update(mainData, queryParams, columnWidth);
            }
        } else {
            if (dataAdapter != null) {
                dataAdapter.setCustomerLevelIndex(customerLevelIndex);
                dataAdapter.update(mainData, queryParams, columnWidth);
            }
        }
    }

    /**
     * This follows the same pattern as updateContentAdapter: the adapter is created on the first
     * non-empty data and updated afterwards. Empty data before any adapter exists leaves
     * lvLeftTitle without one.
     */
    private void updateTitleAdapter(ArrayList<AddTableRow> mainData) {
        if (!CollectionUtils.isEmpty(mainData)) {
            if (titleAdapter == null) {
                titleAdapter = new CustomerLevelTitleAdapter(getContext(), mainData);
                lvLeftTitle.setAdapter(titleAdapter);
            } else {
                titleAdapter.update(mainData);
            }
        } else {
            if (titleAdapter != null) {
                titleAdapter.update(mainData);
            }
        }
    }

    private void buildTopTitles(ReportQueryParams queryParams, int columnWidth) {
        titles.clear();
        // subList(1, size) needs customerlevels to hold at least one entry, or it throws; the
        // first entry never becomes a column.
        customerLevels = queryParams.customerlevels.subList(1, queryParams.customerlevels.size());
        // Example: with customerlevels [X, A, B, C], index 0 gives titles [total label, A, B, C],
        // while index 2 gives only [B], read from customerLevels.get(1).
        if (customerLevelIndex == 0) {
            titles.add(StringResources.getString(R.string.xinzengzongshu));
            for (int i = 0; i < customerLevels.size(); i++) {
                titles.add(customerLevels.get(i).getName());
            }
        } else {
            titles.add(customerLevels.get(customerLevelIndex - 1).getName());
        }
        // Old header cells are removed before new ones are added, and each new cell gets
        // columnWidth so it lines up with grid cells of the same width.
        llTopTitle.removeAllViews();
        for (int i = 0, n = titles.size(); i < n; i++) {
            TextView tvTitle = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.table_textview_title, null);
            tvTitle.setText(titles.get(i));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            llTopTitle.addView(tvTitle, layoutParams);
        }
    }

    /**
     * The left-column adapter shows each row's name and highlights the rows that the click handler
     * in onViewCreated will open.
     */
    static class CustomerLevelTitleAdapter extends TableTitleAdapter<AddTableRow> {
        public CustomerLevelTitleAdapter(Context mContext, @NonNull List<AddTableRow> data) {
            super(mContext, data);
        }

        @Override
        public CharSequence getTitle(AddTableRow item) {
            return item.getName();
        }

        @Override
        public boolean isHighlighted(AddTableRow item) {
            return TextUtils.equals("1", item.getType())
                    && AuthorityManager.getInstance()
                    .checkAuthorized("F_CONTACT",
                            "ACCESS", item.getCode());
        }
    }

    /**
     * The grid adapter's fillRow emits cells in the same order as the header titles built in
     * buildTopTitles.
     */
    static class CustomerLevelDataAdapter extends TableAdapter<AddTableRow> {
        private List<CustomerLevel> customerLevels;
        private int customerLevelIndex;

        public CustomerLevelDataAdapter(Context context, @NonNull List<AddTableRow> dataList, ReportQueryParams queryParams, int columnWidth) {
            super(context, dataList, queryParams, columnWidth);
        }

        @Override
        public void fillRow(AddTableRow item, List<String> cells) {
            Map<String, AddLevelItem> dataMap = item.getDataMap();
            if (customerLevelIndex == 0) {
                // For index 0 the row gets its total count, then one cell per entry of
                // customerLevels, looked up by level name. A level missing from the map shows "0",
                // so the cell count matches the header. customerLevels must be set first, or
                // iterating it throws.
                cells.add(item.getAddCount());
                for (CustomerLevel customerLevel : customerLevels) {
                    AddLevelItem addLevelItem = dataMap.get(customerLevel.getName());
                    cells.add(addLevelItem == null ? "0" : addLevelItem.getAddCount());
                }
            } else {
                // With a single level selected, the lookup key is module.customerlevel rather than
                // the level at customerLevelIndex; a missing entry again shows "0".
                AddLevelItem addLevelItem = dataMap.get(module.customerlevel);
                cells.add(addLevelItem == null ? "0" : addLevelItem.getAddCount());
            }
        }

        public void setCustomerLevels(List<CustomerLevel> customerLevels) {
            this.customerLevels = customerLevels;
        }

        public void setCustomerLevelIndex(int customerLevelIndex) {
            this.customerLevelIndex = customerLevelIndex;
        }
    }
}
