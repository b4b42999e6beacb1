/*
 * Combines an organization filter and a setting-list filter into one panel. render builds a child
 * only for each part of the data that is present, links the two children, then adds the
 * organization view above the setting list. reset, save, getValues and onActivityResult are passed
 * on to whichever children exist, so before render they do nothing. onSelected keeps the two
 * children mutually exclusive: a pick in one calls deselect on the other.
 */
package com.talnodex.commonfilters.filter;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class FilterPanel implements FilterView,SelectableFilterView.SelectionListener{

    private Activity mContext;

    private ScheduleFilterData scheduleFilterData;


    /**
     * Set only by render, and only when the organization part of the data is present; otherwise it
     * stays null, which is why every method checks it.
     */
    private OrganizationFilter2 scheduleOrganizationIntentFilterWrap;
    private CommonFilterView withSettingListFilterWrap;


    public FilterPanel(Activity context, ScheduleFilterData scheduleFilterData) {
        this.mContext = context;
        this.scheduleFilterData = scheduleFilterData;
    }

    @Override
    public void render(LinearLayout container) {

        // With no data at all, nothing is added and both children stay null.
        if (null != scheduleFilterData) {

            if (null != scheduleFilterData.getScheduleOrganizationIntentFilterData()) {
                OrganizationFilter2 organizationIntentFilterWrap = new OrganizationFilter2(mContext, scheduleFilterData.getScheduleOrganizationIntentFilterData());
                organizationIntentFilterWrap.setMutualFilterDataSettedListener(this);
                this.scheduleOrganizationIntentFilterWrap = organizationIntentFilterWrap;
            }

            if (null != scheduleFilterData.getWithSettingListFilterData()) {
                CommonFilterView withSettingListFilterWrap = new CommonFilterView(mContext, scheduleFilterData.getWithSettingListFilterData());
                // The setting list is given the panel as listener, and the organization filter as the
                // provider of the codes its picker opens with, when there is one.
                withSettingListFilterWrap.setMutualFilterDataSettedListener(this);

                // This works only because the organization filter is built earlier in this same
                // render; moving this block above it would leave the provider unset.
                if (null != scheduleOrganizationIntentFilterWrap) {
                    withSettingListFilterWrap.setPreSelectedCodesProvider(scheduleOrganizationIntentFilterWrap);
                }

                this.withSettingListFilterWrap = withSettingListFilterWrap;
            }


            // The organization view is added first, so it appears above the setting list in the
            // container.
            if (null != scheduleOrganizationIntentFilterWrap) {
                scheduleOrganizationIntentFilterWrap.render(container);
            }

            if (null != withSettingListFilterWrap) {
                withSettingListFilterWrap.render(container);
            }
        }
    }

    @Override
    public void reset() {
        if (null != scheduleOrganizationIntentFilterWrap) scheduleOrganizationIntentFilterWrap.reset();
        if (null != withSettingListFilterWrap) withSettingListFilterWrap.reset();
    }

    @Override
    public Map getValues() {
        // Both child maps are merged into one; if they share a key, the setting list's entry wins
        // because it is put last.
        Map result = new HashMap();

        if (null != scheduleOrganizationIntentFilterWrap) {
            Map r = scheduleOrganizationIntentFilterWrap.getValues();

            if (null != r) {
                result.putAll(r);
            }
        }

        if (null != withSettingListFilterWrap) {
            Map r = withSettingListFilterWrap.getValues();

            if (null != r) {
                result.putAll(r);
            }
        }

        return result;
    }

    /**
     * 处理选项后的结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both children unchanged; nothing here picks a child by request
        // code.
        if (null != scheduleOrganizationIntentFilterWrap) scheduleOrganizationIntentFilterWrap.onActivityResult(requestCode, resultCode, data);
        if (null != withSettingListFilterWrap) withSettingListFilterWrap.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void save() {
        if (null != scheduleOrganizationIntentFilterWrap) scheduleOrganizationIntentFilterWrap.save();
        if (null != withSettingListFilterWrap) withSettingListFilterWrap.save();
    }

    @Override
    public void onSelected(SelectableFilterView providerView, MutexItemData filterIntentData) {
        // A null provider, or one that is neither child, changes nothing.
        if (null == providerView) return;

        // Selecting in the organization filter clears the setting list, and the reverse below, so
        // at most one child holds a selection after this runs.
        if (providerView == scheduleOrganizationIntentFilterWrap) {
            if (null != withSettingListFilterWrap) withSettingListFilterWrap.deselect();
        }

        if (providerView == withSettingListFilterWrap) {
            if (null != scheduleOrganizationIntentFilterWrap) scheduleOrganizationIntentFilterWrap.deselect();
        }
    }
}
