/*
 * Behaves like TaskStatus, with all four supports flags true, and changes only the detail title
 * string.
 */
package com.talnodex.visit.status;

import com.talnodex.mgm.R;
import com.talnodex.StringResources;
import com.talnodex.visit.entity.ScheduleEntity;

public class MeetingStatus extends TaskStatus {
    public MeetingStatus(int type, String id, int kind, ScheduleEntity entity) {
        super(type, id, kind, entity);
    }

    @Override
    public String getDetailTitle() {
        return StringResources.getString(R.string.huiyixiangqing);
    }
}
