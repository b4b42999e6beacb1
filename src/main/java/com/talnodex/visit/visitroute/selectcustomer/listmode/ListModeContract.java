/*
 * Pairs the view and presenter roles of the list-mode customer picker. The presenter keeps the
 * selection and reacts to user actions and activity results. It drives the view through the count
 * display, a toast, and the calls that navigate or close.
 */
package com.talnodex.visit.visitroute.selectcustomer.listmode;

import android.content.Intent;

import com.talnodex.visit.entity.CustomerVisitItem;

import java.util.List;

public interface ListModeContract {

    interface ListModeView {

        void showSelectedCount(int number);

        void showToast(String message);

        void openSelectedList();

        void finishWithNewLine();

        void finishWithMapMode();

        void close();
    }

    interface ListModePresenter {

        void addCustomer(CustomerVisitItem visitPlan);

        void removeCustomer(CustomerVisitItem visitPlan);

        void setCustomers(List<CustomerVisitItem> customers);

        void cancel();

        void openMapMode();

        void confirm();

        void openSelectedList();

        void handleActivityResult(int resultCode, Intent data);
    }
}
