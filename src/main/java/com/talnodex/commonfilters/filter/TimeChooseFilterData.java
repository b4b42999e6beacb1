/*
 * Serializable state for the date-range filter: start and end in milliseconds, where 0 means
 * unset, a title, the index used as the key in getValues output, and checkedIndex, which holds the
 * active preset or -1 for a custom range.
 */
package com.talnodex.commonfilters.filter;

import java.io.Serializable;

public class TimeChooseFilterData implements FilterData,Serializable{
    private long startTimeStamp; //开始时间戳
    private long endTimeStamp;//结束时间戳
    private String title;
    private int index;
    /**
     * Starts at -1, so a new filter begins in custom mode with no preset highlighted.
     */
    private int checkedIndex = -1;

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }
    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Always false, so a filter with this data is always shown.
     */
    public boolean isHidden() {
        return false;
    }

    @Override
    public int getIndex() {
        return index;
    }
}
