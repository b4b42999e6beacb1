/*
 * Drives a contact picker for customers chosen earlier in a visit schedule. restoreState must run
 * first: it fills the selected customer and contact lists from the saved Bundle or the launching
 * Intent, and it creates the working lists that the other methods read. loadContacts fetches
 * contacts for those customers' codes on a pool thread and posts the rebuilt candidate and chosen
 * lists to the view. toggleContact and removeSelectedContact keep selectedContacts, selectedItems
 * and each candidate's checked flag in step by contact code. confirmSelection groups the checked
 * candidates under their customers and returns them in the result Intent.
 */
package com.talnodex.visit.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.base.ThreadPools;
import com.talnodex.customer.contacts.createorupdate.CustomerContactCreateOrUpdateActivity;
import com.talnodex.customer.data.entity.CustomerContactListItem;
import com.talnodex.customer.data.source.CustomerRemoteDataSource;
import com.talnodex.customer.data.source.CustomerRemoteDataSource2;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.db.entity.ScheduleCustomer;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.entity.ContactHolder;
import com.talnodex.visit.entity.ContactSelection;
import com.talnodex.visit.entity.ScheduleCustomerContact;

import java.util.ArrayList;
import java.util.List;

public class CustomerContactPresenter extends BasePresenter<CustomerContactContract.ContactListView> implements CustomerContactContract {
    /**
     * Customers passed in by the caller. Their codes drive the contact query, and when there is
     * exactly one, it prefills a new contact.
     */
    private ArrayList<ScheduleCustomer> selectedCustomers;
    /**
     * Selected contacts as written to saved state; kept in step with selectedItems by code.
     */
    private ArrayList<ScheduleCustomerContact> selectedContacts;
    /**
     * Candidate rows shown in the list, each carrying its own checked flag and owning customer.
     */
    private ArrayList<ContactSelection> contactItems;
    /**
     * View wrappers for selectedContacts, rebuilt from it on each successful load.
     */
    private ArrayList<ContactHolder> selectedItems;
    /**
     * Page passed to the repository; nothing in this class reassigns it, so every load asks for
     * page 1.
     */
    private int pageIndex = 1;
    private CustomerRepository customerRepository;

    /**
     * Attaches the view first, then builds the repository over two remote sources; the second is
     * given the activity from getActivity2.
     */
    public CustomerContactPresenter(Context context, ContactListView view) {
        attachView(view);
        CustomerRemoteDataSource remoteDataSource = new CustomerRemoteDataSource();
        CustomerRemoteDataSource2 remoteDataSource2 = new CustomerRemoteDataSource2(getActivity2());
        customerRepository = new CustomerRepository(remoteDataSource, remoteDataSource2);
    }

    @Override
    public void restoreState(Bundle bundle, Intent intent) {
        if (bundle != null) {
            selectedCustomers = (ArrayList<ScheduleCustomer>) bundle.getSerializable("customers");
            selectedContacts = (ArrayList<ScheduleCustomerContact>) bundle.getSerializable("customerContactSelected");
        } else if (intent != null){
            selectedCustomers = (ArrayList<ScheduleCustomer>) intent.getSerializableExtra("customers");
            selectedContacts = (ArrayList<ScheduleCustomerContact>) intent.getSerializableExtra("customerContactSelected");
        }

        if (selectedCustomers == null) {
            selectedCustomers = new ArrayList<>();
        }

        if (selectedContacts == null) {
            selectedContacts = new ArrayList<>();
        }
        // The working lists start empty on each restore and are filled by loadContacts.
        contactItems = new ArrayList<>();
        selectedItems = new ArrayList<>();
    }

    @Override
    public void saveState(Bundle bundle) {
        if (bundle != null) {
            bundle.putSerializable("customers", selectedCustomers);
            bundle.putSerializable("customerContactSelected", selectedContacts);
        }
    }

