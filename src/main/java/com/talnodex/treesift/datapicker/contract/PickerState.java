/*
 * State contract for a picker: read access to selected, recent and all MenuItem lists, string
 * keys, DataScope entities, labels and flags, plus setters that replace item lists singly or
 * together.
 */
package com.talnodex.treesift.datapicker.contract;

import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

public interface PickerState {
    List<MenuItem> getSelectedItems();

    List<MenuItem> getAllItems();

    List<String> getSelectedKeys();

    List<DataScope> getSelectedEntities();

    List<String> getExcludedKeys();
    List<MenuItem> getRecentItems();
    String getSubtitle();
    String getTitle();
    String getHint();
    String getButtonText();
    boolean isMultiSelect();
    boolean isSingleChoice();
    boolean isSearchable();
    boolean isCancelable();
    boolean isRequired();
    boolean isReadOnly();
    boolean isLoading();
    boolean isExpanded();
    String getSearchKeyword();

    void setItems(List<MenuItem> items);
    void setSelectedItems(List<MenuItem> items);
    /**
     * setAllItems takes three lists named selected, recent and all, matching the getters
     * getSelectedItems, getRecentItems and getAllItems.
     */
    void setAllItems(List<MenuItem> selected, List<MenuItem> recent, List<MenuItem> all);
    void setItemsAndSelection(List<MenuItem> items, List<MenuItem> pinned);

    String getLabelFor(String key);
}
