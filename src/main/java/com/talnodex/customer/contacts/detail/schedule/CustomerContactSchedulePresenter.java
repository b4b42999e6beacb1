/*
 * Loads a contact's schedules in pages from CustomerRepository on a background pool and pushes the
 * merged, day-grouped list to the view on the main thread through post2. All loaded pages are kept
 * in pages, each a map whose first key is a day timestamp; oldestTime and newestTime bracket that
 * range and serve as the cursors for older and newer loads. Every first-page load bumps
 * generation, so answers to requests started before it no longer change the pages or cursors.
 * setCustomer must come first, since every load reads the contact id.
 */
package com.talnodex.customer.contacts.detail.schedule;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.data.entity.CustomerContactDetail;
import com.talnodex.customer.data.entity.ScheduleListResult;
import com.talnodex.customer.data.entity.ScheduleListWrapper;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.customer.detailutil.CustomerDetailUtils;
import com.talnodex.visit.util.ScheduleHelper;
import com.talnodex.log.AppLogger;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.entity.ScheduleEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerContactSchedulePresenter extends BasePresenter<ContactScheduleContract.View2>
        implements ContactScheduleContract.Presenter {

    /**
     * Both cursors are -1 until a first page arrives; after that they hold the smallest and
     * largest first key across pages.
     */
    private long oldestTime;
    private long newestTime;

    private final CustomerRepository repository;

    /**
     * Also the lock held around every change to pages, the cursors and generation, since
     * repository callbacks run off the main thread.
     */
    private List<Map<Long, List<ScheduleEntity>>> pages;
    private CustomerContactDetail customer;
    /**
     * Incremented on each reset; a request captures it at start and merges its result only if it
     * is still current. For example, loadMore captures 4, a reload moves it to 5, and loadMore's
     * late answer is then not merged.
     */
    private int generation;

    public CustomerContactSchedulePresenter(ContactScheduleContract.View2 mView) {
        attachView(mView);
        mView.setPresenter(this);
        this.repository = new CustomerRepository();
        this.pages = new ArrayList<Map<Long, List<ScheduleEntity>>>();

        // Starts at generation 1 with empty pages and both cursors at -1.
        resetCursors();
    }

    @Override
    public void setCustomer(CustomerContactDetail customer) {
        this.customer = customer;
        // Setting a customer always discards earlier pages and starts a fresh first-page load.
        loadFirstPage();
    }

    private void loadFirstPage() {
        resetCursors();
        final int gen = generation;
        getView().showLoading2();

        Runnable run = new Runnable() {
            @Override
            public void run() {
                repository.loadOlderSchedules(oldestTime, customer.getContactId(), new SuccessCallback<ScheduleListResult>() {
                    @Override
                    public void onSuccess(ScheduleListResult obj) {
                        final List<ScheduleListWrapper> items;
                        // Merging, sorting and cursor updates happen together under the lock, so a
                        // concurrent refresh or loadMore sees a consistent set; both cursors are
                        // recomputed because the first page defines the whole range.
                        synchronized (pages) {
                            if (gen == generation) {
                                CollectionUtils.addAll(pages, obj.getItems());
                                CustomerDetailUtils.sortByFirstKeyDescending(pages);
                                oldestTime = CustomerDetailUtils.getMinFirstKey(pages);
                                newestTime = CustomerDetailUtils.getMaxFirstKey(pages);
                            }

                            // The shown list is built from all kept pages with empty day groups
                            // dropped, and it is built even when this answer was stale.
                            items = convertToItems(CustomerDetailUtils.filterEmptyGroups(pages));
                        }

                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideLoading2();
                                // Paging is switched on only after a successful first page.
                                getView().enableLoadMore(true);
                                if (CollectionUtils.isEmpty(items)) {
                                    getView().showEmptyView();
                                } else {
                                    getView().showItems(items);
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailure(int errCode, final String errMsg) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideLoading2();
                                getView().showErrorView();
                                getView().showToast(errMsg);
                            }
                        });
                    }
                });
            }
        };
        ThreadPools.getCachedPool().submit(run);
    }

    private void resetCursors() {
        synchronized (pages) {
            pages.clear();
            generation++;
            oldestTime = -1l;
            newestTime = -1l;
        }
    }

    @Override
    public void refresh() {
        // Captured on the calling thread before the work is queued, so a reload started afterwards
        // makes this answer stale.
        final int gen = generation;

        Runnable run = new Runnable() {
            @Override
            public void run() {

                repository.loadNewerSchedules(newestTime, customer.getContactId(), new SuccessCallback<ScheduleListResult>() {
                    @Override
                    public void onSuccess(ScheduleListResult obj) {

                        AppLogger.log(new com.google.gson.Gson().toJson(obj));

                        final List<ScheduleListWrapper> items;
                        synchronized (pages) {
                            if (gen == generation) {
                                CollectionUtils.addAll(pages, obj.getItems());
                                CustomerDetailUtils.sortByFirstKeyDescending(pages);
                                // Only the newest cursor moves, so the next refresh asks for data
                                // after the latest day now held.
                                newestTime = CustomerDetailUtils.getMaxFirstKey(pages);
                            }

                            items = convertToItems(CustomerDetailUtils.filterEmptyGroups(pages));
                        }

                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().stopRefresh();
                                if (CollectionUtils.isEmpty(items)) {
                                    getView().showEmptyView();
                                } else {
                                    getView().showItems(items);
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailure(int errCode, final String errMsg) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().stopRefresh();
                                getView().showToast(errMsg);
                            }
                        });

                    }
                });
            }
        };
        ThreadPools.getCachedPool().submit(run);
    }

    @Override
    public void loadMore() {
        final int gen = generation;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                repository.loadOlderSchedules(oldestTime, customer.getContactId(), new SuccessCallback<ScheduleListResult>() {
                    @Override
                    public void onSuccess(ScheduleListResult obj) {
                        AppLogger.log(new com.google.gson.Gson().toJson(obj));

                        final List<ScheduleListWrapper> items;
                        synchronized (pages) {
                            if (gen == generation) {
                                CollectionUtils.addAll(pages, obj.getItems());
                                CustomerDetailUtils.sortByFirstKeyDescending(pages);
                                // Only the oldest cursor moves; with pages keyed by days 30, 29
                                // and 28 plus a new page for day 27, oldestTime becomes day 27's
                                // key and newestTime stays at day 30's.
                                oldestTime = CustomerDetailUtils.getMinFirstKey(pages);
                            }
                            items = convertToItems(CustomerDetailUtils.filterEmptyGroups(pages));
                        }

                        post2(new Runnable() {
                            @Override
                            public void run() {
                                // The footer is hidden whether or not new rows came back; an empty
                                // answer leaves the earlier pages in place, so the list is redrawn
                                // unchanged.
                                getView().hideLoadMoreFooter();
                                if (CollectionUtils.isEmpty(items)) {
                                    getView().showEmptyView();
                                } else {
                                    getView().showItems(items);
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailure(int errCode, final String errMsg) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideLoadMoreFooter();
                                getView().showToast(errMsg);
                            }
                        });
                    }
                });
            }
        };
        ThreadPools.getCachedPool().submit(run);
    }

    @Override
    public void reload() {
        // A reload discards every kept page and starts from the first page again.
        loadFirstPage();
    }

    /**
     * 按天展开日程，每天的第一条带日期头
     */
    private List<ScheduleListWrapper> convertToItems(List<Map<Long, List<ScheduleEntity>>> pages) {

        List<ScheduleListWrapper> items = new ArrayList<ScheduleListWrapper>();

        // Only the first entry of each page map is used; pages without a positive day key or
        // without schedules add no rows.
        if (!CollectionUtils.isEmpty(pages)) {
            for (Map<Long, List<ScheduleEntity>> page : pages) {
                if (!CollectionUtils.isEmpty(page)) {
                    Map.Entry<Long, List<ScheduleEntity>> entry = CollectionUtils.safeGet(CollectionUtils.entryList(page), 0);
                    if (entry != null) {
                        Long timestamp = entry.getKey();
                        if (timestamp != null && timestamp > 0) {
                            List<ScheduleEntity> schedules = entry.getValue();
                            if (!CollectionUtils.isEmpty(schedules)) {
                                int count = schedules.size();
                                ScheduleEntity schedule;
                                for (int i = 0; i < count; i++) {
                                    schedule = schedules.get(i);
                                    // Each schedule gets its default type filled in before it is
                                    // wrapped.
                                    ScheduleHelper.fillDefaultType(schedule);

                                    // Only the first schedule of a day gets the header flag; a day
                                    // with 3 schedules yields rows flagged true, false, false, all
                                    // sharing that day's timestamp.
                                    ScheduleListWrapper wrapper = new ScheduleListWrapper(schedule, timestamp, i == 0);
                                    items.add(wrapper);
                                }
                            }
                        }

                    }

                }

            }
        }
        return items;
    }

}
