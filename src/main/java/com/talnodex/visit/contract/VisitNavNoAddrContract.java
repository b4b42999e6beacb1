/*
 * Pairs a view that shows either a message, given as a string resource id, or a navigation result
 * as a VisitSchedule with a presenter driven by start() and back(); the view receives its
 * presenter through setPresenter.
 */
package com.talnodex.visit.contract;

import com.talnodex.visit.entity.VisitSchedule;

public interface VisitNavNoAddrContract {

    interface VisitNavNoAddrView {
        void setPresenter(VisitNavNoAddrPresenterContract presenter);

        void showMessage(int stringResId);

        void showNavResult(VisitSchedule schedule);
    }

    interface VisitNavNoAddrPresenterContract {
        void start();

        void back();
    }
}
