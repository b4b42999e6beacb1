/*
 * Holds a value through a WeakReference. get returns null before any set, after clear, or once the
 * value has been garbage collected.
 */
package com.talnodex.im.presenter;

import java.lang.ref.WeakReference;

/**
 * 功能：弱引用管理类
 */
public class WeakHolder<T> {

    private WeakReference<T> ref;

    public void set(T t){
        ref = new WeakReference<T>(t);
    }

    public void clear(){
        ref = null;
    }

    public T get(){
        return ref == null ? null : ref.get();
    }
}
