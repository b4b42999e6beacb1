/*
 * Parameter bean for selecting customer contacts. The fields have getters but no setters, so their
 * values come from JSON mapped straight onto the fields, and missing booleans read as false.
 * isValid accepts every combination, including all fields null.
 */
package com.talnodex.plugin.bridge.model;

/**
 * 选择客户联系人：contactType为空或customer时按客户选，为project时按项目选
 */
public class ParamCustomerSelect extends BaseParam {

    private String customerCode;

    private String projectCode;

    private String contactType;

    private String contactName;

    private boolean showNoContact;

    private boolean showOwnContact;

    public String getCustomerCode() {
        return customerCode;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public String getContactType() {
        return contactType;
    }

    public String getContactName() {
        return contactName;
    }

    public boolean getShowNoContact() {
        return showNoContact;
    }

    public boolean getShowOwnContact() {
        return showOwnContact;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
