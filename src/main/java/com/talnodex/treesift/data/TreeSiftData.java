/*
 * Holds employee codes and a visibility flag for the organization tree.
 */
package com.talnodex.treesift.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织树上要显示的人员：empCodes 为人员编码，visibleUserName 为是否显示这些人员
 */
public class TreeSiftData {

    private final List<String> empCodes;
    private final boolean visibleUserName;

    public TreeSiftData(List<String> empCodes, boolean visibleUserName) {
        // A null list becomes an empty one, so getEmpCodes never returns null. A non-null list is
        // kept as given, not copied.
        this.empCodes = empCodes == null ? new ArrayList<String>() : empCodes;
        this.visibleUserName = visibleUserName;
    }

    public List<String> getEmpCodes() {
        return empCodes;
    }

    public boolean isVisibleUserName() {
        return visibleUserName;
    }
}
