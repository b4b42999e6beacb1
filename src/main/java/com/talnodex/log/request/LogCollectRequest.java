/*
 * Holds a log collection request. It is recognized by its action string and carries a date range,
 * a session, a destination and the log types to gather. The class has only getters.
 */
package com.talnodex.log.request;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LogCollectRequest {


    private static final String ACTION = "COLLECT_USER_LOG";

    private String action;

    private String dateFrom;
    private String dateTo;

    private String session;


    private String sendTo;


    // log/database/other
    private List<String> logTypes = new ArrayList<>();


    public static final String LOG_TYPE_LOG = "log";
    public static final String LOG_TYPE_DATABASE = "database";
    public static final String LOG_TYPE_OTHER = "other";

    public boolean isCollectUserLog() {
        // Calling equals on the constant means a null action gives false instead of throwing.
        return ACTION.equals(action);
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public String getSession() {
        return session;
    }

    public String getSendTo() {
        return sendTo;
    }

    public List<String> getLogTypes() {
        return logTypes;
    }

    public boolean hasDateRange() {
        // True only when both ends are non-empty; a missing start or end means no range.
        return !TextUtils.isEmpty(dateFrom) && !TextUtils.isEmpty(dateTo);
    }
}
