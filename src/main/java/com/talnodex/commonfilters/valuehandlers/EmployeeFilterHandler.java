/*
 * Copies the selection cached by DataPickerPage into filterData.getSelected() as codes and labels
 * the view. It uses up to three comma-joined names, adds 等 after the third when there are more,
 * and falls back to the suoyouyuangong string when empty. bindView resets the label to the wode
 * string instead, and clears both the selected codes and getDirectlyDepts(). After a reset the
 * label reads wode, but an empty pick reads suoyouyuangong.
 */
package com.talnodex.commonfilters.valuehandlers;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.commonfilters.filter.OrganizationFilterData;
import com.talnodex.commonfilters.result.FilterResultHandler;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.activity.DataPickerPage;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class EmployeeFilterHandler implements FilterResultHandler<List<MenuItem>, OrganizationFilterData> {
    @Override
    public List<MenuItem> parseResult(Intent data, OrganizationFilterData filterData, TextView textView) {
        //手动选择
        ArrayList<MenuItem> menuItems = DataPickerPage.takeCachedSelection();

        ArrayList<String> codes = new ArrayList<>();
        for (MenuItem item : menuItems) {
            codes.add(item.getCode());
        }

        // getSelected() must be non-null, and it is refilled in place.
        filterData.getSelected().clear();
        filterData.getSelected().addAll(codes);

        StringBuilder builder = new StringBuilder();
        if (menuItems != null && !menuItems.isEmpty()) {
            // [A,B,C,D] gives "A,B,C等", and [A] gives "A".
            if (menuItems.size() > 3) {
                for (int i = 0; i < 3; i++) {

                    // 展示前3个item的name + ...
                    MenuItem item = menuItems.get(i);
                    if (i == 2) {
                        builder.append(item.getName() + "等");
                    } else {
                        builder.append(item.getName() + ",");
                    }
                }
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
            textView.setText(StringResources.getString(R.string.suoyouyuangong));
            filterData.setValue(StringResources.getString(R.string.suoyouyuangong));
        }
        return menuItems;

    }

    @Override
    public void bindView(OrganizationFilterData filter, TextView textView) {
        // setText(int) resolves the string resource id directly.
        textView.setText(R.string.wode);
        filter.setValue(StringResources.getString(R.string.wode));
        filter.getSelected().clear();
        filter.getDirectlyDepts().clear();
    }
}
