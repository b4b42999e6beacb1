/*
 * Accesses planned ScheduleDetail rows through the DAO, which it fetches from the DatabaseManager
 * singleton on every call.
 */
package com.talnodex.db.util;

import com.talnodex.db.DatabaseManager;
import com.talnodex.db.dao.PlanSelfScheduleEntityDao;
import com.talnodex.db.entity.ScheduleDetail;

import java.util.List;

/**
 * The user's own planned schedules.
 */
public class PlanSelfScheduleDaoUtil {

    private PlanSelfScheduleEntityDao dao() {
        return DatabaseManager.getInstance().getPlanSelfScheduleEntityDao();
    }

    public void clearAll() {
        dao().deleteAll();
    }

    public ScheduleDetail findById(String id) {
        return id == null ? null : dao().load(id);
    }

    public void deleteById(String id) {
        dao().deleteByKey(id);
    }

    public void insertOrReplace(ScheduleDetail entity) {
        dao().insertOrReplace(entity);
    }

    /** Schedules that overlap the period, and repeating ones, which may
     * fall in it. */
    public List<ScheduleDetail> queryByTime(long startTime, long endTime) {
        // Repeating rows, with IsRepeat "1", pass the end check whatever their end time, but must
        // still start at or before endTime. For 200 to 300, a repeating row from 50 to 60 matches
        // and one starting at 400 does not. A null end matches only when the row repeats.
        return dao().queryBuilder()
                .where(PlanSelfScheduleEntityDao.Properties.StartTime.le(endTime))
                .whereOr(PlanSelfScheduleEntityDao.Properties.EndTime.ge(startTime), PlanSelfScheduleEntityDao.Properties.IsRepeat.eq("1"))
                .list();
    }
}
