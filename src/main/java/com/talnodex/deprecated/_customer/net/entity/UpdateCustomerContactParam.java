/*
 * Carries the parameters for editing a contact. Each field except contactIndex is filled in
 * through its setter. The contact itself travels as a string in contactJson, so a structured
 * contact must be turned into JSON text before it is set.
 */
package com.talnodex.deprecated._customer.net.entity;

/**
 * 编辑联系人参数
 */
public class UpdateCustomerContactParam {
    private String contactId;
    private String templateId;
    private String actionType;
    private String contactJson;
    /**
     * Has no setter here, so it stays null unless something writes it another way, and it then
     * prints as "null".
     */
    private String contactIndex;
    private String customerCode;

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setContactJson(String contactJson) {
        this.contactJson = contactJson;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    @Override
    public String toString() {
        return "UpdateCustomerContactParam{" +
                "contactId='" + contactId + '\'' +
                ", templateId='" + templateId + '\'' +
                ", actionType='" + actionType + '\'' +
                ", contactJson='" + contactJson + '\'' +
                ", contactIndex='" + contactIndex + '\'' +
                ", customerCode='" + customerCode + '\'' +
                '}';
    }
}
