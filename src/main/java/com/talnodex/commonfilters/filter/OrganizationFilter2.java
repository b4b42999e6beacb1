/*
 * Shows a single-select organization row in a filter panel and launches a data picker when it is
 * tapped. The picker starts with the current selection, the allowed scope and the user's
 * enterprise code as its parent, and it runs under the data's request code. The host Activity must
 * forward onActivityResult here. The result is parsed by a handler that HandlerRegistry finds for
 * the data's class, and it is stored on the shared ScheduleOrganizationIntentFilterData. The
 * listener is told once a non-empty selection exists, and getValues reports that selection under
 * the data's index.
 */
package com.talnodex.commonfilters.filter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.data.UserInfo;
import com.talnodex.commonfilters.result.HandlerRegistry;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.treesift.datapicker.ListAndSearchDataPickerActivity;
import com.talnodex.treesift.datapicker.contract.PickerModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationFilter2 implements SelectableFilterView, FilterSelection.SelectionProvider {

    /**
     * The Activity is used to inflate the row and to start the picker, so the result is delivered
     * back to this Activity.
     */
    private Activity mContext;
    /**
     * Filter data shared with the caller: it supplies the title, value, scope and request code,
     * and onActivityResult writes the selected items into it.
     */
    private ScheduleOrganizationIntentFilterData organizationIntentData;
    /**
     * Assigned only in render and then passed to the result handlers, which may update the shown
     * text.
     */
    private TextView value;
    private SelectableFilterView.SelectionListener mutualFilterDataSettedListener;

    public OrganizationFilter2(Activity context, ScheduleOrganizationIntentFilterData organizationIntentData) {
        this.mContext = context;
        this.organizationIntentData = organizationIntentData;
    }

    /**
     * The same code starts the picker and identifies its result, so results with any other code
     * are ignored.
     */
    public int getRequestCode() {
        return organizationIntentData.getRequestCode();
    }

    @Override
    public void render(LinearLayout layoutContainer) {
        // For multi-select data nothing is rendered and value is never assigned.
        if(organizationIntentData.isMultiSelect()) return;
        View root = View.inflate(mContext, R.layout.activity_common_organization_select,null);
        RelativeLayout choose = (RelativeLayout)root.findViewById(R.id.choose);
        TextView name = (TextView) root.findViewById(R.id.name);
        name.setText(organizationIntentData.getTitle());
        value = (TextView) root.findViewById(R.id.value);
        value.setText(organizationIntentData.getValue());
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Nothing is excluded and departments can be picked; the previously selected codes
                // are preselected so the picker reopens with the current choice.
                PickerModel pickerModel = DataPickerBuilder.newBuilder()
                        .setTitle(null)
                        .setExceptItems(new ArrayList())
                        .setHasSelf(organizationIntentData.isHasSelf())
                        .setCanSelectDept(true)
                        .setItems(null)
                        .setSelectCodes(organizationIntentData.getSelected())
                        .setParentCode(UserInfo.getUserInfo().getEntCode())
                        .setPickerStyle(1)
                        .setScopeList(organizationIntentData.getScopeList())
                        .setBizCode(11)
                        .build();
                DataPickerLauncher.startPicker(mContext, getRequestCode(), pickerModel);
            }
        });
        layoutContainer.addView(root);
    }

    /**
     * The host must call this from its own onActivityResult. When data is null, for example after
     * a cancel, the stored selection stays unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //机构选择

        if(requestCode == getRequestCode()){
            if(null != data) {
                // The handler is looked up by the class the filter data names; it returns the
                // picked items as a raw List and also receives the value view.
                List list = (List) HandlerRegistry.getInstance()
                        .getHandler(organizationIntentData.getClazz()).parseResult(data, organizationIntentData, value);
                organizationIntentData.setSelectedOrgEmp(list);
                // The listener is only notified when the parsed result leaves at least one
                // selected item.
                if(organizationIntentData.hasSelectedOrgEmp() && mutualFilterDataSettedListener!=null) {
                    mutualFilterDataSettedListener.onSelected(this, organizationIntentData);
                }
            }
        }
    }

    @Override
    public Map getValues() {
        // A single entry is returned, keyed by the filter's index; its value is the selected list
        // and may be null if nothing was ever picked.
        Map map = new HashMap();
        map.put(organizationIntentData.getIndex(),organizationIntentData.getSelectedOrgEmp());
        return map;
    }

    @Override
    public void reset() {
        // Rebinds the row using the handler registered for ListAndSearchDataPickerActivity, so
        // what appears after a reset depends on that handler's bindView.
        HandlerRegistry.getInstance()
                .getHandler(ListAndSearchDataPickerActivity.class).bindView(organizationIntentData, value);
    }

    /**
     * Nothing needs to happen here, because the selection is already written to the filter data in
     * onActivityResult.
     */
    @Override
    public void save() {

    }

    public void setMutualFilterDataSettedListener(SelectableFilterView.SelectionListener listener) {
        this.mutualFilterDataSettedListener = listener;
    }

    @Override
    public void deselect() {
        reset();
    }

    @Override
    public List<String> getSelectedCodes() {
        // Returns null when there is no filter data.
        return organizationIntentData!=null ? organizationIntentData.getSelected() : null;
    }
}
