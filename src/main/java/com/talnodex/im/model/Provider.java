/*
 * Generic supplier interface whose get() yields a T.
 */
package com.talnodex.im.model;

/**
 * 对象提供者接口
 *
 * 可以此提供对象.
 */
public interface Provider<T> {
    T get();
}
