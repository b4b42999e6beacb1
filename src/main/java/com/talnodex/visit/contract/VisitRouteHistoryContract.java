/*
 * Links a route's history-log list with its presenter: load, reload, refresh and loadMore feed
 * showLogs and toggle the refresh and load-more controls.
 */
package com.talnodex.visit.contract;

import com.talnodex.customer.data.entity.HistoryLog;

import java.util.List;

public interface VisitRouteHistoryContract {

    interface VisitHistoryView {
        void showLoading();

        void closeView();

        void showToast(String content);

        void showLogs(List<HistoryLog> logs);

        void setPullRefreshEnabled(boolean enabled);

        void finishRefresh();

        void setLoadMoreEnabled(boolean enabled);

        void finishLoadMore();
    }

    interface VisitHistoryPresenterApi {
        void load();

        void reload();

        void refresh();

        void loadMore();
    }
}
