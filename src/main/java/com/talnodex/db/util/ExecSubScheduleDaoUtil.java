/*
 * Works like ExecSelfScheduleDaoUtil, but for ExecSubSchedule rows. The DAO comes from the
 * DatabaseManager singleton on each call, and the methods cover clearing all rows, key lookup and
 * delete, insert-or-replace, a period query, and lookup and bulk delete by execution id.
 */
package com.talnodex.db.util;

import com.talnodex.db.DatabaseManager;
import com.talnodex.db.dao.ExecSubScheduleEntityDao;
import com.talnodex.db.entity.ExecSubSchedule;

import java.util.List;

/**
 * The executions of the schedules the user takes part in, one row per execution.
 */
public class ExecSubScheduleDaoUtil {

    private ExecSubScheduleEntityDao dao() {
        return DatabaseManager.getInstance().getExecSubScheduleEntityDao();
    }

    public void clearAll() {
        dao().deleteAll();
    }

    public ExecSubSchedule findById(String id) {
        // A null id short-circuits to null, so load is never called with null.
        return id == null ? null : dao().load(id);
    }

    public void deleteById(String id) {
        dao().deleteByKey(id);
    }

    public void insertOrReplace(ExecSubSchedule entity) {
        dao().insertOrReplace(entity);
    }

    /** Executions that overlap the period. */
    public List<ExecSubSchedule> queryByTime(long startTime, long endTime) {
        // A null end counts as open-ended. For 200 to 300, a row starting at 150 with no end
        // matches, while one starting at 350 does not.
        return dao().queryBuilder()
                .where(ExecSubScheduleEntityDao.Properties.StartTime.le(endTime))
                .whereOr(ExecSubScheduleEntityDao.Properties.EndTime.ge(startTime), ExecSubScheduleEntityDao.Properties.EndTime.isNull())
                .list();
    }

    public List<ExecSubSchedule> queryByExeScheduleId(String exeScheduleId) {
        return dao().queryBuilder()
                .where(ExecSubScheduleEntityDao.Properties.ExeScheduleId.eq(exeScheduleId))
                .list();
    }

    public void deleteByExeScheduleId(String exeScheduleId) {
        // Fetches the rows with queryByExeScheduleId, then removes them together in one
        // transaction.
        dao().deleteInTx(queryByExeScheduleId(exeScheduleId));
    }

    public void update(ExecSubSchedule entity) {
        dao().update(entity);
    }
}
