/*
 * Creates the reporter, settings and locator provider that LocationManager2 caches.
 */
package com.ixnofen.location;

public interface ProviderFactory {
    LocationReporter getReporter();
    LocationSettings getSettings();
    LocatorProvider getLocatorProvider();
}
