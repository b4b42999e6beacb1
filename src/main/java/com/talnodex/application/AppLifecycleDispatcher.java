/*
 * Holds one process-wide list of AppLifecycleListener objects behind a lazily built singleton
 * holder. It forwards create, pause and resume events to each listener in registration order.
 * Adding and dispatching are synchronized on the dispatcher, so a registration from another thread
 * waits until a dispatch in progress ends.
 */
package com.talnodex.application;

import java.util.Iterator;
import java.util.Vector;

/**
 * 生命周期分发器
 */
public class AppLifecycleDispatcher {
    private Vector<AppLifecycleListener> listeners = new Vector<>();

    private AppLifecycleDispatcher() {
    }

    private static class SingletonHolder{
        private static AppLifecycleDispatcher instance = new AppLifecycleDispatcher();
    }

    public static AppLifecycleDispatcher getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Listeners that are equal to one already added are ignored, so each gets one call per event.
     */
    public synchronized void addListener(AppLifecycleListener listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public synchronized void dispatchPaused(){
        // A listener must not call addListener from its callback. The lock is reentrant, so the
        // add would succeed, and the iterator would then throw ConcurrentModificationException.
        Iterator<AppLifecycleListener> it = listeners.iterator();
        while (it.hasNext()) {
            AppLifecycleListener listener = it.next();
            listener.onAppPaused();
        }
    }

    public synchronized void dispatchResumed(){
        Iterator<AppLifecycleListener> it = listeners.iterator();
        while (it.hasNext()) {
            AppLifecycleListener listener = it.next();
            listener.onAppResumed();
        }
    }

    public synchronized void dispatchCreated(){
        Iterator<AppLifecycleListener> it = listeners.iterator();
        while (it.hasNext()) {
            AppLifecycleListener listener = it.next();
            listener.onAppCreated();
        }
    }
}
