/*
 * A process-wide singleton that fronts location settings, reporting and the locator. Each of these
 * is fetched lazily from an injected ProviderFactory and then cached. It also fans location
 * callbacks out to the registered listeners. setProviderFactory has to be called before any
 * settings, report or getLocation call, because the ensure helpers dereference the factory.
 * Listener registration and every dispatch lock on the class object, so adding a listener waits
 * for any dispatch in progress.
 */
package com.ixnofen.location;

import com.talnodex.location.locators.HcLocation;
import com.talnodex.location.locators.LocationRecord;
import com.ixnofen.model.SchedulePolicy;

import java.util.HashSet;

public class LocationManager2 implements LocationReporter, LocationSettings, LocationListener2 {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static LocationManager2 instance;
    private ProviderFactory providerFactory;
    private Enabler enabler;

    private LocatorProvider locatorProvider;
    private LocationReporter reporter;
    private LocationSettings settings;

    /**
     * It is a set, so registering the same listener twice keeps one entry. It is guarded by the
     * class lock.
     */
    private HashSet<LocationListener2> listeners = new HashSet<LocationListener2>();

    public static LocationManager2 getInstance() {
        if (instance == null) {
            synchronized (LocationManager2.class) {
                if (instance == null) {
                    instance = new LocationManager2();
                }

            }
        }
        return instance;
    }

    private LocationManager2() {
    }

    public void setProviderFactory(ProviderFactory providerFactory) {
        this.providerFactory = providerFactory;
    }

    public void setEnabler(Enabler enabler) {
        this.enabler = enabler;
    }

    /**
     * Unlike ensureSettings, this always replaces the cached settings, so later getters see the
     * factory's current object.
     */
    public void refreshSettings() {
        this.settings = providerFactory.getSettings();
    }

    /**
     * The locator provider is fetched once and kept; each call then asks it for a record.
     */
    public LocationRecord getLocation() {
        ensureLocatorProvider();
        return locatorProvider.getLocator();
    }

    public void addListener(LocationListener2 listener) {
        synchronized (LocationManager2.class) {
            listeners.add(listener);
        }
    }

    private void ensureLocatorProvider() {
        if (locatorProvider == null) {
            locatorProvider = providerFactory.getLocatorProvider();
        }
    }

    private void ensureSettings() {
        if (settings == null) {
            settings = providerFactory.getSettings();
        }
    }

    private void ensureReporter() {
        if (reporter == null) {
            reporter = providerFactory.getReporter();
        }
    }

    /**
     * With no enabler set, location counts as enabled.
     */
    public boolean isLocationEnabled() {
        if (enabler == null) {
            return true;
        } else {
            return enabler.isEnabled();
        }
    }

    @Override
    public boolean isUploadEnabled() {
        // Each getter loads settings on first use and then delegates; report caches the reporter
        // the same way.
        ensureSettings();
        return settings.isUploadEnabled();
    }

    @Override
    public SchedulePolicy getSchedulePolicy() {
        ensureSettings();
        return settings.getSchedulePolicy();
    }

    @Override
    public int getInterval() {
        ensureSettings();
        return settings.getInterval();
    }

    @Override
    public int getAccuracy() {
        ensureSettings();
        return settings.getAccuracy();
    }

    @Override
    public String getProvider() {
        ensureSettings();
        return settings.getProvider();
    }

    @Override
    public void report(HcLocation location, Status status, boolean stillTracking) {
        ensureReporter();
        reporter.report(location, status, stillTracking);
    }

    @Override
    public void onLocation(HcLocation location) {
        // Callbacks run while the class lock is held, so a listener that blocks also blocks
        // addListener and other dispatches.
        synchronized (LocationManager2.class) {
            for (LocationListener2 listener : listeners) {
                listener.onLocation(location);
            }
        }
    }

    @Override
    public void onLocationReceived(HcLocation location, boolean stillTracking) {
        synchronized (LocationManager2.class) {
            for (LocationListener2 listener : listeners) {
                listener.onLocationReceived(location, stillTracking);
            }
        }
    }

    @Override
    public void onLocationFailed(HcLocation location, boolean stillTracking) {
        synchronized (LocationManager2.class) {
            for (LocationListener2 listener : listeners) {
                listener.onLocationFailed(location, stillTracking);
            }
        }
    }
}
