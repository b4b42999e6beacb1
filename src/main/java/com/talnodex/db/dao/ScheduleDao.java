/*
 * Finds which employees the stored plan sub-schedules involve by matching or decoding two JSON
 * text columns: the creator column holds one EmployeeBrief object and the executor column a list
 * of ScheduleRefuse objects. The two lookups search these columns in SQL with LIKE patterns.
 * queryEmployeeIds instead loads every row and decodes both columns with Gson to collect the
 * codes.
 */
package com.talnodex.db.dao;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.entity.EmployeeBrief;
import com.talnodex.db.entity.ScheduleBean;
import com.talnodex.db.entity.ScheduleRefuse;

import java.util.HashSet;
import java.util.List;

/**
 * Who the stored schedules involve: their creators and executors.
 */
public class ScheduleDao {

    private final PlanSubScheduleEntityDao dao = DatabaseManager.getInstance().getPlanSubScheduleEntityDao();
    private final Gson gson = new Gson();

    /** Whether a stored schedule has the employee as an executor. */
    public boolean hasSchedules(String empCode) {
        // Wrapping the code in double quotes makes it match a whole JSON string value: for E12 the
        // pattern %"E12"% matches an executor list containing "E12" but not "E123". A null or
        // empty code returns false without querying.
        return !TextUtils.isEmpty(empCode) && dao.queryBuilder()
                .where(PlanSubScheduleEntityDao.Properties.ExecutorJsonStr.like("%\"" + empCode + "\"%"))
                .count() > 0;
    }

    /** A stored schedule that the employee created or executes, or null. */
    public ScheduleBean queryByCode(String empCode) {
        if (TextUtils.isEmpty(empCode)) {
            return null;
        }
        String pattern = "%\"" + empCode + "\"%";
        List<ScheduleBean> schedules = dao.queryBuilder()
                .whereOr(PlanSubScheduleEntityDao.Properties.ExecutorJsonStr.like(pattern),
                        PlanSubScheduleEntityDao.Properties.CreatorJsonStr.like(pattern))
                .limit(1)
                .list();
        // limit(1) without any ordering returns whichever matching row SQLite yields first.
        return schedules.isEmpty() ? null : schedules.get(0);
    }

    /** Codes of the creators and executors of the stored schedules. */
    public HashSet<String> queryEmployeeIds() {
        HashSet<String> codes = new HashSet<>();
        // loadAll reads the whole table into memory; the HashSet keeps one entry per code when an
        // employee appears in several schedules, and a malformed JSON column makes Gson throw out
        // of this method.
        for (ScheduleBean schedule : dao.loadAll()) {
            if (!TextUtils.isEmpty(schedule.getCreatorJsonStr())) {
                EmployeeBrief creator = gson.fromJson(schedule.getCreatorJsonStr(), EmployeeBrief.class);
                if (creator != null && creator.getEmpCode() != null) {
                    codes.add(creator.getEmpCode());
                }
            }
            if (!TextUtils.isEmpty(schedule.getExecutorJsonStr())) {
                List<ScheduleRefuse> executors = gson.fromJson(schedule.getExecutorJsonStr(), new TypeToken<List<ScheduleRefuse>>() {
                }.getType());
                if (executors != null) {
                    for (ScheduleRefuse executor : executors) {
                        if (executor.getEmpCode() != null) {
                            codes.add(executor.getEmpCode());
                        }
                    }
                }
            }
        }
        return codes;
    }
}
