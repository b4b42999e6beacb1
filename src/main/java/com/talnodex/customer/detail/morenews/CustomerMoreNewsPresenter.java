/*
 * Loads a customer's news and one page of nearby customers in parallel, hands the results to the
 * view on the main thread, and saves a new location for the customer. loadData runs an AsyncTask
 * whose background step starts NewsLoader, NearbyCustomerLoader or both on a cached pool, then
 * waits on a CountDownLatch sized to the number started. Each loader writes its result and its
 * success flag into presenter fields, and onPostExecute passes these to the view.
 * setCustomerDetail, setNewsSource and setLocation must be called before loadData, because the
 * loaders read those fields. updateCustomerAddress runs separately and reports success through
 * EventBus.
 */
package com.talnodex.customer.detail.morenews;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.entity.QueryNearCustomersByPOIResult;
import com.talnodex.customer.data.entity.UpdateCustomerPoiResult;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.dao.News;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.messages.EventBusObject;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.NewsFetcher;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CustomerMoreNewsPresenter extends BasePresenter<CustomerMoreNewsContract.CustomerNewsView> {
    private List<News> newsList;
    private CustomerDetail customerDetail;
    private List<Customer> nearbyList;
    private String newsSource;
    private double longitude;
    private double latitude;
    /**
     * The radius and page size are passed to the repository's nearby query; pageSize is also the
     * threshold for the last-page check.
     */
    private final float searchRadius = 3f;
    private final int pageSize = 10;
    private CustomerRepository dataSource;
    /**
     * The loaders write these flags on pool threads, and onPostExecute reads them after the latch
     * is released.
     */
    private boolean newsLoaded;
    private boolean nearbyLoaded;
    /**
     * Set by a 520 failure code and cleared by any other failure code; success leaves it
     * unchanged, and the view reads it only when the load failed.
     */
    private boolean nearbyLimitReached;
    /**
     * Set when the last nearby page came back shorter than a full page, before this customer is
     * dropped from it.
     */
    private boolean nearbyLastPage;

    public CustomerMoreNewsPresenter(CustomerMoreNewsContract.CustomerNewsView view) {
        super();
        attachView(view);
        // The repository is built once and used for every query and address update.
        dataSource = DataSourceFactory.createCustomerRepository(getActivity2());
        nearbyLimitReached = false;
    }

    /**
     * 两个数据是并行获取的
     */
    public void loadData(final boolean loadNews, final boolean loadNearby, final int pageIndex) {
        //如果都不需要加载，直接返回
        if(!loadNews && !loadNearby) {
            return;
        }

        // Load-more pages after the first show no dialog; the adapter's footer covers them.
        if(loadNews || (loadNearby && pageIndex == 1)) {
            getView().showLoading();
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The latch count matches the number of loaders started, so await returns once
                // each of them has counted down.
                CountDownLatch latch = null;
                if (loadNews && loadNearby) {
                    latch = new CountDownLatch(2);
                } else if (loadNews && !loadNearby) {
                    latch = new CountDownLatch(1);
                } else if (loadNearby) {
                    latch = new CountDownLatch(1);
                } else {
                    return null;
                }
                if (loadNews && loadNearby) {
                    ThreadPools.getCachedPool().execute(new NewsLoader(latch));
                    ThreadPools.getCachedPool().execute(new NearbyCustomerLoader(latch, pageIndex));

                } else if (loadNews && !loadNearby) {
                    ThreadPools.getCachedPool().execute(new NewsLoader(latch));
                } else if (loadNearby) {
                    ThreadPools.getCachedPool().execute(new NearbyCustomerLoader(latch, pageIndex));
                }
                try {
                    // This blocks only the AsyncTask's background thread; an interrupt is logged,
                    // and the results are delivered as they stand.
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the main thread and gives the view the same sections that were
                // requested.
                getView().hideLoading();
                if (loadNews && loadNearby) {
                    getView().showNews(newsLoaded, newsList);
                    getView().showNearbyCustomers(nearbyLoaded, nearbyList, nearbyLimitReached);//页大小为10
                } else if (loadNews && !loadNearby) {
                    getView().showNews(newsLoaded, newsList);
                } else if (loadNearby) {
                    getView().showNearbyCustomers(nearbyLoaded, nearbyList, nearbyLimitReached);//页大小为10
                }
            }
        }.execute();

    }

    public boolean isNearbyLastPage() {
        return nearbyLastPage;
    }

    public void setCustomerDetail(CustomerDetail customerDetail) {
        this.customerDetail = customerDetail;
    }

    public void setLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public void setNewsSource(String newsSource) {
        this.newsSource = newsSource;
    }

    private class NewsLoader extends Thread {

        private CountDownLatch latch;

        public NewsLoader(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void run() {
            // Cleared first, so a failed fetch reports null rather than an earlier list.
            newsList = null;
            try {
                newsList = NewsFetcher.fetchNews(newsSource, 0);
                newsLoaded = true;
            } catch (Exception e) {
                newsLoaded = false;
                e.printStackTrace();
            } finally {
                // Counted down in finally, so the waiting task is released even when the fetch
                // throws.
                if (latch != null) {
                    latch.countDown();

                }
            }


        }
    }

    class NearbyCustomerLoader extends Thread {
        private CountDownLatch latch;
        private int pageIndex;


        public NearbyCustomerLoader(CountDownLatch latch, int pageIndex) {
            this.latch = latch;
            this.pageIndex = pageIndex;
        }

        @Override
        public void run() {
            try {
                // onPostExecute reads what this callback writes, so the results are seen only if
                // the callback has run before queryNearCustomers returns and the latch is counted
                // down.
                dataSource.queryNearCustomers(longitude, latitude, searchRadius, pageIndex, pageSize, 1, new SuccessCallback<QueryNearCustomersByPOIResult>() {
                    @Override
                    public void onSuccess(QueryNearCustomersByPOIResult result) {
                        nearbyList = result.getRecords();
                        // Decided on the raw page before the current customer is removed: 10
                        // records that include the customer show 9 rows but are not the last page,
                        // while 7 records are.
                        nearbyLastPage = nearbyList == null || nearbyList.size() < pageSize;
                        if (!CollectionUtils.isEmpty(nearbyList)) {
                            //删除当前客户自己
                            int size = nearbyList.size();
                            // Walking backwards keeps the indices of rows not yet visited valid
                            // after a removal.
                            for (int i = size - 1; i >= 0; i--) {
                                Customer customer = nearbyList.get(i);
                                if (TextUtils.equals(customer.getCode(), customerDetail.getCode())) {
                                    nearbyList.remove(i);
                                }else{
                                    customer.calculateDistance(longitude, latitude);//计算距离
                                }
                            }
                        }
                        nearbyLoaded = true;

                    }

                    @Override
                    public void onFailure(int errorType, String error) {
                        //需要处理一下520的错误码
                        if(errorType == 520){
                            // The fragment turns this flag into the server-updating view when the
                            // first page fails.
                            nearbyLimitReached = true;
                        }else{
                            nearbyLimitReached = false;
                        }
                        nearbyLoaded = false;

                    }
                });

            } catch (Exception e) {
                // A thrown exception counts as a failure but leaves nearbyLimitReached as it was.
                nearbyLoaded = false;
                e.printStackTrace();
            } finally {
                if (latch != null) {
                    latch.countDown();
                }
            }

        }
    }

    /**
     * Runs on the cached pool; the customer code comes from the detail passed to
     * setCustomerDetail.
     */
    public void updateCustomerAddress(final double longitude, final double latitude, final String type, final String address) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                dataSource.updateCustomerPoi(customerDetail.getCode(), longitude, latitude, type, address, new SuccessCallback<UpdateCustomerPoiResult>() {
                    @Override
                    public void onSuccess(UpdateCustomerPoiResult result) {
                        // Success is announced by an EventBus event carrying 1017 rather than by a
                        // view call.
                        EventBus.getDefault().post(new EventBusObject(1017));
                    }

                    @Override
                    public void onFailure(int errorType, final String error) {
                        // The failure text reaches the view through post2.
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showError2(error);
                            }
                        });
                    }
                });
            }
        });

    }
}
