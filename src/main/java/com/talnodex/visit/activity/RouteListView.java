/*
 * Screen callbacks for a route list: progress dialog, toasts, showing routes with a refresh flag
 * and reporting a chosen route.
 */
package com.talnodex.visit.activity;

import com.talnodex.visit.entity.VisitRoute2;

import java.util.List;

public interface RouteListView {
    void onRouteSelected(VisitRoute2 route);

    void showProgressDialog();

    void dismissProgressDialog();

    void showToast(String message);

    void showRoutes(List<VisitRoute2> routes, boolean refresh);
}
