/*
 * Serializable holder for the organization part of the schedule filter, including its index,
 * title, display value, scope list, selected codes and picked menu items. It is a MutexItemData,
 * so FilterPanel passes it through onSelected when the organization and setting list filters clear
 * each other.
 */
package com.talnodex.commonfilters.filter;

import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScheduleOrganizationIntentFilterData implements MutexItemData, Serializable {

    //是否包含自己
    private boolean hasSelf;

    /**
     * hasSelectedOrgEmp is true only when this list is non-null and has at least one entry.
     */
    private List<MenuItem> selectedOrgEmp;


    private int requestCode;

    @Override
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private int index;

    public boolean hasSelectedOrgEmp() {
        return null != selectedOrgEmp && selectedOrgEmp.size() > 0;
    }

    private String title;
    private String value;

    private Class clazz;

    /**
     * Starts as an empty list and has no setter, so callers change the selection by editing the
     * returned list itself.
     */
    private List<String> selected = new ArrayList<>();

    /**
     * May be null; the organization filter treats null or empty scopes as no limit and falls back
     * to the enterprise code.
     */
    private List<DataScope> scopeList;

    private Map params;

    public ScheduleOrganizationIntentFilterData() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Class getClazz() {
        return clazz;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<String> getSelected() {
        return selected;
    }

    public List<DataScope> getScopeList() {
        return scopeList;
    }

    public void setScopeList(List<DataScope> scopeList) {
        this.scopeList = scopeList;
    }

    public List<MenuItem> getSelectedOrgEmp() {
        return selectedOrgEmp;
    }

    public void setSelectedOrgEmp(List<MenuItem> selectedOrgEmp) {
        this.selectedOrgEmp = selectedOrgEmp;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Always false, whatever the other fields hold.
     */
    public boolean isMultiSelect() {
        return false;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public boolean isHasSelf() {
        return hasSelf;
    }

    public void setHasSelf(boolean hasSelf) {
        this.hasSelf = hasSelf;
    }
}
