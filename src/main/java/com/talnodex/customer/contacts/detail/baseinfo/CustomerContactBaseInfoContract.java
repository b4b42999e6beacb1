/*
 * Pairs the view and presenter interfaces of the contact base-info tab. The presenter receives a
 * CustomerContactDetail and turns it into view calls for the phone number, custom items and
 * template web page, while the view forwards call, edit and create clicks back to it.
 */
package com.talnodex.customer.contacts.detail.baseinfo;

import com.talnodex.customer.data.entity.CustomerContactDetail;
import com.talnodex.deprecated._customer.net.entity.CustomColumn;

import java.util.List;

public interface CustomerContactBaseInfoContract {
    interface CustomerContactBaseInfoView {
        /**
         * The presenter registers itself through this method while it is being constructed.
         */
        void setPresenter(CustomerContactBaseInfoPresenterContract presenter);

        void dialPhone(String phone);

        void showPhoneNumber(String phone);

        void showCustomItems(List<CustomColumn> customJson);

        void showH5Page(String url);

        void refreshH5Page(String url);

        void editContact(String phone);

        void createContact(String contactName);
    }

    interface CustomerContactBaseInfoPresenterContract {
        void bindCustomerInfo(CustomerContactDetail customer);

        void bindCustomerTemplate(CustomerContactDetail customer);

        void onCallIconClicked();

        void onEditContactClicked();

        void onCreateContactClicked();
    }
}
