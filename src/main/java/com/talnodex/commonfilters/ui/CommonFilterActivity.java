/*
 * Builds one filter view per item of the FilterState passed in as "entity", keeps them in
 * filterViews in item order, and drives them all together for reset, confirm and activity results.
 * Confirm merges each view's values into one map. Both confirm and close hand the state back with
 * the current scroll offset, which renderFilters restores the next time that state is shown.
 * onActivityResult passes incoming results on to the filter views that accept them.
 */
package com.talnodex.commonfilters.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.commonfilters.filter.CommonFilterView;
import com.talnodex.commonfilters.filter.FilterData;
import com.talnodex.commonfilters.filter.FilterPanel;
import com.talnodex.commonfilters.filter.FilterState;
import com.talnodex.commonfilters.filter.FilterView;
import com.talnodex.commonfilters.filter.InputFilterData;
import com.talnodex.commonfilters.filter.InputFilterView;
import com.talnodex.commonfilters.filter.IntentFilterData;
import com.talnodex.commonfilters.filter.IntentFilterView;
import com.talnodex.commonfilters.filter.ListFilterData;
import com.talnodex.commonfilters.filter.ListFilterView;
import com.talnodex.commonfilters.filter.MutexFilterData;
import com.talnodex.commonfilters.filter.MutexFilterView;
import com.talnodex.commonfilters.filter.OrganizationFilter;
import com.talnodex.commonfilters.filter.OrganizationFilter2;
import com.talnodex.commonfilters.filter.OrganizationFilterData;
import com.talnodex.commonfilters.filter.ScheduleFilterData;
import com.talnodex.commonfilters.filter.ScheduleOrganizationIntentFilterData;
import com.talnodex.commonfilters.filter.SettingOptionFilter;
import com.talnodex.commonfilters.filter.TimeChooseFilter;
import com.talnodex.commonfilters.filter.TimeChooseFilterData;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用筛选页：按 FilterState 中的筛选项逐个渲染，确定时以 resultCode 1 返回 "result"（索引到所选值）
 * 和 "entity"，返回键只以 resultCode 2 带回 "entity"。
 */
public class CommonFilterActivity extends UserTrackActivity implements View.OnClickListener {

