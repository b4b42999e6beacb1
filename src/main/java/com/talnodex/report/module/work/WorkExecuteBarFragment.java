/*
 * Shows a work-execution report made of a summary card with three counts, a pie chart with a
 * legend list, and a two-page pager that holds a list page and a grid page. updateData is the
 * entry point. It reads a map keyed by strings such as "WORKLIST" and "WORKONPIE", fills the
 * cards, hands lists to the child fragments and resets the sort label. It then posts a task that
 * sizes the app bar after layout. When the query time equals the today label, both tab buttons are
 * shown and setNoScroll(false) is called; otherwise the tabs are hidden, a sort toggle is shown
 * and setNoScroll(true) is called. Tab clicks, pager swipes and selectTab keep the highlighted tab
 * in step with the page, and toggleSortOrder flips isDescending and asks the list page to reverse
 * its rows.
 */
package com.talnodex.report.module.work;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.deprecated._customer.bean.PieItem;
import com.talnodex.entity.AttendanceStatistics;
import com.talnodex.mgm.R;
import com.talnodex.report.BaseReportFragment;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.view.ListViewForScrollView;
import com.talnodex.report.view.PieListPoint;
import com.talnodex.report.view.PieView;
import com.talnodex.widget.NoScrollViewPager;
import com.talnodex.widget.SolidColorDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkExecuteBarFragment extends BaseReportFragment implements View.OnClickListener {
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private RelativeLayout cardOneLayout;
    private TextView redPointNum, bluePointNum, grayPointNum;
    private RelativeLayout cardTwoLayout;
    private PieView pieView;
    private ListViewForScrollView pieListView;
    private TextView statisticsText, statisticsTab1, statisticsTab2, sequenceText;
    private NoScrollViewPager viewPager;
    /**
     * Starts true and is set back to true on every updateData, matching the label set there; each
     * toggleSortOrder flips it.
     */
    private boolean isDescending = true;
    /**
     * Set only inside the pager adapter's instantiateItem. updateData and toggleSortOrder use them without
     * a null check, so they need the pager to have created its pages first.
     */
    private WorkExecuteBarListFragment listFragment;
    /**
     * Assigned in instantiateItem for every position other than 0, under the same rule as
     * listFragment.
     */
    private WorkExecuteBarGridFragment gridFragment;
    private WorkExecutePagerAdapter pagerAdapter;
    private PieListAdapter pieListAdapter;
    /**
     * Backing list read by PieListAdapter at call time. It is null until some update carries
     * non-empty WORKONPIE data, and is then replaced by element 0 of that data on each such
     * update.
     */
    private ArrayList<PieItem> pieItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.work_analysis_bar, container, false);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.main_content_work_analysis);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar_work_analysis);
        cardOneLayout = (RelativeLayout) view.findViewById(R.id.rl_card_1);
        redPointNum = (TextView) view.findViewById(R.id.tv_redpoint_num);
        bluePointNum = (TextView) view.findViewById(R.id.tv_bluepoint_num);
        grayPointNum = (TextView) view.findViewById(R.id.tv_graypoint_num);
        cardTwoLayout = (RelativeLayout) view.findViewById(R.id.rl_card_2);
        pieView = (PieView) view.findViewById(R.id.pieview_card_2);
        pieListView = (ListViewForScrollView) view.findViewById(R.id.pielist_card_2);
        statisticsText = (TextView) view.findViewById(R.id.tv_work_analysis_statistics);
        statisticsTab1 = (TextView) view.findViewById(R.id.tv_work_analysis_statistics1);
        statisticsTab2 = (TextView) view.findViewById(R.id.tv_work_analysis_statistics2);
        sequenceText = (TextView) view.findViewById(R.id.tv_work_analysis_sequence);
        viewPager = (NoScrollViewPager) view.findViewById(R.id.vp_work_analysis);
        // There are only two pages, so a limit of 2 keeps both created and retained, and
        // updateData can reach gridFragment while the list page is showing.
        viewPager.setOffscreenPageLimit(2);

        view.setBackgroundDrawable(new SolidColorDrawable(Color.WHITE));

        bindListeners();
        setupPager();

        return view;
    }

    private void bindListeners() {
        statisticsTab1.setOnClickListener(this);
        statisticsTab2.setOnClickListener(this);
        sequenceText.setOnClickListener(this);
        // A swipe updates the tab highlight through pageChangeListener, while a tab click in
        // onClick sets the page and calls selectTab itself.
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    private void setupPager() {
        pagerAdapter = new WorkExecutePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Measures each app bar child with UNSPECIFIED width and height, giving its unconstrained
     * natural size, and sums the heights. For example, children measuring 120 and 300 pixels give
     * 420. Calling measure() overwrites each child's measured size until the next layout pass.
     */
    private int measureHeaderHeight() {
        int height = 0;
        for (int i = 0; i < appBarLayout.getChildCount(); i++) {
            View child = appBarLayout.getChildAt(i);
            int width_spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height_spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            child.measure(width_spec, height_spec);
            final int childHeight = child.getMeasuredHeight();
            final int childWidth = child.getMeasuredWidth();
            height += childHeight;
        }
        return height;
    }

    @Override
    public void updateData(HashMap<String, Object> data, ReportQueryParams params) {
        // Today branch: shows both tabs, fills the three counts on card one and sends the named
        // idle entries to the grid page.
        if (ReportQueryParams.getTodayLabel().equals(params.time)) {
            statisticsTab1.setVisibility(View.VISIBLE);
            statisticsTab2.setVisibility(View.VISIBLE);
            statisticsText.setVisibility(View.GONE);
            sequenceText.setVisibility(View.GONE);
            List<AttendanceStatistics> vacationList = (List<AttendanceStatistics>) data.get("VACATIONLIST");
            List<AttendanceStatistics> idleList = (List<AttendanceStatistics>) data.get("IDLELIST");
            List<AttendanceStatistics> workList = (List<AttendanceStatistics>) data.get("WORKLIST");

            if (workList != null) {
                // A missing key shows "--", so an absent list reads differently from an empty one,
                // which shows "0". A list of 5 entries shows "5".
                redPointNum.setText(workList.size() + "");
            } else {
                redPointNum.setText("--");
            }
            if (idleList != null) {
                bluePointNum.setText(idleList.size() + "");
            } else {
                bluePointNum.setText("--");
            }
            if (vacationList != null) {
                grayPointNum.setText(vacationList.size() + "");
            } else {
                grayPointNum.setText("--");
            }
            cardOneLayout.setVisibility(View.VISIBLE);

            // Only idle entries with a non-empty name reach the grid. For example, three entries
            // with one empty name give a grid of two, and all-empty names or no entries clear the
            // grid.
            ArrayList<AttendanceStatistics> idleListAS = (ArrayList<AttendanceStatistics>) data.get("IDLELIST");
            if (idleListAS != null && idleListAS.size() > 0) {
                List<AttendanceStatistics> datas = new ArrayList<>();
                for (AttendanceStatistics item : idleListAS) {
                    if (!TextUtils.isEmpty(item.getName())) {
                        datas.add(item);
                    }
                }

                if (datas != null && datas.size() > 0) {
                    gridFragment.setData(datas);
                } else {
                    gridFragment.clearData();
                }
            } else {
                gridFragment.clearData();
            }

            // The list tab is highlighted here because the posted task below always returns the
            // pager to page 0.
            statisticsTab1.setSelected(true);
            viewPager.setNoScroll(false);
        } else {
            cardOneLayout.setVisibility(View.GONE);
            statisticsTab1.setVisibility(View.GONE);
            statisticsTab2.setVisibility(View.GONE);
            statisticsText.setVisibility(View.VISIBLE);
            sequenceText.setVisibility(View.VISIBLE);
            viewPager.setNoScroll(true);
            // With the tabs hidden, this still resets the highlight to the first tab so it matches
            // page 0 if the today view returns.
            selectTab(0);
        }
        // WORKONPIE is read as a list whose element 0 holds the legend's PieItems and whose
        // element 1 holds the values passed to setMainDate.
        ArrayList<ArrayList> pieData = (ArrayList<ArrayList>) data.get("WORKONPIE");
        if (pieData != null && pieData.size() > 0) {
            ArrayList<PieItem> items = (ArrayList<PieItem>) pieData.get(0);
            ArrayList values = pieData.get(1);
            this.pieItems = items;
            // A new adapter is built on each update. It reads the pieItems field, so the field
            // must be assigned before the adapter is attached.
            this.pieListAdapter = new PieListAdapter();
            pieListView.setAdapter(pieListAdapter);
            // Asks for a fresh measure so the legend list is laid out again for the new item
            // count.
            pieListView.requestLayout();
            this.pieView.setMainDate(values);
        } else {
            this.pieView.clearData();
            // pieListAdapter exists only after an earlier update carried pie data, and that update
            // also set pieItems, so this empties the legend that was built from that data.
            if (this.pieListAdapter != null) {
                this.pieItems.clear();
                this.pieListAdapter.notifyDataSetChanged();
            }
        }
        // WORKONLIST feeds the list page on both branches; a missing or empty list clears it.
        List<WorkExecuteItem> items = (ArrayList<WorkExecuteItem>) data.get("WORKONLIST");
        if (items != null && items.size() > 0) {
            listFragment.setData(items);
        } else {
            listFragment.clearData();
        }

        // Each update puts the sort label back to R.string.conggaodaodi with the
        // report_down_and_up arrow and sets isDescending to true, the same state toggleSortOrder
        // shows when it flips back.
        sequenceText.setText(StringResources.getString(R.string.conggaodaodi));
        sequenceText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.report_down_and_up), null);
        isDescending = true;
        // Resize the app bar to the measured height of its children once laid out
        coordinatorLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the current layout pass, when the header views hold their new text
                // and visibility, so the measured sum reflects them. That sum becomes the app
                // bar's fixed height.
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                layoutParams.height = measureHeaderHeight();
                appBarLayout.setLayoutParams(layoutParams);
                coordinatorLayout.requestLayout();

                // Expands the app bar, redraws the pie and returns to the first page, so every
                // update starts on the list page.
                appBarLayout.setExpanded(true);
                pieView.refresh();

                viewPager.setCurrentItem(0);
            }
        });
    }

    /**
     * Keeps a legend row's child views in the row's tag, so each inflated row looks them up only
     * once.
     */
    static class PieListHolder {
        PieListPoint pointView;
        TextView levelNameText;
        TextView levelSumText;
        TextView levelPercentText;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to VdsAgent before handling it.
        VdsAgent.onClick(this, v);
        // The two tabs move the pager with animation and set the highlight directly; the sequence
        // text toggles the sort order.
        final int id = v.getId();
        if (id == R.id.tv_work_analysis_statistics1) {
            viewPager.setCurrentItem(0, true);
            selectTab(0);
        } else if (id == R.id.tv_work_analysis_statistics2) {
            viewPager.setCurrentItem(1, true);
            selectTab(1);
        } else if (id == R.id.tv_work_analysis_sequence) {
            toggleSortOrder();
        }
    }

    /**
     * When isDescending is true, the label switches to R.string.congdidaogao with the
     * report_up_and_down arrow and the flag becomes false; otherwise it switches back. Then the
     * list page's refresh runs, which calls reverse on its adapter. listFragment must already
     * exist here.
     */
    public void toggleSortOrder() {
        if (isDescending) {
            sequenceText.setText(StringResources.getString(R.string.congdidaogao));
            sequenceText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.report_up_and_down), null);
        } else {
            sequenceText.setText(StringResources.getString(R.string.conggaodaodi));
            sequenceText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.report_down_and_up), null);
        }

        isDescending = !isDescending;
        listFragment.refresh();
    }

    /**
     * Clears both tabs, then selects the one for pos. A pos other than 0 or 1 leaves neither tab
     * selected.
     */
    private void selectTab(int pos) {
        statisticsTab1.setSelected(false);
        statisticsTab2.setSelected(false);

        switch (pos) {
            case 0:
                statisticsTab1.setSelected(true);
                break;

            case 1:
                statisticsTab2.setSelected(true);
                break;
        }
    }

    /**
     * Two fixed pages: position 0 is the list fragment and every other position is the grid
     * fragment.
     */
    private class WorkExecutePagerAdapter extends FragmentPagerAdapter {
        public WorkExecutePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls getItem only when the child manager holds no fragment for
         * that position. The fragment fields are set in instantiateItem, so restored pages set them too.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return WorkExecuteBarListFragment.newInstance();
                default:
                    return WorkExecuteBarGridFragment.newInstance();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the child manager already holds for that position, or
            // else the one from getItem. Storing the result keeps the fields pointing at the live
            // instance.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                listFragment = (WorkExecuteBarListFragment) item;
            } else {
                gridFragment = (WorkExecuteBarGridFragment) item;
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return StringResources.getString(R.string.liebiao);
                case 1:
                    // Page 1 has a fixed English title; position 0 and any position past 1 use
                    // R.string.liebiao.
                    return "Grid";
                default:
                    return StringResources.getString(R.string.liebiao);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Each row shows the item's colour point, name, count and percent. getCount reads pieItems, so
     * the field must be non-null whenever this adapter is attached.
     */
    private class PieListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pieItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getPieItem(position);
        }

        //获取Adapter中信息
        public PieItem getPieItem(int position) {
            return pieItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PieListHolder pieListHolder;
            if (convertView == null) {
                pieListHolder = new PieListHolder();
                convertView = View.inflate(getActivity(), R.layout.report_pie_list_item, null);
                pieListHolder.pointView = (PieListPoint) convertView.findViewById(R.id.pie_item_point);
                pieListHolder.levelNameText = (TextView) convertView.findViewById(R.id.tv_customer_item_level_name);
                pieListHolder.levelSumText = (TextView) convertView.findViewById(R.id.tv_customer_item_level_sum);
                pieListHolder.levelPercentText = (TextView) convertView.findViewById(R.id.tv_customer_item_level_percent);
                convertView.setTag(pieListHolder);
            } else {
                pieListHolder = (PieListHolder) convertView.getTag();
            }

            PieItem item = pieItems.get(position);

            if (item != null) {
                pieListHolder.pointView.setColor(item.getColor());
                pieListHolder.levelNameText.setText(item.getName());
                // The cast drops any fraction, so a count of 3.7 shows as 3.
                pieListHolder.levelSumText.setText((int) item.getNum() + "");
                // The percent value is shown as-is with a "%" appended.
                pieListHolder.levelPercentText.setText(item.getPercent() + "" + "%");
            }

            return convertView;
        }
    }

}
