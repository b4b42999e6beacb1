/*
 * Pairs a customer contact with an optional customer and a checked flag, so a list can show, tick
 * and collect contacts together with the customer each belongs to.
 */
package com.talnodex.visit.entity;

import com.talnodex.db.entity.ScheduleCustomer;

public class ContactSelection {

    private ScheduleCustomerContact data;
    private ScheduleCustomer customer;
    private boolean isChecked;

    public ContactSelection(ScheduleCustomerContact data) {
        this.data = data;
    }

    public ScheduleCustomer getCustomer() {
        return customer;
    }

    public void setCustomer(ScheduleCustomer customer) {
        this.customer = customer;
    }

    public ScheduleCustomerContact getData() {
        return data;
    }

    /**
     * Unlike getCustomerName, this has no null check, so data must be non-null.
     */
    public String getContactInfo() {
        return data.getName();
    }

    public String getCustomerName() {
        return customer == null ? null : customer.getName();
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
