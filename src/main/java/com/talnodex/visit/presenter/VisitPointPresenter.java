/*
 * Searches for points of interest near the device and pairs them with matching search history.
 * search and loadMore query only once a location is known. Before that, they record which request
 * is pending in locateState and start the location service, and LocationCallback replays that
 * request when a fix arrives. Queries run on the cached pool, and results reach the view through
 * post2. stop halts location and persists the history.
 */
package com.talnodex.visit.presenter;

import android.text.TextUtils;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.dao.PointInfo;
import com.talnodex.location.callback.adapter.DefaultLocationCallback;
import com.talnodex.location.entity.Location;
import com.talnodex.location.service.LocationServiceProxy;
import com.talnodex.util.DateUtil;
import com.talnodex.visit.cache.SearchHistoryCache;
import com.talnodex.visit.entity.VisitPlace;

import java.util.List;

public class VisitPointPresenter extends BasePresenter<VisitPointContract.VisitPointView> implements VisitPointContract {
    private LocationServiceProxy locationService;
    private SearchHistoryCache pointCache;

    private Location location;
    private String keyword;
    /**
     * 0 means nothing is waiting for a location, 1 a search and 2 a loadMore; a later request
     * overwrites an earlier one.
     */
    private int locateState = 0;
    /**
     * search resets this to 0 and loadMore increments it, so the first loadMore after a search
     * asks for page 1.
     */
    private int pageIndex = 0;

    public VisitPointPresenter(VisitPointContract.VisitPointView view) {
        attachView(view);

        locationService = new LocationServiceProxy(getActivity2(), new LocationCallback());
        // The provider is switched right after construction, before the service is ever started.
        locationService.switchProvider("com.talnodex.sales.gaode");

        pointCache = new SearchHistoryCache();
    }

    @Override
    public void search(final String keyword) {
        pageIndex = 0;
        this.keyword = keyword;
        // An empty keyword needs no location: only history matches are shown, with a null keyword,
        // null points and no next page.
        if (TextUtils.isEmpty(this.keyword)){
            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            getView().showLoading();
                        }
                    });
                    final List<VisitPlace> caches = pointCache.search(keyword);

                    post2(new Runnable() {
                        @Override
                        public void run() {
                            getView().showPoints(null, caches, null, false);
                        }
                    });
                }
            });

        } else if (location != null){
            final int page = pageIndex;
            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            getView().showLoading();
                        }
                    });
                    final List<VisitPlace> caches = pointCache.search(keyword);
                    // pageIndex is read when search() was called, not when the task runs.
                    final List<PointInfo> infos = locationService.searchPoiNearby(location, keyword, page);
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            // hasNext is true when the page holds at least
                            // locationService.getState() results; a null list counts as no next
                            // page.
                            getView().showPoints(keyword, caches, infos, (null != infos && infos.size() >= locationService.getState()));
                        }
                    });
                }
            });
        } else {
            // Without a fix, the service is started only by the first waiting request. Further
            // calls just change the pending kind, so the fix triggers one replay.
            if (0 == locateState) {
                locateState = 1;
                post2(new Runnable() {
                    @Override
                    public void run() {
                        getView().showLoading();
                    }
                });
                locationService.start();
            } else
                locateState = 1;
        }
    }

    @Override
    public void loadMore() {
        if (location != null){
            // The page number is advanced and copied before the task runs, so two quick calls ask
            // for pages 1 and 2.
            pageIndex++;
            final int page = pageIndex;

            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            getView().showLoading();
                        }
                    });
                    // This uses the last keyword given to search, or null if search has not been
                    // called.
                    final List<PointInfo> infos = locationService.searchPoiNearby(location, keyword, page);
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            getView().showNearbyPoints(infos, (null != infos && infos.size() >= locationService.getState()));
                        }
                    });
                }
            });
        } else {
            if (0 == locateState) {
                locateState= 2;
                post2(new Runnable() {
                    @Override
                    public void run() {
                        getView().showLoading();
                    }
                });
                locationService.start();
            } else
                locateState = 2;
        }
    }

    @Override
    public void removeHistory(String keyhistory) {
        pointCache.removeKeyword(keyhistory);
    }

    @Override
    public void cachePoint(PointInfo toPoint) {
        pointCache.addPoint(toPoint);
    }

    /**
     * Location is force-stopped before the history cache is written out.
     */
    @Override
    public void stop() {
        locationService.forceStop();
        pointCache.saveHistory();
    }

    class LocationCallback extends DefaultLocationCallback {
        @Override
        public void onLocation(Location loc) {
            // The fix is stored before replaying, so the replayed search or loadMore takes its
            // query branch instead of starting location again.
            location = loc;
            locationService.updateLocation(location);
            // A pending loadMore is cleared and re-run. A pending search is repeated
            // with the stored keyword.
            if (2 == locateState) {
                locateState = 0;
                loadMore();
            } else if (1 == locateState) {
                locateState = 0;
                search(keyword);
            }
        }

        @Override
        public void onStart() {
            // Without a network, locating is stopped, any pending request is dropped and the view
            // shows a location error.
            if (!DateUtil.isNetworkAvailable(getActivity2())) {
                locationService.stop();
                locateState = 0;
                post2(new Runnable() {
                    @Override
                    public void run() {
                        getView().showLocationError();

                    }
                });
            }
        }

    }
}
