package com.talnodex.userdefined.daily;

/**
 * 日志列表页
 */
public interface DailyView {
    <T> void showData(T data);
}
