/*
 * Keeps one process-wide holder of a DepartmentDao, created lazily on the first getInstance call.
 * Each later call stores the DAO it is given, so the DAO from the most recent call replaces any
 * earlier one.
 */
package com.talnodex.employee.sync.local;

import com.talnodex.db.dao.DepartmentDao;
import com.talnodex.employee.sync.Singleton2;

public class DepartmentDaoHolder implements Singleton2 {
    private static DepartmentDaoHolder instance;
    private DepartmentDao dao;

    private DepartmentDaoHolder(DepartmentDao dao) {
        this.dao = dao;
    }

    public static DepartmentDaoHolder getInstance(DepartmentDao dao) {
        if (instance == null) {
            instance = new DepartmentDaoHolder(dao);
        }
        instance.setDao(dao);
        return instance;
    }

    public void setDao(DepartmentDao dao) {
        this.dao = dao;
    }

}
