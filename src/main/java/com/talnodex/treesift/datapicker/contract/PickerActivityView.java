/*
 * Contract for a screen-level host covering state restore, Android result and back-press hooks,
 * read-only flags and strings, item list updates with progress display, and click handling.
 */
package com.talnodex.treesift.datapicker.contract;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

public interface PickerActivityView {

    void onRestoreState(Bundle savedState);
    void refresh();
    void finishPicker();

    boolean isSearching();
    boolean isLoading();
    boolean isEmpty();
    boolean isConfirmed();
    boolean isMultiple();
    boolean canSelectAll();
    boolean isCancelable();

    String getScreenTitle();
    String getSearchHint();
    String resolveString(String key);

    void updateItems(List<MenuItem> items);
    void showItems(List<MenuItem> items);
    void showProgress();
    void hideProgress();

    void onViewClicked(View view);
    void onItemClick(View view, int position, MenuItem item);
    /**
     * attachView takes a PickerFragmentView, the same parameter PickerController.attachView takes,
     * so both contracts can be wired to one fragment view.
     */
    void attachView(PickerFragmentView view);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    boolean onBackPressed();
}
