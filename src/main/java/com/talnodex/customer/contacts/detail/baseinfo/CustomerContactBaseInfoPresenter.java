/*
 * Turns a CustomerContactDetail into view calls for the base-info tab and answers its click
 * callbacks from the stored detail. The two bind methods differ only in the last step:
 * bindCustomerInfo attaches the template page with showH5Page, while bindCustomerTemplate reloads
 * the existing one with refreshH5Page.
 */
package com.talnodex.customer.contacts.detail.baseinfo;

import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.config.UrlConfig;
import com.talnodex.customer.data.entity.CustomerContactDetail;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.deprecated._customer.net.entity.ContactJson;
import com.talnodex.deprecated._customer.net.entity.CustomColumn;
import com.talnodex.plugin.template.TemplateManager;

import java.util.List;

public class CustomerContactBaseInfoPresenter extends BasePresenter<CustomerContactBaseInfoContract.CustomerContactBaseInfoView>
        implements CustomerContactBaseInfoContract.CustomerContactBaseInfoPresenterContract {

    /**
     * Set by either bind method; the click handlers read the phone and name from it, so they need
     * a bind first.
     */
    private CustomerContactDetail customer;

    /**
     * Registers itself with the view, so constructing this presenter is all the fragment needs
     * before clicks can be forwarded.
     */
    public CustomerContactBaseInfoPresenter(CustomerContactBaseInfoContract.CustomerContactBaseInfoView view) {
        attachView(view);
        view.setPresenter(this);
    }

    @Override
    public void bindCustomerInfo(CustomerContactDetail customer) {
        this.customer = customer;
        getView().showPhoneNumber(this.customer.getContactPhoneFromJson());
        bindCustomItems(customer);
        loadTemplateH5();
    }

    @Override
    public void bindCustomerTemplate(CustomerContactDetail customer) {
        this.customer = customer;
        getView().showPhoneNumber(this.customer.getContactPhoneFromJson());
        bindCustomItems(customer);
        updateTemplateH5();
    }

    private void loadTemplateH5() {
        // Without a contact template no web page is shown or refreshed; the URL combines the
        // template id with the contact id.
        ScheduleTemplate contactTemplate = TemplateManager.getInstance().getContactTemplate();
        if (contactTemplate != null) {
            String url = UrlConfig.getTemplateDetailUrl(contactTemplate.getTemplateId(), customer.getContactId());
            getView().showH5Page(url);
        }
    }

    private void updateTemplateH5() {
        ScheduleTemplate contactTemplate = TemplateManager.getInstance().getContactTemplate();
        if (contactTemplate != null) {
            String url = UrlConfig.getTemplateDetailUrl(contactTemplate.getTemplateId(), customer.getContactId());
            getView().refreshH5Page(url);
        }
    }

    private void bindCustomItems(CustomerContactDetail customerDetail) {
        ContactJson contactJson = customerDetail.getContactJson();
        // A detail without contact JSON leaves the custom items as they were; JSON with a null
        // column list clears them through showCustomItems.
        if (contactJson != null) {
            List<CustomColumn> listCustom = contactJson.getCustomColumn();
            getView().showCustomItems(listCustom);
        }
    }

    @Override
    public void onCallIconClicked() {
        getView().dialPhone(customer.getContactPhoneFromJson());
    }

    @Override
    public void onEditContactClicked() {
        getView().editContact(customer.getContactPhoneFromJson());
    }

    @Override
    public void onCreateContactClicked() {
        getView().createContact(customer.getContactNameFromJson());
    }
}
