/*
 * Product editions, each carrying a display name that toString returns in place of the constant
 * name.
 */
package com.talnodex.product;

public enum Product {
    HQT("蓝星助手"),
    HQT_SALES("蓝星助手体验版"),
    HQWQ("蓝星巡访"),
    HQCRM("蓝星客管"),
    HQYX("蓝星推广");

    private final String productName;

    Product(String productName) {
        this.productName = productName;
    }

    @Override
    public String toString() {
        return productName;
    }
}
