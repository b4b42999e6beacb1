/*
 * Contract for a filter widget: render into a container, reset, report values as a map, and a save
 * hook.
 */
package com.talnodex.commonfilters.filter;

import android.widget.LinearLayout;

import java.util.Map;

public interface FilterView  {

    public void render(LinearLayout layoutContainer);

    public void reset();

    public Map getValues();

    public void save();

}
