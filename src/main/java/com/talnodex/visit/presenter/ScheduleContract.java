/*
 * Declares the contract between the schedule screen and its presenter: the outer interface lists
 * what the presenter must offer, and the nested ScheduleView lists what the screen must offer
 * back. Presenter methods take user actions, lifecycle events and saved state from the screen,
 * while ScheduleView mostly takes a ScheduleEntity, sometimes with a CustomerDetail or a flag, and
 * displays it. The view also reports values the presenter reads, such as start and end times and
 * its ICustomerListPresenter component.
 */
package com.talnodex.visit.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.talnodex.base.ui.view.BaseView;
import com.talnodex.comment.source.CommentRequest;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.dao.PointInfo;
import com.talnodex.entity.ScheduleRecordResult.ScheduleChangeRecord;
import com.talnodex.visit.di.ICustomerListPresenter;
import com.talnodex.visit.entity.ScheduleCustomerContact;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.ScheduleVisitRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The schedule screen: the presenter implements this contract, the screen implements ScheduleView.
 */
public interface ScheduleContract {
    /**
     * Takes both the launching Intent and a Bundle; saveState is the only member that receives the
     * outgoing Bundle.
     */
    void restoreArguments(Intent intent, Bundle bundle);

    void saveState(Bundle outState);

    void loadSchedule();

    CommentRequest buildCommentRequest();

    void openCustomer();

    void showScheduleInfo();

    void checkProjectAccess();

    void openLocation();

    void onCustomerClick();

    void openScheduleEdit();

    void loadReportData(ScheduleEntity schedule);

    void notifyRefresh();

    void handleButtonClick();

    void revokeVisit(boolean isDeal);

    void cancelSchedule();

    void onRouteClick();

    void gotoVisit();

    void finishVisit();

    void showLocation();

    /**
     * The list position and the current status are both passed as plain ints.
     */
    void handleStatus(int position, int currentStatus);

    /**
     * Uses the same parameters as Activity.onActivityResult, so the screen can hand its results
     * straight to the presenter.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void signIn(String reason);

    void refreshSchedule();

    void onStartClick();

    void showVisitSummary();

    void showDetail();

    void cacheSchedule(ScheduleEntity schedule);

    void openVisitRecord();

    void loadContacts();

    /**
     * Receives both a position and a contact id for the contact to load.
     */
    void loadContactByIndex(int index, String contactId);

    /**
     * The screen's side of the contract; apart from the getters, every member returns void.
     */
    interface ScheduleView {
        void showToast(String message);

        void finishView();

        BaseView getTitleBar();

        void showContent();

        void showEmptyView();

        void showLoading();

        void hideProgress();

        void dismissDialog();

        void showMessage(String message);

        void showSuccess(String message);

        /**
         * Two independent flags, one for each tab's button group.
         */
        void setButtonsVisible(boolean tab1buttons, boolean tab2buttons);

        void showWarning(String message);

        void showNotice(String message);

        void showError(String message);

        void showFailure(String message);

        void showSchedule(ScheduleEntity schedule);

        void showEditSchedule(ScheduleEntity schedule);

        void showScheduleState(ScheduleEntity schedule, boolean showTime);

        void showScheduleStateMessage(ScheduleEntity schedule, boolean showTime, String message);

        void showRecordDialog();

        void showStartDialog();

        void showFinishDialog();

        void showDeleteDialog();

        void showRecord(ScheduleEntity schedule);

        void showNavigation(ScheduleEntity schedule);

        void showLocation(PointInfo pointInfo);

        void showComplete(ScheduleEntity schedule);

        void showMap(ScheduleEntity schedule);

        void showRoute(ScheduleEntity schedule);

        void showCall(ScheduleEntity schedule);

        void showCancel(ScheduleEntity schedule);

        void showCustomerSchedule(ScheduleEntity schedule, CustomerDetail customer);

        void showSignIn(ScheduleEntity schedule);

        void showCheckIn(ScheduleEntity schedule);

        /**
         * Takes a ScheduleVisitRecord rather than a ScheduleEntity, plus a flag saying whether it
         * may be edited.
         */
        void showVisitRecord(ScheduleVisitRecord schedule, CustomerDetail customer, boolean editable);

        void showCustomerScheduleDetail(ScheduleEntity schedule, CustomerDetail customer,
            boolean editable);

        void showShare(ScheduleEntity schedule);

        void showDelete(ScheduleEntity schedule);

        void showReschedule(ScheduleEntity schedule);

        /**
         * The view supplies start and end times as long values, so the presenter reads them from
         * the screen when it needs them.
         */
        long getStartTime();

        long getEndTime();

        /**
         * Requires an ArrayList, not just any List.
         */
        void showContacts(ArrayList<ScheduleCustomerContact> contacts);

        void displaySchedule(ScheduleEntity schedule);

        void hideMenu();

        void showNote(ScheduleEntity schedule);

        void showPhoto(ScheduleEntity schedule);

        void refreshView();

        void enableButtons();

        void disableButtons();

        /**
         * Lets the presenter reach the screen's ICustomerListPresenter.
         */
        ICustomerListPresenter getComponent();

        void showAttachments(List<ScheduleChangeRecord> attArr);
    }
}
