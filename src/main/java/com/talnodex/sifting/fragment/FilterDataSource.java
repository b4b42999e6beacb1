/*
 * Supplies the filter groups to display and the items that are currently selected.
 */
package com.talnodex.sifting.fragment;

import com.talnodex.sifting.model.FilterGroup;
import com.talnodex.sifting.model.FilterItem;

import java.util.List;

public interface FilterDataSource {

    List<FilterGroup> getFilterGroups();

    List<FilterItem> getSelectedItems();
}
