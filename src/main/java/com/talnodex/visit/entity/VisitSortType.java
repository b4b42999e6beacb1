/*
 * Lists the visit sort choices, each tying a string resource id for its label, a string value and
 * one Comparator instance, all read through getters.
 */
package com.talnodex.visit.entity;

import com.talnodex.mgm.R;
import com.talnodex.util.SortKeyComparator;

import java.util.Comparator;

public enum  VisitSortType {

    AUTO(R.string.wu, "3", new SortKeyComparator()),

    TIME(R.string.visit_order_time, "1", new VisitRoute.TimeComparator()),

    ORDER(R.string.visit_order_self, "2", new VisitRoute.IndexComparator());

    private int nameRes;
    private String value;
    /**
     * A raw Comparator, so elements get no compile-time type check, and each constant hands out
     * the same instance to every caller.
     */
    private Comparator comparator;

    private VisitSortType(int nameRes, String value, Comparator comparator) {
        this.nameRes = nameRes;
        this.value = value;
        this.comparator = comparator;
    }

    public int getNameRes() {
        return nameRes;
    }

    public String getValue() {
        return value;
    }

    public Comparator getComparator() {
        return comparator;
    }
}
