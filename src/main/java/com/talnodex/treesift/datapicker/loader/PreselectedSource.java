/*
 * Sets check state from an explicit code list rather than from the passed selection.
 * applyCheckState returns its input unchanged. syncCheckedState checks an item exactly when its
 * code appears in the view's "REAL_SELECTED" label.
 */
package com.talnodex.treesift.datapicker.loader;

import com.talnodex.treesift.datapicker.contract.PickerState;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.Arrays;
import java.util.List;

/**
 * 基于显式选择标记选中状态的树挑选数据加载逻辑
 */
public class PreselectedSource extends TreeDataPickerPresenter {

    public PreselectedSource(PickerState state) {
        super(state);
    }

    @Override
    protected List<MenuItem> applyCheckState(List<MenuItem> single) {
        return single;
    }

    @Override
    protected void syncCheckedState(List<MenuItem> singleSelectList, List<MenuItem> dataList) {
        // comma-separated codes: code1,code2,...
        List<String> realSelected = Arrays.asList(view.getLabelFor("REAL_SELECTED").split(","));
        if (!CollectionUtils.isEmpty(dataList)) {
            for (MenuItem item : dataList) {
                if (item != null) {
                    if (realSelected.contains(item.getCode())) {
                        item.setHalfChecked(false);
                        item.setChecked(true);
                    } else {
                        item.setHalfChecked(false);
                        item.setChecked(false);
                    }
                }
            }
        }
    }
}
