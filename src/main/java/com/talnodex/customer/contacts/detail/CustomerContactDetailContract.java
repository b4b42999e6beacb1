/*
 * Defines the two sides of the contact detail screen. Presenter receives load and reload requests
 * and the user's menu choices; View2 is how the presenter updates the header, buttons, dialogs and
 * page contents, and how it opens other screens.
 */
package com.talnodex.customer.contacts.detail;

import com.talnodex.customer.data.entity.CustomerContactDetail;

public interface CustomerContactDetailContract {
    /**
     * Implemented by CustomerContactDetailPresenter, which the activity constructs with the
     * contact id and itself.
     */
    interface Presenter {
        void loadDetail();

        void onBusinessCardClicked();

        void onEditContact();

        void onDeleteContact();

        void refreshData();

        void onCreateSchedule();
    }

    /**
     * Implemented by CustomerContactDetailActivity, which hands detail objects on to its page
     * presenters.
     */
    interface View2 {
        void showAddMenu(CustomerContactDetail contactDetail);

        void setContactName(String contactName);

        void startEditContact(String contactId, String customerCode, String customerName);

        void setMoreButtonShown(boolean show);

        void hideBusinessCard();

        void refreshSubViews(CustomerContactDetail contactDetail);

        void setCustomerName(String customerName);

        void setBottomBarVisible(boolean visible);

        void showLoading();

        void showBusinessCard(String businessCardUrl);

        void setMoreButtonVisible(boolean visible);

        void updateBaseInfo(CustomerContactDetail contactDetail);

        void dismissProgress();

        void showToast(String message);

        void finishPage();

        void showImage(String imageUrl);
    }
}
