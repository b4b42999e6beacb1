/*
 * Abstract chat settings; ImNotifier reads the notify, vibrate and sound switches from the
 * instance that ChatSdkHelper returns. isDetailHidden stays false unless a subclass overrides it.
 */
package com.talnodex.im.notify;

public abstract class NotifyConfig {

    public abstract boolean isNotifyEnabled();

    public abstract void setNotifyEnabled(boolean enabled);

    public abstract boolean isVibrateEnabled();

    public abstract boolean isSoundEnabled();

    public abstract String getNotifyChannel();

    public abstract void setChannelEnabled(boolean enabled);

    public abstract boolean isDebugMode();

    public abstract String getProcessName();

    public boolean isDetailHidden() {
        return false;
    }

}
