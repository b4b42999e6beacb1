/*
 * Serializable route record with an id, name, picture URL, customer and employee member lists, and
 * the last updater and update time; isIdValid tells whether the id is usable.
 */
package com.talnodex.visit.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class VisitRoute2 implements Serializable {

    public String id;

    public String name;

    public String picURL;

    public List<RouteMember> customerArray;

    public List<RouteMember> employeeArray;

    public String lastupdateby;

    public long lastupdateon;

    @Override
    public String toString() {
        return "VisitRoute{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", picURL='" + picURL + '\'' +
                ", customerArray=" + customerArray +
                ", employeeArray=" + employeeArray +
                ", lastupdateby='" + lastupdateby + '\'' +
                ", lastupdateon=" + lastupdateon +
                '}';
    }

    /**
     * Static nested and Serializable, so member lists can be serialized together with the route.
     */
    public static class RouteMember implements Serializable {

        public String code;

        public String name;
    }

    /**
     * True only when id is neither null nor empty, as TextUtils.isEmpty checks both.
     */
    public boolean isIdValid() {
        return !TextUtils.isEmpty(id);
    }
}
