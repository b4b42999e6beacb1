/*
 * Serializable record of one month's honor entry: the month text, its rank and two further
 * integers, is_receive and integral_sum, all set once in the constructor.
 */
package com.talnodex.userdefined.mime;

import java.io.Serializable;

public class HonorItem implements Serializable{
    private String integral_mm;
    private int rank_num;
    private int is_receive;
    private int integral_sum;

    public HonorItem(String integral_mm, int integral_sum, int rank_num, int is_receive) {
        super();
        this.integral_mm = integral_mm;
        this.integral_sum = integral_sum;
        this.rank_num = rank_num;
        this.is_receive = is_receive;
    }

    public String getIntegralMm() {
        return integral_mm;
    }

    public int getRankNum() {
        return rank_num;
    }

    public int getIsReceive() {
        return is_receive;
    }


}
