/*
 * Order details held in public fields, with no getters or checks.
 */
package com.talnodex.order.entity;

public class OrderRequest {
    public String subject;
    public String body;
    public String price;
    public String account;
    public String outTradeNo;
    public String serviceTime;
}
