/*
 * Declares the point-search presenter operations and the view they drive: keyword search, paging
 * through nearby points, search-history upkeep and stopping.
 */
package com.talnodex.visit.presenter;

import com.talnodex.dao.PointInfo;
import com.talnodex.visit.entity.VisitPlace;

import java.util.List;

public interface VisitPointContract {
    /**
     * showPoints carries the keyword, matching history, points found and whether another page may
     * exist; showNearbyPoints carries a further page.
     */
    interface VisitPointView {
        void showLocationError();

        void showNearbyPoints(List<PointInfo> points, boolean hasNext);

        void showPoints(String keyword, List<VisitPlace> caches, List<PointInfo> points, boolean hasNext);

        void showLoading();
    }

    /**
     * 搜索点
     * @param text
     */
    void search(String text);

    /**
     * 获取附近的点
     */
    void loadMore();

    void removeHistory(String keyhistory);

    void cachePoint(PointInfo toPoint);

    void stop();

    void refresh2();
}
