/*
 * Fallback status for schedule types the factory does not recognise. All four supports flags are
 * false, the detail title uses the same string resource as MeetingStatus, and the status text
 * comes from BaseStatus.
 */
package com.talnodex.visit.status;

import com.talnodex.mgm.R;
import com.talnodex.StringResources;
import com.talnodex.visit.entity.ScheduleEntity;

public class DefaultStatus extends BaseStatus {

    public DefaultStatus(int type, String id, int kind, ScheduleEntity entity) {
        super(type, id, kind, entity);
    }

    @Override
    public String getDetailTitle() {
        return StringResources.getString(R.string.huiyixiangqing);
    }

    @Override
    public boolean supportsSelect() {
        return false;
    }

    @Override
    public boolean supportsReject() {
        return false;
    }

    @Override
    public boolean supportsDetail() {
        return false;
    }

    @Override
    public boolean supportsEdit() {
        return false;
    }
}
