/*
 * A view-presenter pair for a contact's work-record list. View2 holds display commands: fill or
 * clear the list, toggle refresh and load-more, show the loading and error states, open detail or
 * image-preview screens, and collapse or hide item views. Presenter receives lifecycle calls, list
 * requests, filter clicks and results, server-state events and item interactions. The fragment in
 * this package implements View2 and hands each user or bus event to Presenter, which answers
 * through View2.
 */
package com.talnodex.customer.contacts.detail.workrecord;

import android.content.Intent;

import com.talnodex.customer.data.entity.CustomerContactDetail;
import com.talnodex.customer.data.entity.CustomerWork;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.widget.layout.CollapsibleLinearLayout;

import java.util.List;

public interface CustomerContactWorkRecordContract {

    interface View2 {

        /**
         * The implementing fragment calls presenter.onStart() in onResume without a null check, so
         * this must run before the fragment first resumes.
         */
        void setPresenter(Presenter presenter);

        ///////////////////////////////////////////////////////////////////////////
        // Work Progress
        ///////////////////////////////////////////////////////////////////////////

        void showRecords(List<CustomerWork> data, boolean hasMore);

        void setLoadMoreEnabled(boolean loadMoreEnabled);

        void setHasMore(boolean hasMore);

        void setRefreshEnabled(boolean refreshEnabled);

        void setEmptyVisible(boolean emptyVisible);

        void showLoading();

        void showLoading2();

        void showNetError();

        void stopRefresh();

        void hideLoading2();

        void hideLoadMore();

        void openWorkDetail(CustomerWork item);

        void collapseItem(CollapsibleLinearLayout contentLayout, android.view.View rootView);

        void hideView(android.view.View view);

        void refreshList();

        void showImagePreview(List<String> previews, int position);
    }

    interface Presenter {
        void onStart();

        void onStop();

        void loadRecords();

        void loadMore();

        void onFilterClick();

        /**
         * The implementing fragment forwards resultCode and data unchanged, and only for request
         * code 4097.
         */
        void onFilterResult(int resultCode, Intent data);

        void onServerStateChanged(ServerStateEvent event);

        void onItemClick(int position);

        /**
         * Receives the tapped view and its collapsible layout, the same kinds of objects that
         * View2.hideView and View2.collapseItem accept.
         */
        void onSeeMoreClick(android.view.View view, CollapsibleLinearLayout contentLayout, int position);

        void onCollapseChanged(CollapsibleLinearLayout contentLayout, android.view.View rootView);

        /**
         * Images arrive as work items, while View2.showImagePreview takes a list of strings plus
         * the start position.
         */
        void onImageClick(List<CustomerWork.WorkItem> images, int position);

        void onContactUpdated(CustomerContactDetail contact);
    }
}
