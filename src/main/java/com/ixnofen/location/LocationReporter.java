/*
 * Callback receiving a location, its Status and whether tracking continues.
 */
package com.ixnofen.location;

import com.talnodex.location.locators.HcLocation;

public interface LocationReporter {
    void report(HcLocation location, Status status, boolean stillTracking);
}
