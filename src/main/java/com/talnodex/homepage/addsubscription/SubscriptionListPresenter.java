/*
 * Keeps one group's items and a cached flag for whether all of them are selected.
 * loadFromArguments reads the items from the fragment arguments and shows either the empty state
 * or the list together with the header state. toggleItem flips one item and updates the header
 * only when the all-selected result changes. toggleSelectAll flips the flag and applies it to
 * every item.
 */
package com.talnodex.homepage.addsubscription;

import android.os.Bundle;

import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.homepage.data.entity.SubscriptionItem;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description : 首页:添加订阅页面列表Presenter
 */

public class SubscriptionListPresenter extends BasePresenter<SubscriptionListContract.SubscriptionListView> {

    private List<SubscriptionItem> items;
    /**
     * Cached header state, compared in toggleItem so the header is only redrawn when the result
     * changes.
     */
    private boolean allSelected;


    public SubscriptionListPresenter(SubscriptionListContract.SubscriptionListView view) {
        attachView(view);

        items = new ArrayList<>();
    }

    public void loadFromArguments(Bundle arguments) {
        if (arguments == null) {
            return;
        }

        ArrayList<SubscriptionItem> selections = arguments.getParcelableArrayList("subscription_selections");

        // A null or empty list shows the empty state and leaves items and allSelected as they
        // were.
        if (CollectionUtils.isEmpty(selections)) {
            getView().showEmptyState();
        } else {
            items.clear();
            items.addAll(selections);
            getView().showContent();
            getView().showItems(items);
            // For example, two items that are both selected give true, so the header shows as
            // checked.
            allSelected = isAllSelected(items);
            getView().setSelectAllState(allSelected);
        }
    }

    public void toggleItem(int position) {
        // position must be a valid index into items. The full list is sent to the view again after
        // the flip.
        SubscriptionItem subscriptionItem = items.get(position);
        subscriptionItem.setSelected(!subscriptionItem.isSelected());
        getView().showItems(items);

        boolean allSelected = isAllSelected(items);
        if (this.allSelected != allSelected) {
            this.allSelected = allSelected;
            getView().setSelectAllState(this.allSelected);
        }

    }

    /**
     * Null items are ignored rather than counted as unselected, so [null, selected] gives true. An
     * empty list gives false, so an empty group never shows a checked header.
     */
    private boolean isAllSelected(List<SubscriptionItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            return false;
        }

        for (SubscriptionItem item : items) {
            if (item != null && !item.isSelected()) {
                return false;
            }
        }
        return true;
    }

    public void toggleSelectAll() {
        // Flips the cached flag instead of re-checking the items. So in a mixed list with the
        // header unchecked, one tap selects every item.
        allSelected = !allSelected;

        for (SubscriptionItem item : items) {
            if (null != item) {
                item.setSelected(allSelected);
            }
        }
        getView().showItems(items);

        getView().setSelectAllState(allSelected);
    }
}
