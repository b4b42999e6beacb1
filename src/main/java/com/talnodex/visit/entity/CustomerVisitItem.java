/*
 * Wraps a Customer as one selectable entry of a visit list, adding selection and focus flags and
 * all-day, start and end time strings. An item either shares an existing Customer by reference or
 * builds a new Customer from a CustomerRecord's name, code, id and address. Every accessor calls
 * ArgChecks.requireNonNull on the wrapped customer and then reads through to it. Equality and
 * hashing use only the customer, so the flags and times never affect them.
 */
package com.talnodex.visit.entity;

import android.text.TextUtils;

import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.entity.CustomerRecord;
import com.talnodex.util.ArgChecks;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerVisitItem {

    /**
     * UI state only; it takes no part in equals or hashCode.
     */
    boolean isSelected;

    boolean isFocused;

    public boolean hasCustomerFlag() {
        ArgChecks.requireNonNull(customer);
        return customer.isLocationAddress();
    }

    /**
     * Public and mutable; equals and hashCode dereference it directly, so it must be non-null
     * whenever items are compared or hashed.
     */
    public Customer customer;

    private String allDay;

    private String startTime;

    private String endTime;

    public String getAllDay() {
        return allDay;
    }

    public void setAllDay(String allDay) {
        this.allDay = allDay;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public CustomerVisitItem(Customer customer) {
        this.customer = customer;
    }

    /**
     * Builds a fresh Customer; fields not copied here keep Customer's defaults, and the address
     * stays null when the record has no detail.
     */
    public CustomerVisitItem(CustomerRecord cr) {
        this.customer = new Customer();
        customer.setName(cr.getName());
        customer.setCode(cr.getCode());
        customer.setId(cr.getId());
        customer.setAddress(extractAddress(cr));
    }

    private String extractAddress(CustomerRecord cr) {
        CustomerRecord.CustomerAddress detail = cr.getDetail();
        return detail == null ? null : detail.getAddress();
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isFocused() {
        return isFocused;
    }

    public void setFocused(boolean focused) {
        isFocused = focused;
    }

    //将Customer对象转化为CustomVisitItem对象
    public static List<CustomerVisitItem> fromCustomers(List<Customer> customers) {
        List<CustomerVisitItem> ret = new ArrayList<>();
        if (CollectionUtils.isEmpty(customers)) {
            return ret;
        }

        // Null customers and customers whose code is null or empty are dropped, so the result can
        // be shorter than the input.
        for (Customer customer : customers) {
            if (customer != null && !TextUtils.isEmpty(customer.getCode())) {
                ret.add(new CustomerVisitItem(customer));
            }
        }

        return ret;
    }

    public double getLatitude() {
        ArgChecks.requireNonNull(customer);
        // Coordinates are stored as strings on Customer; 0d is the fallback handed to
        // parseDoubleOrDefault.
        return StringUtils.parseDoubleOrDefault(customer.getLatitude(), 0d);
    }

    public double getLongitude() {
        ArgChecks.requireNonNull(customer);
        return StringUtils.parseDoubleOrDefault(customer.getLongitude(), 0d);
    }

    public String getCustomerCode() {
        ArgChecks.requireNonNull(customer);
        return customer.getCode();
    }

    public String getCustomerName() {
        ArgChecks.requireNonNull(customer);
        return customer.getName();
    }

    /**
     * These accessors map as written: contact reads namePy, level reads address, type reads the
     * address source and industry reads the follow-up summary.
     */
    public String getCustomerContact() {
        ArgChecks.requireNonNull(customer);
        return customer.getNamePy();
    }

    public String getCustomerLevel() {
        ArgChecks.requireNonNull(customer);
        return customer.getAddress();
    }

    public Customer.AddressSource getCustomerType(){
        ArgChecks.requireNonNull(customer);
        return customer.getAddressSource();
    }

    public String getCustomerIndustry() {
        ArgChecks.requireNonNull(customer);
        return customer.getFollowupSummary();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CustomerVisitItem that = (CustomerVisitItem) o;

        // A null customer on this item throws NullPointerException here; two items wrapping equal
        // customers are equal even when their flags and times differ.
        return customer.equals(that.customer);

    }

    @Override
    public int hashCode() {
        return customer.hashCode();
    }
}
