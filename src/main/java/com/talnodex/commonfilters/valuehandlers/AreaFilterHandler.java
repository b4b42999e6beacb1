/*
 * Turns the areas picked in AreaChooseActivity into a filter's "receive" code list and its display
 * label, and resets both. parseResult ignores the Intent and reads
 * AreaChooseActivity.getSelectedAreas(), while bindView clears that selection. The label joins up
 * to three names with commas. With more than three it shows the first three and appends 等. With
 * none it shows the quanbu string.
 */
package com.talnodex.commonfilters.valuehandlers;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.basechoose.ui.AreaChooseActivity;
import com.talnodex.commonfilters.filter.IntentFilterData;
import com.talnodex.commonfilters.result.FilterResultHandler;
import com.talnodex.mgm.R;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AreaFilterHandler implements FilterResultHandler<List<MenuItem>, IntentFilterData> {

    @Override
    public List<MenuItem> parseResult(Intent data, IntentFilterData filterData, TextView textView) {
        // This list is iterated at once, before the emptiness check below, so it must be non-null.
        List<MenuItem> chooseData = AreaChooseActivity.getSelectedAreas();

        ArrayList<String> recNodes = new ArrayList<String>();
        for (MenuItem item : chooseData) {
            recNodes.add(item.getCode());
        }
        // params is created on demand here, but bindView expects it to exist already.
        if (filterData.getParams() == null) {
            filterData.setParams(new HashMap());
        }
        filterData.getParams().put("receive", recNodes);
        StringBuilder builder = new StringBuilder();
        if (chooseData != null && !chooseData.isEmpty()) {
            // [A,B,C,D] gives "A,B,C等", and [A,B] gives "A,B" with no trailing comma.
            if (chooseData.size() > 3) {
                for (int i = 0; i < 3; i++) {

                    // 展示前3个item的name + ...
                    MenuItem item = chooseData.get(i);
                    if (i == 2) {
                        builder.append(item.getName() + "等");
                    } else {
                        builder.append(item.getName() + ",");
                    }
                }
            } else {
                // 全部展示
                for (int i = 0; i < chooseData.size(); i++) {
                    MenuItem item = chooseData.get(i);
                    if (i == chooseData.size() - 1) {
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
            textView.setText(StringResources.getString(R.string.quanbu));
            filterData.setValue(StringResources.getString(R.string.quanbu));
        }
        // Always returns a new empty list. The chosen codes reach callers only through params
        // "receive" and the AreaChooseActivity selection.
        return new ArrayList<MenuItem>();
    }

    @Override
    public void bindView(IntentFilterData filter, TextView textView) {
        // Resets to no area codes, no kept picks and the quanbu label. getParams() must be non-null here.
        AreaChooseActivity.clearSelectedAreas();
        filter.getParams().put("receive",  new ArrayList<>());
        filter.setValue(StringResources.getString(R.string.quanbu));
        textView.setText(StringResources.getString(R.string.quanbu));
    }
}
