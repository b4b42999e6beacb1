/*
 * Carries the parameters for adding contacts. All four values are fixed at construction, because
 * there are no setters. The added contacts arrive already serialized as one JSON array string.
 */
package com.talnodex.deprecated._customer.net.entity;

public class UploadCustomerContactParam {

    private String customerCode;
    private String templateId;
    private String actionType;
    private String addedContactJsonArrayStr;

    /**
     * Stores the arguments as given, with no null or format checks.
     */
    public UploadCustomerContactParam(String customerCode, String templateId, String actionType, String addedContactJsonArrayStr) {
        this.customerCode = customerCode;
        this.templateId = templateId;
        this.actionType = actionType;
        this.addedContactJsonArrayStr = addedContactJsonArrayStr;
    }

    @Override
    public String toString() {
        return "UploadCustomerContactParam{" +
                "customerCode='" + customerCode + '\'' +
                ", templateId='" + templateId + '\'' +
                ", actionType='" + actionType + '\'' +
                ", addedContactJsonArrayStr='" + addedContactJsonArrayStr + '\'' +
                '}';
    }
}
