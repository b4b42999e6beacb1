package com.talnodex.userdefined.daily.model;

import com.talnodex.plugin.template.data.FormDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Wraps a report so that lists can find it again: two wrappers are equal when they hold the same
 * report (FormDetail.equals: the local id of a draft, else the server's detailId). The static
 * helpers order reports newest first.
 */
public class DailyItemHelper {

    private static final Comparator<FormDetail> NEWEST_FIRST = new Comparator<FormDetail>() {
        @Override
        public int compare(FormDetail a, FormDetail b) {
            long timeA = createTimeOf(a);
            long timeB = createTimeOf(b);
            return timeA < timeB ? 1 : timeA == timeB ? 0 : -1;
        }
    };

    private final FormDetail detail;

    public DailyItemHelper(FormDetail detail) {
        this.detail = detail;
    }

    /**
     * The creation time in milliseconds; 0 for a missing report or an unreadable time.
     */
    static long createTimeOf(FormDetail detail) {
        if (detail == null) {
            return 0;
        }
        try {
            return Long.parseLong(detail.createTime);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void sort(List<FormDetail> details) {
        Collections.sort(details, NEWEST_FIRST);
    }

    public static void sortItems(List<FormDetail> details) {
        sort(details);
    }

    public static void normalize(List<FormDetail> details) {
        sort(details);
    }

    public static List<DailyItemHelper> wrap(List<FormDetail> details) {
        List<DailyItemHelper> helpers = new ArrayList<>(details.size());
        for (FormDetail detail : details) {
            helpers.add(new DailyItemHelper(detail));
        }
        return helpers;
    }

    public static List<DailyItemHelper> toHelpers(List<FormDetail> details) {
        return wrap(details);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DailyItemHelper && detail != null && detail.equals(((DailyItemHelper) o).detail);
    }

    @Override
    public int hashCode() {
        return detail == null || detail.isNew() ? 0 : detail.detailId.hashCode();
    }
}
