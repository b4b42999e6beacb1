/*
 * Gives each filter's data an integer index, which the filter views use as the key of the values
 * they report.
 */
package com.talnodex.commonfilters.filter;

public interface FilterData {

    public int getIndex();
}
