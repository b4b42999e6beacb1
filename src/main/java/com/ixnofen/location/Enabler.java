/*
 * Supplies a yes/no check on whether location use is enabled.
 */
package com.ixnofen.location;

public interface Enabler {
    boolean isEnabled();
}
