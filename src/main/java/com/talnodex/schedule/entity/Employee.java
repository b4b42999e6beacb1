/*
 * Data holder for one employee record, with display and department fields plus list state such as
 * index, order and selected. Identity rests on code alone, because equals and hashCode look only
 * at code. Two records with the same code count as equal in sets and maps even when other fields
 * differ. placeholder can only be set through the three-argument constructor.
 */
package com.talnodex.schedule.entity;

import android.text.TextUtils;

public class Employee {
    private String code;
    private String name;
    private String uid;
    private String image;
    private String title;
    private String deptCode;
    private String deptName;
    private int index;
    private int order;
    private boolean selected;
    private boolean placeholder;

    /**
     * Leaves every field null, zero or false, including code, so all such instances equal one
     * another.
     */
    public Employee() {
    }

    public Employee(String code, String name, boolean placeholder) {
        this.code = code;
        this.name = name;
        this.placeholder = placeholder;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Employee)) return false;
        // TextUtils.equals treats two null codes as equal. A subclass instance can also equal a
        // base instance that has the same code.
        return TextUtils.equals(code, ((Employee) o).code);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null code hashes to 0, just as equals treats null codes alike.
        return code != null ? code.hashCode() : 0;
    }
}
