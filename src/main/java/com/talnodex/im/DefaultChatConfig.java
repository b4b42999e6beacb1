package com.talnodex.im;

import android.content.Context;

import com.talnodex.im.notify.DefaultNotifyConfig;
import com.talnodex.util.DensityUtil;

public class DefaultChatConfig extends DefaultNotifyConfig {

    public DefaultChatConfig(Context context) {
        super(context);
    }

    /**
     * Always true, so init switches the chat SDK into debug mode with this config.
     */
    @Override
    public boolean isDebugMode() {
        return true;
    }

    /**
     * init compares this case-insensitively with the current process name and initialises the SDK
     * only on a match.
     */
    @Override
    public String getProcessName() {
        return DensityUtil.getProcessName(context);
    }
}
