/*
 * Holds a selector's title, customer and org codes, project id, type and a selectedItems string,
 * each read through a getter; isValid accepts any content.
 */
package com.talnodex.plugin.bridge.model;

public class ParamSelector extends BaseParam {

    /**
     * Two known type strings; this class never compares type with them, so any value is kept.
     */
    static public final String TYPE_CUSTOMER = "customer";
    static public final String TYPE_PROJECT = "project";

    private String title;
    /**
     * 客户code
     */
    private String customerCode;

    private String orgCode;

    private String projectId;

    private String type;

    private String selectedItems;

    @Override
    public boolean isValid() {
        return true;
    }

    public String getTitle() {
        return title;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getType() {
        return type;
    }

    public String getSelectedItems() {
        return selectedItems;
    }
}
