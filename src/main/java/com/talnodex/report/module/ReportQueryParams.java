/*
 * Serializable bundle of the filters a report screen works with: type, time range, department,
 * customer level and history dates. findIndexPath finds a department code in a MenuItem tree and
 * returns the index path to it, which findItem builds bottom-up during a recursive search. The
 * static label getters return localized date-filter strings, and toDateType maps one of those
 * labels back to a fixed key such as "today" or "week".
 */
package com.talnodex.report.module;

import com.talnodex.customer.data.entity.CustomerLevel;
import com.talnodex.mgm.R;
import com.talnodex.StringResources;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ReportQueryParams implements Serializable {
    private static final long serialVersionUID = 2221736695842704880L;
    public String type;
    public String time;
    public String department;
    public String code;
    public boolean isOwner;
    public boolean isDept;
    public MenuItem departmentMenuItem;
    public String history_month;
    public String history_day;

    public int customerlevelIndex;
    public String customerlevel;//客户等级 code
    public HashMap<String, String> customerlevelsMap;//等级map
    public ArrayList<CustomerLevel> customerlevels;    //等级list
    public String customerVisitConut;


    public ReportQueryParams() {
    }

    public ReportQueryParams(String type, String time, String department, String code, boolean isOwner, boolean isDept) {
        this.type = type;
        this.time = time;
        this.department = department;
        this.code = code;
        this.isOwner = isOwner;
        this.isDept = isDept;
    }

    /**
     * Returns an empty list when nothing matches. Example: a root with children [A, B], where B
     * has children [X, Y]. Searching for Y's code yields [1, 1], with the top-level index first.
     * If a parentless root matches itself, the result is [0].
     */
    public ArrayList<Integer> findIndexPath(String departmentName, MenuItem menuItem) {
        ArrayList<Integer> selectedPath = new ArrayList<Integer>();
        findItem(departmentName, menuItem, selectedPath);
        Collections.reverse(selectedPath);
        return selectedPath;
    }

    /**
     * Searches depth-first in child order, and the first match wins. Indices are appended as the
     * recursion unwinds, so selectedPath ends up leaf-first, which is why findIndexPath reverses
     * it. name must be non-null whenever menuItem is non-null, because name.equals is called on
     * it. A null selectedPath is replaced by a local list: the path is lost to the caller, but the
     * found item is still returned.
     */
    public MenuItem findItem(String name, MenuItem menuItem, ArrayList<Integer> selectedPath) {
        MenuItem result = null;
        if (selectedPath == null) {
            selectedPath = new ArrayList<Integer>();
        }
        if (menuItem != null) {
            if (name.equals(menuItem.getCode())) {
                result = menuItem;
                if (!menuItem.isHasParent()) {//根节点时记录下标0
                    selectedPath.add(0);
                }
            } else {
                if (menuItem.isHasChild()) {
                    List<MenuItem> childMenuItems = menuItem.getChildMenuItems();
                    if (childMenuItems != null && childMenuItems.size() > 0) {
                        for (int i = 0; i < childMenuItems.size(); i++) {
                            MenuItem menuItem_new = childMenuItems.get(i);
                            result = findItem(name, menuItem_new, selectedPath);
                            if (result != null) {
                                // Records this child's index after the deeper levels have added
                                // theirs.
                                selectedPath.add(i);
                                return result;
                            }
                        }
                    }
                }

            }
        }
        return result;
    }

    /**
     * Each label getter resolves its string resource again on every call through StringResources.
     */
    public static String getChartLabel() {
        return StringResources.getString(R.string.tongjitu);
    }

    public static String getTableLabel() {
        return StringResources.getString(R.string.tongjibiao);
    }

    public static String getYesterdayLabel() {
        return StringResources.getString(R.string.zuori);
    }

    public static String getTodayLabel() {
        return StringResources.getString(R.string.jinri);
    }

    public static String getWeekLabel() {
        return StringResources.getString(R.string.benzhou);
    }

    public static String getMonthLabel() {
        return StringResources.getString(R.string.benyue);
    }

    public static String getLastMonthLabel() {
        return StringResources.getString(R.string.shangyue);
    }

    public static String getHistoryLabel() {
        return StringResources.getString(R.string.lishishuju);
    }

    public static String getSelectDateLabel() {
        return StringResources.getString(R.string.xuanzeriqi);
    }

    /**
     * Compares the argument against each label in turn. The last-month label maps to
     * "historyMonth", and any other string, including the history and select-date labels, falls
     * through to "historyDay".
     */
    public String toDateType(String yesterDayStr) {
        return getYesterdayLabel().equals(yesterDayStr) ? "yesterday" : getTodayLabel().equals(yesterDayStr) ? "today" : getWeekLabel().equals(yesterDayStr) ? "week" : getMonthLabel().equals(yesterDayStr) ? "month" : getLastMonthLabel().equals(yesterDayStr) ? "historyMonth" : "historyDay";
    }
}
