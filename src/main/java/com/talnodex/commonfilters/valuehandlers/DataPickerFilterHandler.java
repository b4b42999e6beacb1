/*
 * Copies the selection cached by DataPickerPage into filterData.getSelected() as codes and builds
 * a label from the names. With more than three items it shows the first three names, the deng
 * string after the third, then the total count and the ren string. With no items the value becomes
 * "" and the text view keeps its old text. bindView clears the text, the value and both selection
 * lists.
 */
package com.talnodex.commonfilters.valuehandlers;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.commonfilters.filter.ScheduleOrganizationIntentFilterData;
import com.talnodex.commonfilters.result.FilterResultHandler;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.activity.DataPickerPage;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class DataPickerFilterHandler implements FilterResultHandler<List<MenuItem>, ScheduleOrganizationIntentFilterData> {
    @Override
    public List<MenuItem> parseResult(Intent data, ScheduleOrganizationIntentFilterData filterData, TextView textView) {
        // Must return non-null, since it is iterated immediately.
        ArrayList<MenuItem> menuItems = DataPickerPage.takeCachedSelection();

        ArrayList<String> codes = new ArrayList<>();
        for (MenuItem item : menuItems) {
            codes.add(item.getCode());
        }

        // The selected list is refilled in place, so anything holding a reference to it sees the
        // new codes.
        filterData.getSelected().clear();
        filterData.getSelected().addAll(codes);

        StringBuilder builder = new StringBuilder();
        if (!menuItems.isEmpty()) {
            if (menuItems.size() > 3) {
                for (int i = 0; i < 3; i++) {

                    // 展示前3个item的name + ...
                    MenuItem item = menuItems.get(i);
                    if (i == 2) {
                        builder.append(item.getName() + StringResources.getString(R.string.deng));
                    } else {
                        builder.append(item.getName() + ",");
                    }
                }
                // Five items give "A,B,C" + deng + "5" + ren. The count is the full size, not
                // three.
                builder.append(menuItems.size() + StringResources.getString(R.string.ren));
            } else {
                // 全部展示
                for (int i = 0; i < menuItems.size(); i++) {
                    MenuItem item = menuItems.get(i);
                    if (i == menuItems.size() - 1) {
                        builder.append(item.getName());
                    } else {
                        builder.append(item.getName() + ",");
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(builder.toString())) {

            textView.setText(builder.toString());
            filterData.setValue(builder.toString());
        } else {
            // Unlike the other handlers, the text view is not touched when nothing was picked.
            filterData.setValue("");
        }
        return menuItems;
    }

    @Override
    public void bindView(ScheduleOrganizationIntentFilterData filter, TextView textView) {
        textView.setText("");
        filter.setValue("");
        // Both lists are null-checked here, but parseResult assumes getSelected() is non-null.
        if (filter.getSelected() != null) {
            filter.getSelected().clear();
        }
        if (filter.getSelectedOrgEmp() != null) {
            filter.getSelectedOrgEmp().clear();
        }
    }
}
