package com.talnodex.location.locators;

import android.location.Location;

/**
 * A fix from one of the locators, tagged with the locator's type.
 */
public class HcLocation extends Location {
    private final int type;

    public HcLocation(Location location, int type) {
        super(location);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
