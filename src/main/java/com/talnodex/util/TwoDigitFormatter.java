/*
 * Zero-pads an int to at least two digits, e.g. 7 gives "07", 123 stays "123".
 */
package com.talnodex.util;

import java.text.DecimalFormat;

/**
 * 给一个int数进行格式化，至少显示两位，不足两位的前面补0
 */
public class TwoDigitFormatter {

    public static String formatTwoDigits(int num) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        return decimalFormat.format(num);
    }

}
