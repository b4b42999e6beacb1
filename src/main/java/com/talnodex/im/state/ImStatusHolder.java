/*
 * Holds the chain status, load state, a loadingDone flag and a count of finished load states,
 * behind synchronized accessors. getInstance builds a new instance whenever the current uid
 * differs from the one captured at construction, so a new user starts at LOGOUT with FAILURE and a
 * zero count.
 */
package com.talnodex.im.state;

import android.text.TextUtils;

import com.talnodex.data.UserInfo;

public class ImStatusHolder {

    private static volatile ImStatusHolder instance;

    private ImStatus status;
    private ImLoadState loadState;

    private boolean loadingDone;

    private int retryCount;

    private ImStatusHolder() {
        status = ImStatus.LOGOUT;
        loadState = ImLoadState.FAILURE;
    }

    public static ImStatusHolder getInstance() {
        if (instance == null || !instance.isSameUser()) {
            synchronized (ImStatusHolder.class) {
                if (instance == null || !instance.isSameUser()) {
                    instance = new ImStatusHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Initialised as the object is built, before the constructor body runs; TextUtils.equals
     * treats two null uids as the same user.
     */
    private String currentUid = UserInfo.getUserInfo().getUid();

    private boolean isSameUser() {
        return TextUtils.equals(UserInfo.getUserInfo().getUid(), currentUid);
    }

    public synchronized void setStatus(ImStatus status) {
        this.status = status;
    }

    public synchronized ImStatus getStatus() {
        return status;
    }

    public synchronized boolean isLoadingDone() {
        return loadingDone;
    }

    public synchronized void setLoadingDone(boolean loadingDone) {
        this.loadingDone = loadingDone;
    }

    public synchronized ImLoadState getLoadState() {
        return loadState;
    }

    public synchronized void setLoadState(ImLoadState state) {
        loadState = state;
    }

    public synchronized void increaseRetryCount() {
        retryCount++;
    }

    /**
     * Leaves loadingDone and the captured uid unchanged.
     */
    public synchronized void reset() {
        status = ImStatus.LOGOUT;
        loadState = ImLoadState.FAILURE;
        retryCount = 0;
    }

    public boolean isReadyForIm() {
        // True only after exactly one finished load state and before HQ_LOADED; a count of 2, for
        // example, gives false.
        return retryCount == 1 && status != ImStatus.HQ_LOADED;
    }
}
