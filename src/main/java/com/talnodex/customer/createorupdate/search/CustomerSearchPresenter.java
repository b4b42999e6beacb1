/*
 * Runs a customer name search for a CustomerSearchByNameView. It reads the keyword from the view,
 * clears the list, shows loading and asks CustomerSearchRepository. It moves each of the three
 * outcomes onto the UI thread through post2 before touching the view. The presenter keeps its own
 * copy of the last results, and onItemSelected indexes that copy by list position to find the
 * customer code to open. The view is attached in the constructor, so getView is usable from the
 * first call.
 */
package com.talnodex.customer.createorupdate.search;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.deprecated._customer.net.entity.SearchCustomerByNameData;
import com.talnodex.deprecated._customer.view.CustomerSearchByNameView;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerSearchPresenter extends BasePresenter<CustomerSearchByNameView> {
    private final CustomerSearchRepository repository;

    // 临时存放
    private List<SearchCustomerByNameData> customers;

    public CustomerSearchPresenter(CustomerSearchByNameView view) {
        attachView(view);
        repository = new CustomerSearchRepository();

        // Starts empty, so a selection before any result finds no valid index and does nothing.
        customers = new ArrayList<SearchCustomerByNameData>();
    }

    public void back() {
        getView().back();
    }

    public void searchCustomers() {
        String keyword = getView().getSearchKeyword();
        // An empty keyword never reaches the repository; the view only gets a tip, and its current
        // list stays.
        if (TextUtils.isEmpty(keyword)) {
            getView().showTips(StringResources.getString(R.string.qingshurumingzi));
        } else {
            // The old results are dropped and an empty list is shown before the request, so a tap
            // during loading finds no entry.
            customers.clear();
            getView().showCustomers(customers);
            getView().showLoading();

            repository.search(keyword, new CustomerSearchRepository.SearchCallback() {
                @Override
                public void onSuccess(final List<SearchCustomerByNameData> data) {
                    // Replaced on the UI thread, so the list holds only this result when
                    // showCustomers runs.
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            customers.clear();
                            customers.addAll(data);
                            // Each outcome hides the loading dialog before showing its new state.
                            getView().hideLoading();
                            getView().showCustomers(customers);
                        }
                    });
                }

                @Override
                public void onEmpty() {
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            getView().hideLoading();
                            // On an empty result, customers keeps the empty list set at the start
                            // of the search, so taps still find nothing.
                            getView().showEmptyView();
                        }
                    });
                }

                @Override
                public void onError(final String tips) {
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            getView().hideLoading();
                            // On an error the list also stays empty, and the repository's message
                            // is shown as a tip.
                            getView().showTips(tips);
                        }
                    });
                }
            });
        }
    }

    public void onItemSelected(int position) {
        // The index is checked against the current list, which is empty from the start of a search
        // until its results arrive.
        if (CollectionUtils.isValidIndex(customers, position)) {
            // The code is read here on the calling thread, so the later post uses this value even
            // if customers changes meanwhile.
            final String customerCode = customers.get(position).getCustomerCode();
            // A customer without a code is ignored.
            if (!TextUtils.isEmpty(customerCode)) {
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().openCustomerDetail(customerCode);
                            }
                        });
                    }
                });
            }
        }
    }
}
