/*
 * Model contract holding picker configuration and data: display strings, MenuItem lists, selected
 * and excluded string keys, DataScope entities, count limits and many boolean switches. It also
 * offers two Bundle getters, getExtras and toBundle.
 */
package com.talnodex.treesift.datapicker.contract;

import android.os.Bundle;

import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

public interface PickerModel {

    Bundle getExtras();

    Bundle toBundle();

    String getTitle();
    String getSubtitle();
    String getHint();
    String getDescription();
    String getKeyword();
    String getSearchText();

    List<String> getSelectedKeys();
    List<String> getExcludedKeys();

    List<DataScope> getEntities();
    List<MenuItem> getItems();
    List<MenuItem> getAllItems();

    /**
     * Setters and getters here are not paired one-to-one: setPlaceholder, setButtonText,
     * setMinCount, setMaxCount, setSelectedItems, setMultiSelect, setLoading, setDismissOnPick,
     * setChecked and setSearchable have no matching getter in this interface, and isShowingAll,
     * isConfirmable, isFiltered, isLoaded, isAllSelected, isExpanded and isCancelable have no
     * setter.
     */
    void setTitle(String title);
    void setSubtitle(String subtitle);
    void setHint(String hint);
    void setPlaceholder(String placeholder);
    void setButtonText(String text);

    void setItems(List<MenuItem> items);
    void setSelectedItems(List<MenuItem> items);
    void setSelectedKeys(List<String> keys);
    void setExcludedKeys(List<String> keys);
    void setSearchText(String keyword);
    void setEntities(List<DataScope> entities);
    void setMinCount(int count);
    void setMaxCount(int count);
    void setMultiSelect(boolean isMulti);

    void setLoading(boolean loading);
    void setDismissOnPick(boolean dismissOnPick);
    void setChecked(boolean checked);
    /**
     * setSearchable and setAllowSearch are separate setters.
     */
    void setSearchable(boolean searchable);
    void setCheckable(boolean checkable);
    void setExpandable(boolean expandable);
    void setAllowSearch(boolean allow);
    void setShowHeader(boolean show);

    boolean isShowingAll();
    boolean isSingleChoice();
    boolean isConfirmable();
    boolean isFiltered();
    boolean isLoaded();

    void setRequired(boolean required);
    void setReadOnly(boolean readOnly);

    boolean isSearching();
    boolean isAllSelected();
    boolean isEmptyAllowed();

    void setEmptyAllowed(boolean allowed);
    boolean isShowFooter();

    void setShowFooter(boolean show);
    boolean isCancelable();

    void clearAll();
    boolean isCheckable();
    boolean isExpandable();
    boolean isExpanded();

    void setDirty(boolean dirty);
    boolean isDirty();
}