    @Override
    public void loadContacts() {
        // Sized from selectedCustomers, which restoreState guarantees is non-null. With zero
        // customers the array is empty, no request is made, and the view just gets two empty
        // lists.
        final String[] codes = new String[selectedCustomers.size()];
        if (CollectionUtils.isEmpty(selectedCustomers)) {
            post2(new Runnable() {
                @Override
                public void run() {
                    getView().showSelectedContacts(new ArrayList<ContactHolder>());
                    getView().showContacts(new ArrayList<ContactSelection>());
                }
            });
        } else {
            for (int i = 0; i < selectedCustomers.size(); i++) {
                codes[i] = selectedCustomers.get(i).getCustCode();
            }
            // The query runs on a pool thread, and each outcome reaches the view through post2.
            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Queries by the collected customer codes and the current pageIndex; results
                    // arrive on this callback.
                    customerRepository.loadCustomerListByCodes(codes, null, null, 200, pageIndex, new SuccessCallback<List<CustomerContactListItem>>() {
                        @Override
                        public void onSuccess(final List<CustomerContactListItem> value) {
                            post2(new Runnable() {
                                @Override
                                public void run() {
                            // Both lists are replaced rather than appended to, so a reload after
                            // creating a contact shows only the fresh result.
                            selectedItems = new ArrayList<>();
                            contactItems = new ArrayList<>();
                            if (!CollectionUtils.isEmpty(value)) {
                                for (CustomerContactListItem item : value) {
                                    // A candidate is pre-checked when its id matches the code of
                                    // an already selected contact, so earlier choices survive a
                                    // reload. Example: selectedContacts holds code c7 and the
                                    // result includes id c7, so that row is shown checked.
                                    ContactSelection selection = new ContactSelection(new ScheduleCustomerContact(item.getId(), item.getName()));
                                    selection.setCustomer(new ScheduleCustomer(item.getCustomerCode(), item.getCustomerName()));
                                    selection.setChecked(containsContact(selectedContacts, item.getId()));
                                    contactItems.add(selection);
                                }
                            }

                            // The chosen list is rebuilt from selectedContacts alone, so a
                            // selected contact absent from this result still appears there.
                            if (!CollectionUtils.isEmpty(selectedContacts)) {
                                for (ScheduleCustomerContact contact : selectedContacts) {
                                    selectedItems.add(new ContactHolder(contact));
                                }
                            }

                                    getView().showSelectedContacts(selectedItems);
                                    getView().showContacts(contactItems);
                                }
                            });
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            // The view is shown two empty lists, while the stored fields keep what
                            // they held.
                            post2(new Runnable() {
                                @Override
                                public void run() {
                                    getView().showSelectedContacts(new ArrayList<ContactHolder>());
                                    getView().showContacts(new ArrayList<ContactSelection>());
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    @Override
    public void refresh() {
        refresh2();
    }

    @Override
    public void toggleContact(int index, ContactSelection contact) {
        if (index >= 0 &&
            index < contactItems.size() &&
            contact != null) {
            if (contact.isChecked()) {
                for (int i = 0; i < selectedContacts.size(); i++) {
                    if (selectedContacts.get(i).getCode().equals(contact.getData().getCode())) {
                        selectedContacts.remove(i);
                        break;
                    }
                }

                // Breaking right after remove stops the for-each before it iterates the modified
                // list, which would otherwise throw ConcurrentModificationException.
                for (ContactHolder item : selectedItems) {
                    if (item.getData().getCode().equals(contact.getData().getCode())) {
                        selectedItems.remove(item);
                        break;
                    }
                }
            } else {
                boolean found = false;
                for (int i = 0; i < selectedContacts.size(); i++) {
                    if (selectedContacts.get(i).getCode().equals(contact.getData().getCode())) {
                        found = true;
                    }
                }

                // Adds to both lists only when no selected contact has this code, so repeated
                // selection cannot duplicate an entry.
                if (!found) {
                    selectedContacts.add(contact.getData());
                    selectedItems.add(new ContactHolder(contact.getData()));
                }
            }

            contact.setChecked(!contact.isChecked());
            post2(new Runnable() {
                @Override
                public void run() {
                    getView().showContacts(contactItems);
                    getView().showSelectedContacts(selectedItems);
                }
            });
        }
    }

    @Override
    public void removeSelectedContact(int index, ContactHolder holder) {
        if (index < 0 || index >= selectedContacts.size()) {
            return;
        }

        for (int i = 0; i < selectedContacts.size(); i++) {
            if (selectedContacts.get(i).getCode().equals(holder.getData().getCode())) {
                selectedContacts.remove(i);
                break;
            }
        }

        for (ContactHolder item : selectedItems) {
            if (item.getData() == holder.getData()) {
                selectedItems.remove(item);
                break;
            }
        }

        // Every candidate with the code is unchecked, not just the first, so duplicate rows stay
        // consistent.
        for (ContactSelection contact : contactItems) {
            if (contact.getData().getCode().equals(holder.getData().getCode())) {
                contact.setChecked(false);
            }
        }

        getView().showContacts(contactItems);
        getView().showSelectedContacts(selectedItems);
    }

    @Override
    public void confirmSelection() {
        Intent data = new Intent();
        ArrayList<ScheduleCustomer> customers = new ArrayList<>();
        // group the checked contacts under their customers
        for (ContactSelection contact : contactItems) {
            if (contact.isChecked()) {
                ScheduleCustomer customer = contact.getCustomer();
                if (customer != null) {
                    ScheduleCustomer current = null;
                    for (ScheduleCustomer it : customers) {
                        if (it.getId().equals(customer.getId())) {
                            current = it;
                            break;
                        }
                    }

                    if (current == null) {
                        customers.add(customer);
                        if (customer.getContacts() != null) {
                            customer.getContacts().clear();
                        }
                        current = customer;
                    }

                    ArrayList<ScheduleCustomerContact> contacts = current.getContacts();
                    if (contacts == null) {
                        contacts = new ArrayList<>();
                    }
                    contacts.add(contact.getData());
                    customer.setContacts(contacts);
                }
            }
        }

        // The grouped list goes back under the same "customers" key the caller used to pass
        // customers in.
        data.putExtra("customers", customers);
        getView().finishWithResult(data);
    }

    /**
     * Used on load to pre-check candidates. Returns false for an empty list or an empty id;
     * otherwise true as soon as one contact's code equals the id.
     */
    private boolean containsContact(List<ScheduleCustomerContact> contacts, String contactId) {
        if (CollectionUtils.isEmpty(contacts)) {
            return false;
        }

        if (!TextUtils.isEmpty(contactId)) {
            for (ScheduleCustomerContact contact : contacts) {
                if (contactId.equals(contact.getCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void createContact() {
        String customerCode = null;
        String customerName = null;
        if (!CollectionUtils.isEmpty(selectedCustomers) && selectedCustomers.size() == 1) {
            customerCode = selectedCustomers.get(0).getCustCode();
            customerName = selectedCustomers.get(0).getName();
        }
        CustomerContactCreateOrUpdateActivity.startForResult(getActivity2(), 1001, null, customerCode, customerName, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            loadContacts();
        }
    }
}
