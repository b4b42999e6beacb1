/*
 * Reads two visit display switches from preferences and one route permission. SHOW_CANCEL_WORK
 * uses the one-argument getBoolean, whose default comes from PreferenceHelper, while
 * SHOW_COMPLETE_WORK defaults to true. canUseVisitRoute checks the same key as
 * ScheduleAuthority.canUseRoute.
 */
package com.talnodex.visit.helper;

import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.util.prefs.PreferenceHelper;

public class VisitPrefs {


    public static boolean shouldShowCancelWork() {
        return PreferenceHelper.getInstance(SOSApplication.getAppContext())
                .getBoolean("SHOW_CANCEL_WORK");
    }

    public static boolean shouldShowCompleteWork() {
        return PreferenceHelper.getInstance(SOSApplication.getAppContext())
                .getBoolean("SHOW_COMPLETE_WORK", true);
    }

    public static boolean canUseVisitRoute() {
        return AuthorityManager.getInstance().isAuthorized("M_VISIT_ROUTE");
    }
}
