/*
 * List target that accepts replaced or appended items and reports whether it holds any.
 */
package com.talnodex.customer.vip;

import java.util.List;

public interface VIPListView<T> {

    void appendItems(List<T> items);

    void showItems(List<T> items);

    boolean hasItems();

}
