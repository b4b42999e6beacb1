/*
 * parseResult returns null without reading anything. bindView restores each option's checked flag
 * to its isDefault value.
 */
package com.talnodex.commonfilters.valuehandlers;

import android.content.Intent;
import android.widget.TextView;

import com.talnodex.commonfilters.filter.ListFilterData;
import com.talnodex.commonfilters.filter.SettingOptionFilter;
import com.talnodex.commonfilters.result.FilterResultHandler;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

public class DefaultCheckedHandler implements FilterResultHandler<List<MenuItem>, SettingOptionFilter> {
    @Override
    public List<MenuItem> parseResult(Intent data, SettingOptionFilter filterData, TextView textView) {
        return null;
    }

    @Override
    public void bindView(SettingOptionFilter filter, TextView textView) {
        List<ListFilterData.Item> items = filter.getItems();
        // A null items list leaves nothing to reset. Items are changed in place, so the filter's
        // own list carries the reset.
        if (items != null) {
            for (ListFilterData.Item item : items) {
                if (item.isDefault) {
                    item.isChecked = true;
                } else {
                    item.isChecked = false;
                }

            }
        }
    }
}
