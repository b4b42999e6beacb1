/*
 * Holds one int duration; isValid accepts only positive values, so the default 0 fails.
 */
package com.talnodex.plugin.bridge.model;

public class ParamDuration extends BaseParam{

    public int getDuration() {
        return duration;
    }

    private int duration;

    @Override
    public boolean isValid() {
        return duration>0;
    }
}
