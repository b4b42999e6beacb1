/*
 * Wraps one customer contact and exposes its name, returning null when no contact was given.
 */
package com.talnodex.visit.entity;

public class ContactHolder {

    private ScheduleCustomerContact data;

    public ContactHolder(ScheduleCustomerContact contact) {
        this.data = contact;
    }

    public ScheduleCustomerContact getData() {
        return data;
    }

    public String getContactInfo() {
        return data == null ? null : data.getName();
    }

}
