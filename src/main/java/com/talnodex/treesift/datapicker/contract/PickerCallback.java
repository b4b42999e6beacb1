/*
 * Listener for picker results: selection changes, per-item toggles, key changes and search
 * keywords pass data out, while onCancel and onFinish carry nothing; PickerPresenter.attachView
 * receives one.
 */
package com.talnodex.treesift.datapicker.contract;

import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

public interface PickerCallback {
    void onSelectionChanged(List<MenuItem> selected, boolean isMulti, List<MenuItem> items);
    void onCancel();
    void onFinish();
    void onKeyChanged(String key, List<MenuItem> items, boolean isMulti);
    void onSearch(String keyword);
    void onItemToggled(MenuItem item, boolean selected, List<MenuItem> siblings);
}
