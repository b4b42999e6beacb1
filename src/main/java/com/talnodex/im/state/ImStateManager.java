/*
 * Records status and load state changes in ImStatusHolder and posts load state changes on the
 * default EventBus. Both setters ignore a value equal to the stored one, so repeated calls post no
 * duplicate events.
 */
package com.talnodex.im.state;

import de.greenrobot.event.EventBus;

public class ImStateManager {

    private static void postLoadState(ImLoadState state) {
        EventBus.getDefault().post(state);
    }

    public static void setLoadState(ImLoadState state) {
        if (ImStatusHolder.getInstance().getLoadState() == state) {
            return;
        }

        ImStatusHolder.getInstance().setLoadState(state);
        // A finished state (SUCCESS or FAILURE) also raises the holder's retryCount, which
        // isReadyForIm compares with 1.
        if (state.isFinished()) {
            ImStatusHolder.getInstance().increaseRetryCount();
        }
        postLoadState(state);
    }

    public static void setStatus(ImStatus status) {
        if (ImStatusHolder.getInstance().getStatus() == status) {
            return;
        }

        ImStatusHolder.getInstance().setStatus(status);
        // On logout the load state becomes FAILURE and is posted, unless a load is running;
        // retryCount is not raised on this path.
        if (status == ImStatus.LOGOUT) {
            ImLoadState state = ImLoadState.FAILURE;
            if (ImStatusHolder.getInstance().getLoadState() != ImLoadState.LOADING) {
                ImStatusHolder.getInstance().setLoadState(state);
                postLoadState(state);
            }
        } else if (status == ImStatus.HX_LOGIN) {
            retryIfNeeded();
        }
    }

    private static void retryIfNeeded() {

        ImStatus status = ImStatusHolder.getInstance().getStatus();
        ImLoadState loadState = ImStatusHolder.getInstance().getLoadState();

        // Restarts the chain only when it has not reached HQ_LOADED and nothing is loading.
        if (!status.isHqLoaded() && loadState != ImLoadState.LOADING) {
            ImRetryScheduler.getInstance().restart();
        }
    }

    public static boolean isImReady() {
        return ImStatusHolder.getInstance().isReadyForIm();
    }

    public static boolean canUseIm() {
        return ImStatusHolder.getInstance().isReadyForIm() && !ImStatusHolder.getInstance().isLoadingDone();
    }

    public static void reset() {
        ImStatusHolder.getInstance().reset();
    }
}
