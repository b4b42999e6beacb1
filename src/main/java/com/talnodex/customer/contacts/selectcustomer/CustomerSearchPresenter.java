/*
 * Pages through customer search results for a search view and hands a picked customer to a
 * listener. search resets to page 1, bumps a generation counter and queries the repository on a
 * cached thread pool. Each success either replaces or extends the shared items list, then posts
 * the view updates through post2. loadMore fetches the current page for the stored keyword and
 * drops the result if a newer search started meanwhile. page, items and keyword are shared between
 * the calling thread and the pool tasks.
 */
package com.talnodex.customer.contacts.selectcustomer;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.contacts.selectcustomer.datasearch.DataSearchContract;
import com.talnodex.customer.contacts.selectcustomer.datasearch.DataSearchResult;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerSearchPresenter extends BasePresenter<DataSearchContract.DataSearchView>
        implements DataSearchContract.DataSearchPresenter {

    private final CustomerRepository dataSource;
    /**
     * Thirty results per request. A response of this many or more enables load-more.
     */
    private final int pageSize;
    private final List<DataSearchResult> items;
    private final int type;
    /**
     * The last keyword searched, reused by loadMore and reload.
     */
    private String keyword;
    /**
     * The next page to fetch. search sets it to 1 and each accepted success advances it, so after
     * the first page loadMore asks for 2.
     */
    private int page;
    /**
     * search bumps this counter, and loadMore captures it before starting and compares it after
     * the response. Example: loadMore captures 3, a new search raises the counter to 4, and the
     * old page is ignored.
     */
    private volatile int generation;
    private OnCustomerSelectListener listener;

    public CustomerSearchPresenter(DataSearchContract.DataSearchView view, int type) {
        attachView(view);
        dataSource = new CustomerRepository();
        page = 0;
        pageSize = 30;
        this.type = type;
        items = new ArrayList<>();
    }

    @Override
    public void search(String keyword) {
        // The task reads page and the keyword field when it runs, not the values held at
        // submission.
        page = 1;
        generation++;
        this.keyword = keyword;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                dataSource.searchCustomers(CustomerSearchPresenter.this.keyword, page, pageSize, type, new SuccessCallback<List<Customer>>() {
                    @Override
                    public void onSuccess(List<Customer> data) {
                        page++;
                        // A new search replaces the list instead of appending to it.
                        items.clear();
                        if (!CollectionUtils.isEmpty(data)) {
                            items.addAll(toItems(data));
                        }
                        // A full page means more results may follow.
                        final boolean more = CollectionUtils.size(data) >= pageSize;
                        // An empty result shows the empty state and leaves the load-more setting
                        // as it was.
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                if (CollectionUtils.isEmpty(items)) {
                                    getView().showEmptyState();
                                } else {
                                    getView().showItems(items);
                                    getView().setLoadMoreEnabled(more);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, final String message) {
                        // On failure page is unchanged, and the items already shown stay, with
                        // only a message added.
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showMessage(message);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void loadMore() {
        // This captures the generation that was current when the load started.
        final int gen = generation;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                dataSource.searchCustomers(keyword, page, pageSize, type, new SuccessCallback<List<Customer>>() {
                    @Override
                    public void onSuccess(List<Customer> data) {
                        // For a stale page only the footer is hidden, and page and items are left
                        // to the newer search.
                        if (gen != generation) {
                            post2(new Runnable() {
                                @Override
                                public void run() {
                                    getView().hideLoadMoreFooter();
                                }
                            });
                            return;
                        }
                        page++;
                        if (!CollectionUtils.isEmpty(data)) {
                            items.addAll(toItems(data));
                        }
                        // Example: 30 customers with pageSize 30 keep load-more on, while 12 turn
                        // it off. A final full page therefore costs one more request.
                        final boolean more = CollectionUtils.size(data) >= pageSize;
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideLoadMoreFooter();
                                if (CollectionUtils.isEmpty(items)) {
                                    getView().showEmptyState();
                                } else {
                                    getView().showItems(items);
                                    getView().setLoadMoreEnabled(more);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, final String message) {
                        // Failure leaves page unchanged, so the next loadMore asks for the same
                        // page again.
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideLoadMoreFooter();
                                getView().showMessage(message);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onItemSelected(DataSearchResult item) {
        if (listener != null) {
            // The raw object is cast to Customer, which is what toItems stores there.
            listener.onCustomerSelected((Customer) item.getRaw());
        }
    }

    private List<DataSearchResult> toItems(List<Customer> data) {
        List<DataSearchResult> items = new ArrayList<>();
        if (CollectionUtils.isEmpty(data)) {
            return items;
        }

        for (Customer item : data) {
            // Null entries are skipped. Each result keeps the code, the name and the Customer
            // itself as raw.
            if (item != null) {
                DataSearchResult result = new DataSearchResult();
                result.setCode(item.getCode());
                result.setName(item.getName());
                result.setRaw(item);
                items.add(result);
            }
        }
        return items;
    }

    public void setListener(OnCustomerSelectListener listener) {
        this.listener = listener;
    }

    public void reload() {
        // Repeats the last search from page 1. Before any search the keyword is null.
        search(keyword);
    }

    public interface OnCustomerSelectListener {
        public void onCustomerSelected(Customer customer);
    }
}
