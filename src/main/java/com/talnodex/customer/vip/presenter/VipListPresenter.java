/*
 * Loads ActivityItem pages of ten from a VipRepository, sorted by sortType, and hands them to the
 * attached VipLoadView. All entry points share the page and sortType fields: refresh reloads the
 * current page, loadMore advances it, reloadFirstPage resets it with a loading indicator, and
 * onSortChanged resets it only when the order changes. The query runs on the io scheduler and its
 * callbacks run on the main thread. There, a failed or empty later page steps the page number
 * back.
 */
package com.talnodex.customer.vip.presenter;

import com.talnodex.StringResources;
import com.talnodex.customer.fromcrm.data.VipRepository;
import com.talnodex.customer.fromcrm.data.sort.SortOptions;
import com.talnodex.customer.vip.view.VipLoadView;
import com.talnodex.fromcrm.factory.CacheFactory;
import com.talnodex.fromcrm.sort.SortItem;
import com.talnodex.homepage.data.entity.ActivityItem;
import com.talnodex.util.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class VipListPresenter extends VipPresenterBase<VipLoadView> {

    private VipRepository repository;

    private int page = 1;
    /**
     * Starts at 3 and afterwards holds the order of the last chosen SortItem.
     */
    private int sortType = 3;

    public VipListPresenter(VipLoadView view) {
        super(view);

        repository = CacheFactory.create();
    }

    public void refresh() {
        loadPage(false);
    }

    public void loadMore() {
        page++;

        loadPage(false);
    }

    public void reloadFirstPage() {
        page = 1;

        loadPage(true);
    }

    /**
     * Choosing the current order again does nothing. A new order reloads from page 1 without the
     * loading indicator.
     */
    public void onSortChanged(SortItem item) {
        int order = item.getOrder();
        if (sortType != order) {
            sortType = order;
            page = 1;

            refresh();
        }
    }

    public List<SortItem> getSortOptions() {
        return SortOptions.get();
    }

    private void loadPage(boolean showLoading) {
        repository.queryPage(sortType, page, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(createLoadingConsumer(showLoading))
                .subscribe(new Consumer<List<ActivityItem>>() {
                    @Override
                    public void accept(List<ActivityItem> items) {
                        VipLoadView view = getView();
                        if (view != null) {
                            finishLoading();

                            if (items != null) {
                                // Page 1 replaces the list and later pages append, so an empty
                                // later page still reaches appendItems before the step back below.
                                if (page == 1) {
                                    view.showItems(items);
                                } else {
                                    view.appendItems(items);
                                }

                                // For example, if loadMore asks for page 3 and gets an empty list,
                                // page returns to 2, so the next loadMore requests page 3 again.
                                if (CollectionUtils.isEmpty(items) && page > 1) {
                                    //没有更多数据
                                    page--;

                                    ToastUtils.show(getActivity2(), StringResources.getString(R.string.meiyougengduoshuju));
                                }
                            }
                        }
                    }
                }, createErrorConsumer());
    }

    private Consumer<Disposable> createLoadingConsumer(final boolean showLoading) {
        return new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) {
                VipLoadView view = getView();
                if (view != null) {
                    // Only reloadFirstPage passes true, and the indicator it sets is the load-more
                    // one.
                    if (showLoading) {
                        view.setLoadingMore(true);
                    }
                }
            }
        };
    }

    private Consumer<Throwable> createErrorConsumer() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                VipLoadView view = getView();
                if (view != null) {
                    finishLoading();

                    // The message may be null, and it is passed on as is.
                    view.showError(throwable.getMessage());

                    // the requested page failed, so step back to the last loaded one
                    if (page > 1) {
                        page--;
                    }
                }
            }
        };
    }

    /**
     * Runs on both success and error. Each callback checks the view first, so nothing happens once
     * getView() returns null.
     */
    private void finishLoading() {
        VipLoadView view = getView();
        if (view != null) {
            view.hideEmptyView();
            view.setLoadingMore(false);
            view.setRefreshing(false);

            view.refreshEmptyState();
        }
    }

}
