/*
 * Payment confirmation details in public fields, with no getters or checks.
 */
package com.talnodex.order.entity;

public class PaymentConfirmRequest {
    public String serviceTime;
    public String account;
    public String outTradeNo;
    public String price;
}
