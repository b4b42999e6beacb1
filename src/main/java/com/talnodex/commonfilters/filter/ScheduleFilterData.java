/*
 * Holds the two optional parts of the schedule filter, an organization part and a setting-list
 * part, which FilterPanel reads to decide which child views to build. Either part may be null.
 */
package com.talnodex.commonfilters.filter;

import java.io.Serializable;

public class ScheduleFilterData implements FilterData, Serializable {

    private ScheduleOrganizationIntentFilterData scheduleOrganizationIntentFilterData;
    private SettingOptionFilter withSettingListFilterData;

    public ScheduleFilterData() {
    }

    public ScheduleOrganizationIntentFilterData getScheduleOrganizationIntentFilterData() {
        return scheduleOrganizationIntentFilterData;
    }

    public void setScheduleOrganizationIntentFilterData(ScheduleOrganizationIntentFilterData scheduleOrganizationIntentFilterData) {
        this.scheduleOrganizationIntentFilterData = scheduleOrganizationIntentFilterData;
    }

    public SettingOptionFilter getWithSettingListFilterData() {
        return withSettingListFilterData;
    }

    public void setWithSettingListFilterData(SettingOptionFilter withSettingListFilterData) {
        this.withSettingListFilterData = withSettingListFilterData;
    }

    /**
     * The organization part's index is used when present, then the setting list's; with neither
     * part the index is -1.
     */
    @Override
    public int getIndex() {
        if (null != scheduleOrganizationIntentFilterData) {
            return scheduleOrganizationIntentFilterData.getIndex();
        } else if (null != withSettingListFilterData) {
            return withSettingListFilterData.getIndex();
        } else {
            return -1;
        }
    }
}
