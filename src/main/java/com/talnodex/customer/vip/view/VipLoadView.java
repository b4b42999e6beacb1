/*
 * A loadable list of ActivityItem entries that can also hide or refresh its empty state and show
 * an error message.
 */
package com.talnodex.customer.vip.view;

import com.talnodex.customer.vip.LoadableListView;
import com.talnodex.homepage.data.entity.ActivityItem;

public interface VipLoadView extends LoadableListView<ActivityItem> {

    void hideEmptyView();

    void refreshEmptyState();

    void showError(String message);
}
