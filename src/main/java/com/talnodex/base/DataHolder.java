/*
 * Immutable pair of a changed bean and the Source of the change; the no-argument constructor
 * leaves both null.
 */
package com.talnodex.base;

/**
 * 通过EventBus发出的数据变化：数据以及变化的来源
 */
public class DataHolder<T> {

    public interface Source {
    }

    protected final T bean;
    protected final Source source;

    public DataHolder() {
        this(null, null);
    }

    public DataHolder(T bean, Source source) {
        this.bean = bean;
        this.source = source;
    }
}
