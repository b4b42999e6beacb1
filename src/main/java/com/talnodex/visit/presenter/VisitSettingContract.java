/*
 * Declares the view that VisitSettingPresenter drives: the progress dialog, the two record
 * switches, the location range and the RecordLocation returned by the server.
 */
package com.talnodex.visit.presenter;

import com.talnodex.visit.entity.RecordLocation;

public interface VisitSettingContract {

    interface VisitSettingView {

        void showProgressDialog();

        void dismissProgressDialog();

        void showStartEndRecord(boolean enabled);

        void showReportStartLoc(boolean enabled);

        void setLocationRange(int range);

        void showRecord(RecordLocation record);
    }
}
