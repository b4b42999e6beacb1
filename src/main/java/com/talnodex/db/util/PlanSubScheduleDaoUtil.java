/*
 * Wraps the plan sub-schedule DAO from the shared database manager to clear, load, delete, upsert
 * and query ScheduleBean rows by time. Each call fetches the DAO from the manager again rather
 * than keeping it.
 */
package com.talnodex.db.util;

import com.talnodex.db.DatabaseManager;
import com.talnodex.db.dao.PlanSubScheduleEntityDao;
import com.talnodex.db.entity.ScheduleBean;

import java.util.List;

/**
 * The planned schedules the user takes part in.
 */
public class PlanSubScheduleDaoUtil {

    private PlanSubScheduleEntityDao dao() {
        return DatabaseManager.getInstance().getPlanSubScheduleEntityDao();
    }

    public void clearAll() {
        dao().deleteAll();
    }

    public ScheduleBean findById(String id) {
        // A null id returns null without touching the DAO.
        return id == null ? null : dao().load(id);
    }

    public void deleteById(String id) {
        dao().deleteByKey(id);
    }

    public void insertOrReplace(ScheduleBean entity) {
        dao().insertOrReplace(entity);
    }

    /** Schedules that overlap the period, and repeating ones, which may
     * fall in it. */
    public List<ScheduleBean> queryByTime(long startTime, long endTime) {
        // Keeps rows that start at or before endTime and either end at or after startTime or have
        // IsRepeat "1". For example, the window 100–200 keeps a row 50–150 and a repeating row
        // 10–20, and drops a non-repeating row 50–90.
        return dao().queryBuilder()
                .where(PlanSubScheduleEntityDao.Properties.StartTime.le(endTime))
                .whereOr(PlanSubScheduleEntityDao.Properties.EndTime.ge(startTime), PlanSubScheduleEntityDao.Properties.IsRepeat.eq("1"))
                .list();
    }
}
