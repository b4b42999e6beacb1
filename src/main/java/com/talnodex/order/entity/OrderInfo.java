/*
 * Order number and payment info as read back; both fields have only getters.
 */
package com.talnodex.order.entity;

public class OrderInfo {
    private String orderNo;
    private String payInfo;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayInfo() {
        return payInfo;
    }
}
