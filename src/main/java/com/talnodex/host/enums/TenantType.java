/*
 * Tenant kinds with an index; ServerHost uses it as its table row.
 */
package com.talnodex.host.enums;

public enum TenantType {
    HQT(0),
    HQCRM(1),
    HQYX(2);

    private final int index;

    TenantType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
