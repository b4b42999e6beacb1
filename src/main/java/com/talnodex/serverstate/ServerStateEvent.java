package com.talnodex.serverstate;

/**
 * Posted on EventBus when a server module changes state: -902 while it is being updated, 200 when
 * it serves again.
 */
public class ServerStateEvent {

    private final String module;
    private final int code;

    public ServerStateEvent(String module, int code) {
        this.module = module;
        this.code = code;
    }

    public String getModule() {
        return module;
    }

    public String getModuleName() {
        return module;
    }

    public String getTag() {
        return module;
    }

    public int getCode() {
        return code;
    }

    public int getStatusCode() {
        return code;
    }

    public int getStatus() {
        return code;
    }
}
