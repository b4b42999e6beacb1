/*
 * Holds default separators for yyyy-MM-dd HH:mm:ss as public mutable fields that callers may
 * overwrite.
 */
package com.talnodex.util;

/**
 * @Description: 默认的时间分隔符, 设置时间为: yyyy-MM-dd HH:mm:ss
 */
public class DefaultDateSeparators implements DateSeparators {
    public String yearSeparator = "-";
    public String monthSeparator = "-";
    public String daySeparator = "-";
    public String hourSeparator = ":";
    public String minuteSeparator = ":";
    public String secondSeparator = ":";
}
