/*
 * Callbacks for location events; received and failed events also report whether tracking
 * continues.
 */
package com.ixnofen.location;

import com.talnodex.location.locators.HcLocation;

public interface LocationListener2 {
    void onLocation(HcLocation location);

    void onLocationReceived(HcLocation location, boolean stillTracking);

    void onLocationFailed(HcLocation location, boolean stillTracking);
}
