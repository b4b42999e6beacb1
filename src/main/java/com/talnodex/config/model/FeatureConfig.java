/*
 * Holds two string values with getters only; nothing in this class sets them, so they start as
 * null.
 */
package com.talnodex.config.model;

public class FeatureConfig {

    private String primaryValue;
    private String secondaryValue;

    public String getPrimaryValue() {
        return primaryValue;
    }

    public String getSecondaryValue() {
        return secondaryValue;
    }
}
