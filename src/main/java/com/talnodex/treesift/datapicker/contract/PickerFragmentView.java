/*
 * Contract for the view that renders picker items. It takes list changes as whole replacements,
 * additions, removals, moves, per-item check updates, filtered refreshes and split sections, and
 * reports its state back through boolean flags, counts, strings and item lists. It also exposes
 * Android hosts: a FragmentManager, a Context and an argument Bundle. PickerController and
 * PickerActivityView each receive one through attachView, and TypedAdapterContract receives one on
 * every bindHolder call.
 */
package com.talnodex.treesift.datapicker.contract;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

public interface PickerFragmentView {

    void dismissDialog();
    void finishPicker();
    /**
     * If a support Fragment implements this interface, its public final getFragmentManager,
     * getArguments and isVisible already match these signatures and satisfy them.
     */
    FragmentManager getFragmentManager();

    void showItems(List<MenuItem> items);
    void expandAll();
    void collapseAll();
    void clearSearch();
    void replaceItems(List<MenuItem> items);
    void addItems(List<MenuItem> items);
    void removeItemAt(MenuItem item, int position);
    void removeItems(List<MenuItem> items);
    void moveItem(MenuItem item, boolean isSelected, int relativePosition);
    void setItemChecked(MenuItem item, int position);
    MenuItem getItemAt(int position);
    void onItemClick(View itemView, int position, MenuItem item);
    String formatLabel(String key);
    boolean isSearchVisible();

    void refreshList(List<MenuItem> items, boolean isChecked, boolean isSelected);
    void applyFilter(List<MenuItem> items, boolean isSelected, List<MenuItem> pinnedItems);
    /**
     * showAllSections takes the same onShow, onHide and onRemove lists as
     * PickerController.setAllSections, while showSections takes only two lists.
     */
    void showAllSections(List<MenuItem> onShow, List<MenuItem> onHide, List<MenuItem> onRemove);
    void showSections(List<MenuItem> top, List<MenuItem> bottom);

    void updateItemState(MenuItem item, boolean isPlay, List<MenuItem> items);
    void setItemCheckedAndNotify(MenuItem item, int position, boolean isChecked);

    void refreshView();

    Context getHostContext();
    boolean isAttached();
    boolean isVisible();
    boolean isEditable();
    boolean isFinishing();

    boolean isShowingSearch();
    boolean isEmpty();
    boolean isSearchEmpty();
    boolean isLimitReached();
    boolean isSelectAllEnabled();
    boolean isAnimating();
    boolean isOpen();
    boolean isLoadingMore();

    int getSelectionCount();
    int getMaxSelection();
    String getSearchText();
    String getTitleText();
    String getSubtitleText();
    String getHeaderText();
    String getPlaceholder();
    List<MenuItem> getItems();
    List<MenuItem> getSelectedItems();
    List<MenuItem> getCheckedItems();
    boolean hasSelection();

    Bundle getArguments();
    void showMessage(String key);
    boolean isCheckable();

    void showEmptyView();
    boolean isRecursive();
    List<MenuItem> getExtraItems();
}
