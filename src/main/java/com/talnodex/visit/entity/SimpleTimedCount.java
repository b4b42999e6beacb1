/*
 * Minimal TimedCount holding a time and a count, where only the count can change after
 * construction; the no-argument form starts both at zero.
 */
package com.talnodex.visit.entity;

public class SimpleTimedCount implements TimedCount {
    private long time;
    private int count;

    public SimpleTimedCount() {
        this.count = 0;
        this.time = 0l;
    }

    public SimpleTimedCount(int count, long time) {
        this.count = count;
        this.time = time;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }
}
