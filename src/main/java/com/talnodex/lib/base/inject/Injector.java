/*
 * Declares a single operation that injects into a given target object.
 */
package com.talnodex.lib.base.inject;

/**
 * 定义注入接口
 */
public interface Injector {
    void inject(Object target);
}
