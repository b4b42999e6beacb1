/*
 * Wraps an int tag saying whether a customer list holds per-area counts (TYPE_NUMBERS, 1) or
 * single-customer records (TYPE_INFOS, 2).
 */
package com.talnodex.deprecated._customer.bean;

/**
 * 获取的客户列表，包含单个客户信息列表、地区客户数量列表.
 *
 */
public class CustomerListType {
    private int type;

    public static final int TYPE_NUMBERS = 1;
    public static final int TYPE_INFOS = 2;

    public CustomerListType(int type){
        this.type = type;
    }
}
