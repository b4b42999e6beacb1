package com.talnodex.serverstate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import de.greenrobot.event.EventBus;

/**
 * Remembers the last state code of each server module, from the answers reported to it and from
 * the ServerStateEvents that others post. A module that answered -902 is being updated and stays
 * off until it answers otherwise.
 */
public class ServerStateManager {

    public static final int CODE_UPDATING = -902;

    private static final ServerStateManager INSTANCE = new ServerStateManager();

    private final Map<String, Integer> states = new ConcurrentHashMap<>();

    private ServerStateManager() {
        EventBus.getDefault().register(this);
    }

    public static ServerStateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Records the code for the module and posts a ServerStateEvent when the state changes.
     */
    public void report(String module, int code) {
        if (module == null) {
            return;
        }
        Integer old = states.put(module, code);
        boolean wasUpdating = old != null && old == CODE_UPDATING;
        if (wasUpdating != (code == CODE_UPDATING)) {
            EventBus.getDefault().post(new ServerStateEvent(module, code));
        }
    }

    public void onEvent(ServerStateEvent event) {
        if (event.getModule() != null) {
            states.put(event.getModule(), event.getCode());
        }
    }

    public boolean isEnabled(String module) {
        Integer code = states.get(module);
        return code == null || code != CODE_UPDATING;
    }

    public boolean isAvailable(String module) {
        return !isEnabled(module);
    }

    public boolean isUpdating(String module) {
        return !isEnabled(module);
    }

    public boolean isServerUpdating(String module) {
        return !isEnabled(module);
    }

    public boolean isServerStopped(String module) {
        return !isEnabled(module);
    }

    public boolean isAbnormal(String module) {
        return !isEnabled(module);
    }

    public boolean isLimited(String module) {
        return !isEnabled(module);
    }

    public boolean isModuleRestricted(String module) {
        return !isEnabled(module);
    }
}
