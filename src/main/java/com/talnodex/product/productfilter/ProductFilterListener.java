/*
 * Callbacks the filter fragment fires on reset, on each item change, and on confirm.
 */
package com.talnodex.product.productfilter;

import com.talnodex.sifting.model.FilterItem;

import java.util.List;

public interface ProductFilterListener {
    
    void onReset();
    
    void onItemChanged(FilterItem item);
    
    void onConfirm(List<FilterItem> items);
    
}
