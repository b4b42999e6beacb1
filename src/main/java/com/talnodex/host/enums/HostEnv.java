/*
 * Lists the host environments, each with a fixed integer index; OFFICIAL doubles as DEFAULT.
 */
package com.talnodex.host.enums;

public enum HostEnv {

    TEST(0),
    PRE(1),
    OFFICIAL(2),
    DEMO(3),
    CUSTOM(4);
    public static final HostEnv DEFAULT = OFFICIAL;
    private final int index;

    HostEnv(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
