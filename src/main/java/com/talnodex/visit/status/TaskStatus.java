/*
 * Status for task schedules: all four supports flags are true, and the status text comes unchanged
 * from BaseStatus. MeetingStatus and TrainingStatus extend it and change only the detail title.
 */
package com.talnodex.visit.status;

import com.talnodex.mgm.R;
import com.talnodex.StringResources;
import com.talnodex.visit.entity.ScheduleEntity;

public class TaskStatus extends BaseStatus {
    public TaskStatus(int type, String id, int kind, ScheduleEntity entity) {
        super(type, id, kind, entity);
    }

    @Override
    public String getDetailTitle() {
        return StringResources.getString(R.string.renwuxiangqing);
    }

    @Override
    public boolean supportsReject() {
        return true;
    }

    @Override
    public boolean supportsDetail() {
        return true;
    }

    @Override
    public boolean supportsEdit() {
        return true;
    }

    @Override
    public boolean supportsSelect() {
        return true;
    }
}
