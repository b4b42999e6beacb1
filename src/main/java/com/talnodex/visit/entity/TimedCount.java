/*
 * Something with a timestamp and an adjustable count.
 */
package com.talnodex.visit.entity;

public interface TimedCount {
    long getTime();
    int getCount();
    void setCount(int count);
}
