/*
 * Callbacks a visit page offers so other code can push a sort type, route customers and map
 * markers to it, read back the sort type, refresh or close it, and ask whether a customer may be
 * deleted.
 */
package com.talnodex.visit.fragment;

import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.map.overlay.PointQuery;
import com.talnodex.visit.entity.VisitRoute;
import com.talnodex.visit.entity.VisitSortType;

import java.util.List;

/**
 * 拜访页接口
 */
public interface VisitPageView {

    void showVisit(VisitSortType visit);

    void showSchedules(List<VisitRoute.RouteCustomer> schedules);

    // 绘制拜访点和当前坐标点
    void showMarkers(List<PointQuery> visits, List<MapMarkerItem> coordinates);

    VisitSortType getVisit();

    // 刷新页面
    void refresh();

    void finishPage();

    boolean canDelete(VisitRoute.RouteCustomer visit);
}
