/*
 * Creates one shared instance on the first getInstance call and returns that same instance on
 * every later call.
 */
package com.talnodex.employee.sync.remote;

import com.talnodex.employee.sync.Singleton2;

public class LazyHolder implements Singleton2 {
    private static LazyHolder instance;

    private LazyHolder() {
    }

    public static LazyHolder getInstance() {
        if (instance == null) {
            instance = new LazyHolder();
        }
        return instance;
    }

}
