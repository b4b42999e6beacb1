/*
 * Represents a contact entry in an alphabetically indexed list: the contact's id, name and phone,
 * the owning customer, and sort data. As a CodeLabel it exposes firstChar as its symbol and
 * sortLetter as its label; both fields, like name_py, are public and filled from outside.
 */
package com.talnodex.customer.data.entity;

import com.talnodex.base.CodeLabel;

public class CustomerSortItem implements CodeLabel {

    private String id;
    private String name;
    private String telephone;
    private String customerCode;
    private String customerName;
    private String lastupdateon;

    public char firstChar;
    public String sortLetter;
    public String name_py;

    public CustomerSortItem() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    @Override
    public char getSymbol() {
        return firstChar;
    }

    public void setFirstChar(char firstChar) {
        this.firstChar = firstChar;
    }

    @Override
    public String getLabel() {
        return sortLetter;
    }

    public String getNamePy() {
        return name_py;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }
}
