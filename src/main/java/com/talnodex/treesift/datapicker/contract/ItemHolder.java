package com.talnodex.treesift.datapicker.contract;

/**
 * Returned by TypedAdapterContract.createHolder and passed back to bindHolder.
 */
public interface ItemHolder {
    // Marker type for holders created by TypedAdapterContract.
}
