/*
 * No-op LoadCallback, so callers override only the events they need.
 */
package com.talnodex.lib.glide;

public class SimpleLoadCallback<T> implements LoadCallback<T>{

    @Override
    public void onStart() {

    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onResult(T resource) {

    }
}
