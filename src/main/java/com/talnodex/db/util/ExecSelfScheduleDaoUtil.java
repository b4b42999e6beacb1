/*
 * Wraps the DAO for executed Schedule rows and fetches it from the DatabaseManager singleton on
 * every call instead of holding it. It covers clearing all rows, lookup and delete by key,
 * insert-or-replace, a period query, and lookup and bulk delete by execution id.
 */
package com.talnodex.db.util;

import com.talnodex.db.DatabaseManager;
import com.talnodex.db.dao.ExecSelfScheduleEntityDao;
import com.talnodex.db.entity.Schedule;
import com.talnodex.db.entity.ScheduleNotice;

import java.util.List;

/**
 * The executions of the user's own schedules, one row per execution.
 */
public class ExecSelfScheduleDaoUtil {

    private ExecSelfScheduleEntityDao dao() {
        return DatabaseManager.getInstance().getExecSelfScheduleEntityDao();
    }

    public void clearAll() {
        dao().deleteAll();
    }

    public Schedule findById(String id) {
        // A null id returns null without a database call.
        return id == null ? null : dao().load(id);
    }

    public void deleteById(String id) {
        dao().deleteByKey(id);
    }

    public void insertOrReplace(Schedule entity) {
        dao().insertOrReplace(entity);
    }

    /** Executions that overlap the period. */
    public List<Schedule> queryByTime(long startTime, long endTime) {
        // Keeps rows that start at or before endTime and end at or after startTime, or have no
        // end. For 200 to 300, a row from 250 to 400 matches, but a row from 100 to 150 does not.
        return dao().queryBuilder()
                .where(ExecSelfScheduleEntityDao.Properties.StartTime.le(endTime))
                .whereOr(ExecSelfScheduleEntityDao.Properties.EndTime.ge(startTime), ExecSelfScheduleEntityDao.Properties.EndTime.isNull())
                .list();
    }

    public List<Schedule> queryByExeScheduleId(String exeScheduleId) {
        return dao().queryBuilder()
                .where(ExecSelfScheduleEntityDao.Properties.ExeScheduleId.eq(exeScheduleId))
                .list();
    }

    public void deleteByExeScheduleId(String exeScheduleId) {
        // Loads the matching rows first, then deletes them in one transaction.
        dao().deleteInTx(queryByExeScheduleId(exeScheduleId));
    }

    public void update(ScheduleNotice entity) {
        // The entity must be a Schedule; any other ScheduleNotice subclass fails the cast with a
        // ClassCastException.
        dao().update((Schedule) entity);
    }
}
