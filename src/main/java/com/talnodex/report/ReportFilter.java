/*
 * Removes duplicate first-page report items, then drops each item the current user may not view.
 * The checks use PermissionChecks flags, AuthorityManager module authorization and a feature
 * switch. Types not named in any branch are always kept. Null or empty input comes back unchanged;
 * otherwise the result is a new list.
 */
package com.talnodex.report;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.report.firstpage.FirstPageItem;
import com.talnodex.report.permission.PermissionChecks;
import com.talnodex.util.FeatureSwitch;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 过滤掉没有权限查看的模块
 * 
 */
public class ReportFilter {

    public static ArrayList<FirstPageItem> filterReports(ArrayList<FirstPageItem> list) {
        // Callers can get null back when they pass null.
        if (list == null || list.size() <= 0) {
            return list;
        }
        // removeDuplicates returns a fresh list, so the removals below never touch the caller's
        // list.
        list = removeDuplicates(list);
        // Walking from the end means remove(i) only shifts items that were already checked. For
        // example, with five items, removing index 3 moves the old index 4 down to 3, which was
        // visited before.
        for (int i = list.size() - 1; i >= 0; i--) {
            String type = list.get(i).getType();
            // Work analysis and plain location items are removed for every user, whatever their
            // permissions.
            if (type.equals(FirstPageItem.TYPE_WORK_ANALYSIS)) {
                list.remove(i);
            } else if (type.equals(FirstPageItem.TYPE_LOCATION)) {
                list.remove(i);
            } else if (type.equals(FirstPageItem.TYPE_PROJECT_REPORT_ANAYLSE)) {
                // This item stays only when the feature switch is off and the user has the
                // subordinate-plan view-only permission. If either condition fails, it is removed.
                if (FeatureSwitch.isEnabled() || !PermissionChecks.isSubordinatesPlanViewOnly()) {
                    list.remove(i);
                }
            } else if (type.equals(FirstPageItem.TYPE_WORK_TRAJECTORY)) {
                if (!PermissionChecks.canViewWorkTrack()) {
                    list.remove(i);
                }
            } else if (type.equals(FirstPageItem.TYPE_ELECTRIC_FENCE)) {
                // Both the module authorization and the item's own permission are required.
                // Missing either one removes the item. The location trajectory and sign manage
                // branches below follow the same rule with their own module codes.
                if (!AuthorityManager.getInstance().isAuthorized("M_EMPLOYEE_LOCATION")
                        || !PermissionChecks.canViewEmployeeGeoFence()) {
                    list.remove(i);
                }
            } else if (type.equals(FirstPageItem.TYPE_LOCATION_TRAJECTORY)) {
                if (!AuthorityManager.getInstance().isAuthorized("M_EMPLOYEE_LOCATION")
                        || !PermissionChecks.canViewEmployeeTrack()) {
                    list.remove(i);
                }
            } else if (type.equals(FirstPageItem.TYPE_SIGN_MANAGE)) {
                if (!AuthorityManager.getInstance().isAuthorized("M_ATTENDANCE")
                        || !PermissionChecks.canViewAttendanceStatis()) {
                    list.remove(i);
                }
            } else if (type.equals(FirstPageItem.TYPE_CUSTOMER_VISIT)) {
                if (!PermissionChecks.canViewVisitsStatis()) {
                    list.remove(i);
                }
            } else if (type.equals(FirstPageItem.TYPE_NEW_CUSTOMER)) {
                if (!PermissionChecks.canViewNewCustomer()) {
                    list.remove(i);
                }
            } else if (type.equals(FirstPageItem.TYPE_TOTAL_CUSTOMER)) {
                if (!PermissionChecks.canViewAllCustomers()) {
                    list.remove(i);
                }
            } else if (type.equals(FirstPageItem.TYPE_CUSTOMER_VISITED_ANALYSIS)) {
                if (!PermissionChecks.canViewVisitedCustomer()) {
                    list.remove(i);
                }
            } else if (type.equals(FirstPageItem.TYPE_VISIT_RANK)) {
                if (!PermissionChecks.canViewVisitRankings()) {
                    list.remove(i);
                }
            } else if (type.equals(FirstPageItem.TYPE_NEW_CUSTOMER_RANK)) {
                if (!PermissionChecks.hasNewCustomerRankings()) {
                    list.remove(i);
                }
            }
        }
        return list;
    }

    /**
     * 去重
     * 
     * @return 列表值
     */
    public static ArrayList<FirstPageItem> removeDuplicates(ArrayList<FirstPageItem> list) {
        // LinkedHashSet keeps the first occurrence of each item in its original order. Later items
        // that are equal under FirstPageItem's equals and hashCode are dropped.
        Set<FirstPageItem> set = new LinkedHashSet<FirstPageItem>();
        ArrayList<FirstPageItem> newList = new ArrayList<FirstPageItem>();
        for (FirstPageItem cd : list) {
            set.add(cd);
        }
        for (Object element : set) {
            newList.add((FirstPageItem) element);
        }
        return newList;
    }

}
