/*
 * Controller contract for a picker list that is wired to a PickerFragmentView, a root View and one
 * of three adapter types. It is fed MenuItem lists in several forms, queried for selection, counts
 * and position, and shown, hidden or dismissed. It also hands out an InputMethodManager.
 */
package com.talnodex.treesift.datapicker.contract;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talnodex.treesift.datapicker.PickerRecyclerAdapter;
import com.talnodex.treesift.datapicker.PickerRecyclerAdapter2;
import com.talnodex.treesift.datapicker.SiftOrgRecyclerAdapter;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

public interface PickerController {
    void attachView(PickerFragmentView view);

    void bindView(View view);

    void setItemState(MenuItem item, int treeLevel, boolean isPlay, boolean position);

    /**
     * setConfig is overloaded, so the compiler picks the PickerRecyclerAdapter or
     * SiftOrgRecyclerAdapter version by the argument's static type; a PickerRecyclerAdapter2 goes
     * through setAdapterListener instead.
     */
    void setConfig(PickerRecyclerAdapter adapter);

    void setConfig(SiftOrgRecyclerAdapter adapter);

    void setAdapterListener(PickerRecyclerAdapter2 adapter);

    void setItems(List<MenuItem> content);

    void setItemsAnimated(List<MenuItem> content, boolean isPlay, boolean position);

    void setItemsWithSelection(List<MenuItem> content, List<MenuItem> items2);

    void setAllSections(List<MenuItem> onShow, List<MenuItem> onHide, List<MenuItem> onRemove);

    void appendItems(List<MenuItem> content);

    InputMethodManager getInputMethodManager();

    MenuItem findItem(int treeLevel);

    int getCurrentPosition();

    int getMaxCount();

    int getVisibleCount();

    boolean isShowing();

    List<MenuItem> getCheckedItems();

    List<MenuItem> getSelectedItems();

    void reset();

    void scrollToTop();

    void show();
    void dismiss();
    void hide();
}
