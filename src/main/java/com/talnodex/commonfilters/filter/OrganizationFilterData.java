/*
 * Serializable configuration for an organization filter. It holds whether departments are shown
 * and the list of DataScope entries offered. It also keeps an upper title, a title, a display
 * value, and two string lists, directlyDepts and selected. params, type and clazz can be set but
 * are only read by toString. The index serves as its FilterData key.
 */
package com.talnodex.commonfilters.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.talnodex.lib.authority.data.entity.DataScope;

/**
 * 完成控制部门展示以及下级多种数据权限种类的选择{@link DataScope}数据
 */
public class OrganizationFilterData implements FilterData,Serializable {

    //客户
    public static final String CUSTOMER = "customer";

    //日程
    public static final String SCHEDULE = "schedule";

    //项目
    public static final String CRMPROJECT = "CRMPROJECT";

    // 是否需要展示部门
    private boolean showDepts = true;

    /**
     * Defaults to true, so departments are shown unless a caller turns them off.
     */
    public boolean isShowDepts() {
        return showDepts;
    }

    public void setShowDepts(boolean showDepts) {
        this.showDepts = showDepts;
    }

    public List<DataScope> getScopeList() {
        return scopeList;
    }

    public void setScopeList(List<DataScope> scopeList) {
        this.scopeList = scopeList;
    }

    public String getUpTitle() {
        return upTitle;
    }

    public void setUpTitle(String upTitle) {
        this.upTitle = upTitle;
    }

    @Override
    public String toString() {
        // Prints every field, including params, type and clazz, which have no getters.
        return "OrganizationIntentData{" +
                "params=" + params +
                ", index=" + index +
                ", type='" + type + '\'' +
                ", upTitle='" + upTitle + '\'' +
                ", scopeList=" + scopeList +
                ", title='" + title + '\'' +
                ", value='" + value + '\'' +
                ", directlyDepts=" + directlyDepts +
                ", selected=" + selected +
                ", clazz=" + clazz +
                '}';
    }

    private Map params;

    private int index;

    private String type;

    private String upTitle;

    private List<DataScope> scopeList;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String title;
    private String value;

    /**
     * Starts empty and has no setter, so callers add to the returned list itself.
     */
    private List<String> directlyDepts = new ArrayList<>();

    /**
     * Starts empty, but setSelected can replace it with any list, including null.
     */
    private List<String> selected = new ArrayList<>();

    private Class clazz;

    public List<String> getSelected() {
        return selected;
    }

    public void setSelected(List<String> selected) {
        this.selected = selected;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<String> getDirectlyDepts() {
        return directlyDepts;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Constant false.
     */
    public boolean isHidden() {
        return false;
    }

    @Override
    public int getIndex() {
        return index;
    }
}
