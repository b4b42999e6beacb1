/*
 * An event that carries a single immutable integer state.
 */
package com.talnodex.serverstate;

public class ServerStateEvent2 {

    private final int state;

    public ServerStateEvent2(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
