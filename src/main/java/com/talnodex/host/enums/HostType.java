/*
 * Host kinds with an index; ServerHost uses it as its table column.
 */
package com.talnodex.host.enums;

public enum HostType {

    SERVER(0),
    PLUGIN(1);

    private final int index;

    HostType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
