/*
 * A sort choice: the label shown in the list and an order value.
 */
package com.talnodex.fromcrm.sort;

public interface SortItem {
    String getLabel();

    int getOrder();
}
