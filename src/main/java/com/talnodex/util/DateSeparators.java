package com.talnodex.util;

/**
 * 时间各部分之间的分隔符
 */
public interface DateSeparators {
}
