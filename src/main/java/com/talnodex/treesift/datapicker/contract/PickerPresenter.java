/*
 * Presenter contract extending PickerState. It takes a PickerCallback through attachView and adds
 * lifecycle, search, confirm, selection and toggle commands plus status flags.
 */
package com.talnodex.treesift.datapicker.contract;

import android.os.Bundle;

import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

public interface PickerPresenter extends PickerState {
    void attachView(PickerCallback callback);
    void start();
    void restoreState(Bundle savedState);
    void confirm();
    void search(String keyword);
    /**
     * applySelection, applyKeyword and toggleItem take the same parameter shapes as
     * PickerCallback's onSelectionChanged, onKeyChanged and onItemToggled.
     */
    void applySelection(List<MenuItem> items, boolean isMulti, List<MenuItem> exclude);
    void applyKeyword(String keyword, List<MenuItem> items, boolean isMulti);
    void toggleItem(MenuItem item, boolean isSelected, List<MenuItem> items);
    @Override
    boolean isMultiSelect();
    @Override
    boolean isSearchable();
    @Override
    String getTitle();
    boolean isDisabled();
    boolean canConfirm();
    boolean isDirty();
    boolean hasPendingChanges();
    boolean isAllSelected();
    boolean hasMore();
    boolean isCheckable();
    String getCurrentKey();
}
