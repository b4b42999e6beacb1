/*
 * Holds a contact card's code, customer code, contact id, name and phone as strings. The class has
 * no constructor of its own, so the implicit no-argument one leaves every field null until a
 * setter runs.
 */
package com.talnodex.db.entity;

public class ContactCard {

    private String code;
    private String customerCode;
    private String contactId;
    private String name;
    private String phone;

    public void setCode(String code) {
        this.code = code;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
