/*
 * Drives the contact detail screen. loadDetail and refreshData fetch a CustomerContactDetail
 * through CustomerRepository on a cached thread pool and store it and its email in fields. They
 * evaluate the permissions inside the repository callback, then hand the view updates to post2.
 * The click handlers (business card, edit, delete, create schedule) read that stored detail, so
 * they rely on a load having succeeded first; until then customer is null. Deletion also runs on
 * the pool, posts a bus event when it completes and closes the page.
 */
package com.talnodex.customer.contacts.detail;

import android.text.TextUtils;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.data.manager.CustomerAuthority;
import com.talnodex.customer.data.entity.CustomerContactDetail;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.messages.EventBusObject;
import com.talnodex.visit.helper.ScheduleAuthority;

import de.greenrobot.event.EventBus;

public class CustomerContactDetailPresenter extends BasePresenter<CustomerContactDetailContract.View2> implements CustomerContactDetailContract.Presenter {

    /**
     * Contact id from the constructor; every fetch uses it, and it is passed on to
     * startEditContact.
     */
    private final String customerId;
    private final CustomerRepository customerRepository;
    private final CustomerAuthority permissionChecker;

    /**
     * Last detail returned by a successful fetch, null until the first onSuccess; onEditContact
     * and onDeleteContact dereference it, and onCreateSchedule passes it on.
     */
    private CustomerContactDetail customer;
    /**
     * Email read from the contact JSON. It doubles as the business card source: an empty value
     * hides the card, and onBusinessCardClicked passes it to showImage.
     */
    private String customerAddress;

    /**
     * Attaches the view before building its own repository and authority helper; nothing is
     * fetched until loadDetail is called.
     */
    public CustomerContactDetailPresenter(String id, CustomerContactDetailContract.View2 view) {
        attachView(view);
        this.customerId = id;
        customerRepository = new CustomerRepository();
        permissionChecker = new CustomerAuthority();
    }

    @Override
    public void loadDetail() {
        // The loading indicator is shown on the caller's thread before the fetch is queued; both
        // callbacks close it with dismissProgress.
        getView().showLoading();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                customerRepository.getContactDetail(customerId, new SuccessCallback<CustomerContactDetail>() {
                    @Override
                    public void onSuccess(CustomerContactDetail customerDetail) {
                        // Fields are written inside the callback, before post2, so the posted
                        // Runnable and later click handlers see the new detail.
                        CustomerContactDetailPresenter.this.customer = customerDetail;
                        customerAddress = CustomerContactDetailPresenter.this.customer.getContactEmailFromJson();
                        // Both permission checks run here rather than inside the posted Runnable,
                        // and their results are captured as finals for it.
                        final boolean canTransfer = permissionChecker.canTransferCustomer(customer);
                        final boolean canCreateSchedule = ScheduleAuthority.canCreateSchedule();
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().dismissProgress();
                                getView().setContactName(customer.getContactNameFromJson());
                                getView().setCustomerName(customer.getCustomerName());
                                // TextUtils.isEmpty treats null and "" alike, so either one hides
                                // the business card.
                                if (TextUtils.isEmpty(customerAddress)) {
                                    getView().hideBusinessCard();
                                } else {
                                    getView().showBusinessCard(customerAddress);
                                }
                                getView().refreshSubViews(customer);
                                // The more button's shown state follows the transfer permission
                                // on a successful load, while failure sets it false.
                                getView().setMoreButtonShown(canTransfer);
                                // The bottom bar follows the schedule-creation permission, and the
                                // more button's visibility follows the transfer permission.
                                getView().setBottomBarVisible(canCreateSchedule);
                                getView().setMoreButtonVisible(canTransfer);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, final String errDesc) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().dismissProgress();
                                getView().showToast(errDesc);
                                // On failure both actions are hidden, so a screen that never
                                // loaded offers neither transfer nor scheduling.
                                getView().setMoreButtonVisible(false);
                                getView().setBottomBarVisible(false);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onBusinessCardClicked() {
        // Passes the stored email, which is still null if no load has succeeded.
        getView().showImage(customerAddress);
    }

    @Override
    public void onEditContact() {
        // Needs a prior successful load, because customer is dereferenced for its code and name.
        getView().startEditContact(customerId, customer.getCustomerCode(), customer.getCustomerName());
    }

    @Override
    public void onDeleteContact() {
        getView().showLoading();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // The delete sends the contact id, the template id, the contact JSON serialized
                // with toJson3 and the customer code, all read from the stored detail on the pool
                // thread.
                customerRepository.deleteContact(customer.getContactId(), customer.getTemplateId(),
                        customer.getContactJson().toJson3(), customer.getCustomerCode(),
                        new CompletionCallback() {
                            @Override
                            public void onComplete() {
                                // notify subscribers that a contact was deleted
                                EventBusObject event = new EventBusObject(1025);
                                // The bus event is posted from the completion callback before the
                                // UI hop, so subscribers hear of the deletion before finishPage
                                // runs.
                                EventBus.getDefault().post(event);
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().dismissProgress();
                                        getView().finishPage();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errCode, final String errDesc) {
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure the page stays open and shows the error text.
                                        getView().dismissProgress();
                                        getView().showToast(errDesc);
                                    }
                                });
                            }
                        });
            }
        });
    }

    @Override
    public void refreshData() {
        // Unlike loadDetail, a refresh shows no loading indicator and leaves the bottom bar and
        // more-button visibility alone. It rebinds only the text, the card, the base info and the
        // more button's shown state.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                customerRepository.getContactDetail(customerId, new SuccessCallback<CustomerContactDetail>() {
                    @Override
                    public void onSuccess(CustomerContactDetail customerContactDetail) {
                        customer = customerContactDetail;
                        customerAddress = customer.getContactEmailFromJson();
                        final boolean canTransfer = permissionChecker.canTransferCustomer(customer);

                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().setContactName(customer.getContactNameFromJson());
                                getView().setCustomerName(customer.getCustomerName());
                                if (TextUtils.isEmpty(customerAddress)) {
                                    getView().hideBusinessCard();
                                } else {
                                    getView().showBusinessCard(customerAddress);
                                }
                                // The refresh path calls updateBaseInfo, while loadDetail calls
                                // refreshSubViews.
                                getView().updateBaseInfo(customer);
                                getView().setMoreButtonShown(canTransfer);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String message) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                // A failed refresh keeps the previous detail and only shows the
                                // message.
                                getView().showToast(message);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onCreateSchedule() {
        // Hands the stored detail to the add menu; it is null if no load has succeeded.
        getView().showAddMenu(customer);
    }
}
