/*
 * Supplies the sort menu entries for the VIP list, one SortItem for each of four CustomerSortType
 * values, built from the type's label and sort value.
 */
package com.talnodex.customer.fromcrm.data.sort;

import com.talnodex.customer.data.entity.CustomerSortType;
import com.talnodex.fromcrm.sort.SortItem;
import com.talnodex.fromcrm.sort.SortItems;

import java.util.ArrayList;
import java.util.List;

public class SortOptions {

    /**
     * The first option is the default order, 3 (creation time).
     */
    public static List<SortItem> get() {
        List<SortItem> items = new ArrayList<>();
        // Array order is menu order; each call builds a new list.
        for (CustomerSortType type : new CustomerSortType[]{CustomerSortType.CREATE_TIME,
                CustomerSortType.ACTIVITY, CustomerSortType.NAME, CustomerSortType.NO_FOLLOW}) {
            items.add(SortItems.create(type.getLabel(), type.getSortType()));
        }
        return items;
    }
}
