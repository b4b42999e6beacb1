/*
 * Declares the two view-side interfaces of the customer work-record screen, with no behaviour of
 * its own. DetailView covers showing records, schedules, filter options, and error and loading
 * state for the record list. PresenterView covers counts, item menus, attachments, the customer
 * header, server state and the refresh or retry indicators.
 */
package com.talnodex.customer.detail.workrecord;

import android.content.Intent;
import android.view.View;

import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.entity.CustomerSchedule;
import com.talnodex.customer.data.entity.CustomerWork;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.widget.layout.CollapsibleLinearLayout;

import java.util.List;

public interface WorkRecordContract {
    /**
     * Several members here come in pairs that undo each other: showError with hideError,
     * showFilter with hideFilter, and showLoading2 with hideLoading2.
     */
    interface DetailView {
        void setVisible(boolean isVisible);

        void setEnabled(boolean isEnabled);

        void showOptions(List<String> options, int current);

        void showRecords(List<CustomerWork> records, boolean appendMode);

        void showCustomerName(String name, CustomerDetail customer);

        void showAnchor(View anchor);

        void showRecord(CustomerWork record);

        void showScheduleEntity(ScheduleEntity entity);

        void showError();

        void hideError();

        void showLoading2();

        void hideLoading2();

        void showFilter();

        void hideFilter();

        void setRefreshing(boolean isActive);

        void showEmptyView();

        void setLoading(boolean loading);

        void onLoadStart();

        void onLoadEnd();

        void showSchedule(CustomerSchedule schedule);

        void toggleDetail(CollapsibleLinearLayout clContentPanel, View arrow);
    }

    /**
     * Loading, refreshing and retry each come as a show and hide pair, alongside single calls for
     * the count, menus, attachments and customer.
     */
    interface PresenterView {
        void showCount(int count);

        void showItemMenu(View anchor, CollapsibleLinearLayout clContentPanel, int itemId);

        void showAttachments(List<CustomerWork.WorkItem> attachments, int itemId);

        void showCustomer(CustomerDetail customer);

        void showServerState(ServerStateEvent event);

        void onActivityResultHandled(int requestCode, Intent result);

        void toggleSection(CollapsibleLinearLayout clContentPanel, View arrow);

        void showEmpty();

        void onRefresh();

        void showLoading();

        void hideLoading();

        void showRefreshing();

        void hideRefreshing();

        void showRetry();

        void hideRetry();
    }
}
