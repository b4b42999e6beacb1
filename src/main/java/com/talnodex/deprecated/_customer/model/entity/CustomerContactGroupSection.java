/*
 * Pairs one letter group header with its list of contact items by passing both to GroupBean.
 */
package com.talnodex.deprecated._customer.model.entity;

import com.talnodex.util.collection.group.GroupBean;

import java.util.List;

public class CustomerContactGroupSection extends GroupBean<ChooseCustomerContactGroup, CustomerContactItem> {
    public CustomerContactGroupSection(ChooseCustomerContactGroup tCustomerContactGroup, List<CustomerContactItem> mData) {
        super(tCustomerContactGroup, mData);
    }
}
