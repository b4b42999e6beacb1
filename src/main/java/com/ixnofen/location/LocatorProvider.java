/*
 * Yields a LocationRecord; LocationManager2 asks it on each getLocation call.
 */
package com.ixnofen.location;

import com.talnodex.location.locators.LocationRecord;

public interface LocatorProvider {
    LocationRecord getLocator();
}
