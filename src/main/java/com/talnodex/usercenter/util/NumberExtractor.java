/*
 * Returns the first run of decimal digits in the input, so "ab12cd345" gives "12", or null when
 * the input has no digits.
 */
package com.talnodex.usercenter.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberExtractor {
    public String extractFirstNumber(String str) {
        Matcher matcher = Pattern.compile("(\\d+)").matcher(str);
        String[] strArr = new String[1024];
        int i = 0;
        while (matcher.find()) {
            strArr[i] = matcher.group();
            i++;
        }
        return strArr[0];
    }
}
