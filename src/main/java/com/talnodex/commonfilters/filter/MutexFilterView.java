/*
 * Combines several child filter views so that selecting one deselects the rest. render builds one
 * child view for each MutexFilterData entry according to its concrete type. It registers itself as
 * each child's selection listener and renders the children in order into the same container.
 * reset, save and getValues pass through to the children, and getValues merges their maps into
 * one. dispatchActivityResult forwards activity results to the children, and onSelected is the
 * callback children use to report a selection.
 */
package com.talnodex.commonfilters.filter;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实现子筛选项之间的互斥选择
 */
public class MutexFilterView implements FilterView, SelectableFilterView.SelectionListener {

    private Activity mContext;

    private MutexFilterData mutexFilterData;

    /**
     * 子筛选控件
     */
    private ArrayList<FilterView> listwrap;

    public MutexFilterView(Activity context, MutexFilterData mutexFilterData) {
        this.mContext = context;
        this.mutexFilterData = mutexFilterData;
        // Starts empty and is refilled on every render.
        listwrap = new ArrayList<>();
    }

    @Override
    public void render(LinearLayout layoutContainer) {
        if (mutexFilterData != null) {
            List<MutexItemData> mutexItemDatas = mutexFilterData.getFilterDatas();
            if (mutexItemDatas != null) {
                // Cleared so a second render does not keep the child views built by the first.
                listwrap.clear();
                for (int i = 0; i < mutexItemDatas.size(); i++) {
                    MutexItemData mutexItemData = mutexItemDatas.get(i);
                    // Entries of any other MutexItemData type get no view and add nothing to the
                    // values.
                    if(mutexItemData instanceof SettingOptionFilter){
                        CommonFilterView organizationFilter = new CommonFilterView(mContext, (SettingOptionFilter) mutexItemData);
                        organizationFilter.setMutualFilterDataSettedListener(this);
                        listwrap.add(organizationFilter);
                    } else if (mutexItemData instanceof ScheduleOrganizationIntentFilterData) {
                        OrganizationFilter2 organizationFilter = new OrganizationFilter2(mContext, (ScheduleOrganizationIntentFilterData) mutexItemData);
                        organizationFilter.setMutualFilterDataSettedListener(this);
                        listwrap.add(organizationFilter);
                    }
                }
                // All children are created first, then rendered in list order.
                for (FilterView filterView : listwrap) {
                    filterView.render(layoutContainer);
                }
            }
        }
    }

    @Override
    public void reset() {
        if (listwrap != null) {
            for (FilterView filterView : listwrap) {
                filterView.reset();
            }
        }
    }

    @Override
    public Map getValues() {
        if (listwrap == null) return null;
        Map<String, Object> params = new HashMap<>();
        for (FilterView filterView : listwrap) {
            Map map = filterView.getValues();
            if (map != null) {
                // Later children overwrite earlier ones on equal keys, so the children need
                // distinct indexes to keep all their values.
                params.putAll(map);
            }
        }
        return params;
    }

    /**
     * An OrganizationFilter2 child gets the result only when the request code matches its own; a
     * CommonFilterView child receives every result without a check here.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent intent) {
        for (FilterView filterView : listwrap) {
            if (filterView instanceof OrganizationFilter2) {
                if (requestCode == ((OrganizationFilter2) filterView).getRequestCode()) {
                    ((OrganizationFilter2) filterView).onActivityResult(requestCode, resultCode, intent);
                }
            } else if (filterView instanceof CommonFilterView) {
                ((CommonFilterView)filterView).onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * 保存当前数据
     */
    @Override
    public void save() {
        if (listwrap != null) {
            for (FilterView filterView : listwrap) {
                filterView.save();
            }
        }
    }

    @Override
    public void onSelected(SelectableFilterView mutexItemView, MutexItemData mutexItemData) {
        if ( this.listwrap == null || mutexItemView == null ) {
            return;
        }
        // 选中了一项,把其他的都deselect
        for (FilterView filterView : listwrap) {
            // Compared by identity, so only the exact child object that reported the selection
            // keeps its state.
            if (filterView != mutexItemView) {
                ((SelectableFilterView) filterView).deselect();
            }
        }
    }
}
