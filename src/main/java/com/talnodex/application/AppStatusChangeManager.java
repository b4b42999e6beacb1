/*
 * Keeps one shared activated flag behind a lazily created singleton, built under a double-checked
 * lock so that concurrent first calls create a single instance. It also asks SyncManager for a
 * sync whenever an activity stops. Activity start does nothing, and the flag changes only through
 * setActivated.
 */
package com.talnodex.application;

import android.app.Activity;
import android.support.annotation.UiThread;

import com.talnodex.sync.SyncManager;

public class AppStatusChangeManager {
    private static AppStatusChangeManager instance;

    boolean activated = false;

    public static AppStatusChangeManager getInstance() {
        if (instance == null) {
            synchronized (AppStatusChangeManager.class) {
                if (instance == null) {
                    instance = new AppStatusChangeManager();
                }
            }
        }
        return instance;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    @Override
    public String toString() {
        return "AppStatusChangeManager{" + "isActivated=" + activated + '}';
    }

    @UiThread
    public void onActivityStarted(Activity activity) {
    }

    @UiThread
    public void onActivityStopped(Activity activity) {
        // Requests a sync on every call, without checking which activity stopped or whether the
        // flag is set.
        SyncManager.getInstance().triggerSync();
    }
}