    /**
     * Read from the intent in onCreate; when it is null, no filter views are built.
     */
    private FilterState filterState;
    private ScrollView scrollView;
    private LinearLayout filterContainer;
    /**
     * Holds one entry per rendered item, in the order of filterState.getData(); items with no
     * matching view type have no entry.
     */
    private List<FilterView> filterViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_filter);
        filterState = (FilterState) getIntent().getSerializableExtra("entity");
        initViews();
        renderFilters();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.top_activity_name)).setText(StringResources.getString(R.string.shaixuan));
        findViewById(R.id.top_left_text).setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        filterContainer = (LinearLayout) findViewById(R.id.filter_container);
        TextView resetView = (TextView) findViewById(R.id.reset);
        resetView.setText(StringResources.getString(R.string.chongzhi));
        resetView.setOnClickListener(this);
        TextView confirmView = (TextView) findViewById(R.id.confirm);
        confirmView.setText(StringResources.getString(R.string.queding));
        confirmView.setOnClickListener(this);
    }

    private void renderFilters() {
        // A missing state or item list leaves the page empty and skips the scroll restore.
        if (filterState == null || filterState.getData() == null) {
            return;
        }
        for (FilterData data : filterState.getData()) {
            FilterView filterView = createFilterView(data);
            if (filterView != null) {
                filterView.render(filterContainer);
                filterViews.add(filterView);
            }
        }
        // Deferred with post so the scroll runs after the views just added are laid out; scrolling
        // before that could be clamped to the still-empty content height.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, (int) filterState.getScrollY());
            }
        });
    }

    /**
     * Picks the view class by the item's runtime type, and the first matching branch wins, so if
     * one listed data class extends another, the subtype must be tested first. Unknown types give
     * null, and renderFilters skips them.
     */
    private FilterView createFilterView(FilterData data) {
        if (data instanceof ScheduleFilterData) {
            return new FilterPanel(this, (ScheduleFilterData) data);
        } else if (data instanceof MutexFilterData) {
            return new MutexFilterView(this, (MutexFilterData) data);
        } else if (data instanceof SettingOptionFilter) {
            return new CommonFilterView(this, (SettingOptionFilter) data);
        } else if (data instanceof ListFilterData) {
            return new ListFilterView(this, (ListFilterData) data);
        } else if (data instanceof OrganizationFilterData) {
            return new OrganizationFilter(this, (OrganizationFilterData) data);
        } else if (data instanceof ScheduleOrganizationIntentFilterData) {
            return new OrganizationFilter2(this, (ScheduleOrganizationIntentFilterData) data);
        } else if (data instanceof IntentFilterData) {
            // IntentFilterView is the only one given a null second argument and the item's own
            // index.
            return new IntentFilterView(this, null, (IntentFilterData) data, data.getIndex());
        } else if (data instanceof InputFilterData) {
            return new InputFilterView(this, (InputFilterData) data);
        } else if (data instanceof TimeChooseFilterData) {
            return new TimeChooseFilter(this, (TimeChooseFilterData) data);
        }
        return null;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.top_left_text) {
            close();
        } else if (id == R.id.reset) {
            // Reset only affects the views; the page stays open and nothing is returned.
            for (FilterView filterView : filterViews) {
                filterView.reset();
            }
        } else if (id == R.id.confirm) {
            confirm();
        }
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void confirm() {
        // putAll merges in view order, so a later view's entry replaces an earlier one with the
        // same key. A view returning null adds nothing, and save is called on each view before its
        // values are read.
        HashMap<Integer, Object> result = new HashMap<>();
        for (FilterView filterView : filterViews) {
            filterView.save();
            Map values = filterView.getValues();
            if (values != null) {
                result.putAll(values);
            }
        }
        // stateIntent also records the scroll offset, so the entity returned with the result
        // reopens at the same position.
        Intent intent = stateIntent();
        intent.putExtra("result", result);
        setResult(1, intent);
        finish();
        // A zero transition pair removes the closing animation; it follows finish so that it
        // applies to this exit.
        overridePendingTransition(0, 0);
    }

    /**
     * Shared by the back key and the top-left text, so either way the caller gets the state but no
     * result map.
     */
    private void close() {
        setResult(2, stateIntent());
        finish();
        overridePendingTransition(0, 0);
    }

    private Intent stateIntent() {
        // Writes into filterState itself before attaching it, so the scroll offset travels with
        // the entity that renderFilters reads on the next open.
        filterState.setScrollY(scrollView.getScrollY());
        Intent intent = new Intent();
        intent.putExtra("entity", filterState);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is offered to every view. IntentFilterView and OrganizationFilter take it
        // only when their own code equals requestCode. The next four view types receive every
        // result with both codes and decide for themselves. Any other view type never sees a
        // result.
        for (FilterView filterView : filterViews) {
            if (filterView instanceof IntentFilterView) {
                if (((IntentFilterView) filterView).getRequestCode() == requestCode) {
                    ((IntentFilterView) filterView).handleResult(data);
                }
            } else if (filterView instanceof OrganizationFilter) {
                if (((OrganizationFilter) filterView).getFilterType() == requestCode) {
                    ((OrganizationFilter) filterView).handleResult(data);
                }
            } else if (filterView instanceof OrganizationFilter2) {
                ((OrganizationFilter2) filterView).onActivityResult(requestCode, resultCode, data);
            } else if (filterView instanceof CommonFilterView) {
                ((CommonFilterView) filterView).onActivityResult(requestCode, resultCode, data);
            } else if (filterView instanceof MutexFilterView) {
                ((MutexFilterView) filterView).dispatchActivityResult(requestCode, resultCode, data);
            } else if (filterView instanceof FilterPanel) {
                ((FilterPanel) filterView).onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
