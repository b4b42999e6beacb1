/*
 * A contact-list entry carrying identity, display and sorting values, with flags read through
 * isActive, isStopped and isContactAccessible. stopState and seniorManager have setters only and
 * are read only by those checks. code and deptCode are never read inside this class.
 */
package com.talnodex.im.model.entity;

import com.talnodex.base.CodeLabel;

/**
 * 通讯录列表的一项：type为0同事、1群组
 */
public class ContactItem implements CodeLabel {

    /**
     * ImContactHelper.filterUsefulContacts drops items whose id is empty.
     */
    private String id;
    private String uid;
    private String name;
    private String namePy;
    private String desc;
    private String icon;
    private String phone;
    private String sortLetter;
    /**
     * 0 means unset, and getFirstChar then falls back to sortLetter.
     */
    private char firstChar;
    private int type;
    private String telStatus;
    private String activeState;
    private int stopState;
    private String code;
    private String deptCode;
    private boolean concren;
    private boolean seniorManager;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamePy() {
        return namePy;
    }

    public void setNamePy(String namePy) {
        this.namePy = namePy;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public char getFirstChar() {
        // With firstChar unset and sortLetter "Z", the result is 'Z'; an empty or null sortLetter
        // keeps the 0.
        return firstChar == 0 && sortLetter != null && sortLetter.length() > 0 ? sortLetter.charAt(0) : firstChar;
    }

    public void setFirstChar(char firstChar) {
        this.firstChar = firstChar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTelStatus() {
        return telStatus;
    }

    public void setTelStatus(String telStatus) {
        this.telStatus = telStatus;
    }

    public String getActiveState() {
        return activeState;
    }

    public void setActiveState(String activeState) {
        this.activeState = activeState;
    }

    public void setStopState(int stopState) {
        this.stopState = stopState;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public boolean isConcren() {
        return concren;
    }

    public void setConcren(boolean concren) {
        this.concren = concren;
    }

    public void setSeniorManager(boolean seniorManager) {
        this.seniorManager = seniorManager;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSectionName() {
        return sortLetter;
    }

    public boolean isActive() {
        // Only the exact string "1" counts as active; null and any other value are inactive.
        return "1".equals(activeState);
    }

    public boolean isStopped() {
        // Only stopState 1 counts as stopped; the default 0 does not.
        return stopState == 1;
    }

    /**
     * 号码对他人隐藏（telStatus为1）或为高管时不显示拨号
     */
    public boolean isContactAccessible() {
        // Here telStatus is a string compared with "1", unlike the integer telStatus that
        // ImContactHelper checks on Employee.
        return "1".equals(telStatus) || seniorManager;
    }

    @Override
    public char getSymbol() {
        // Returns the raw field without the sortLetter fallback that getFirstChar applies, so this
        // can be 0 while getFirstChar is not.
        return firstChar;
    }

    @Override
    public String getLabel() {
        // Same value as getSectionName.
        return sortLetter;
    }
}
