/*
 * Base for location sources: subclasses keep the context, report results through the optional
 * listener and begin fetching in start.
 */
package com.talnodex.device.location;

import android.content.Context;

/**
 * 获取位置的核心类
 */
public abstract class LocationProvider {

    protected final Context context;
    protected LocationCallback listener;

    public LocationProvider(Context context) {
        this.context = context;
    }

    /**
     * Returns this so the call can be chained with start.
     */
    public LocationProvider setListener(LocationCallback listener) {
        this.listener = listener;
        return this;
    }

    public abstract void start();
}
