/*
 * Pairs a view that shows one VisitSchedule, or a failure given as a string resource id, with a
 * presenter driven by start() and back().
 */
package com.talnodex.visit.contract;

import com.talnodex.visit.entity.VisitSchedule;

public interface NaviVisitContract {

    interface NaviVisitView {
        void setPresenter(NaviVisitPresenterContract presenter);

        void showSchedule(VisitSchedule schedule);

        void showLoadFailed(int stringResId);
    }

    interface NaviVisitPresenterContract {
        void start();

        void back();
    }
}
