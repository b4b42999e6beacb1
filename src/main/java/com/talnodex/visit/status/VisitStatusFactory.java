/*
 * Maps the schedule type code to its status class and passes all four arguments through unchanged.
 */
package com.talnodex.visit.status;

import com.talnodex.visit.entity.ScheduleEntity;

public class VisitStatusFactory {
    // 1 拜访 2 任务 3 会议 4 培训
    public static ScheduleStatus create(int type, String id, int kind, ScheduleEntity entity) {
        if (type == 1) {
            return new VisitStatus(type, id, kind, entity);
        } else if (type == 2) {
            return new TaskStatus(type, id, kind, entity);
        } else if (type == 3) {
            return new MeetingStatus(type, id, kind, entity);
        } else if (type == 4) {
            return new TrainingStatus(type, id, kind, entity);
        }
        // Any other type, including 0 or negatives, gets DefaultStatus, so a non-null status is
        // always returned.
        return new DefaultStatus(type, id, kind, entity);
    }
}
