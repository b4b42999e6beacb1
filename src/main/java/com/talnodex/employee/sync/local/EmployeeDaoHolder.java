/*
 * Keeps one process-wide holder of an EmployeeDao, created on the first getInstance call. Every
 * call, including the first, stores the DAO passed in, so the latest caller's DAO replaces the
 * previous one.
 */
package com.talnodex.employee.sync.local;

import com.talnodex.db.dao.EmployeeDao;
import com.talnodex.employee.sync.DaoHolder;

public class EmployeeDaoHolder implements DaoHolder {
    private static EmployeeDaoHolder instance;
    private EmployeeDao dao;

    public void setDao(EmployeeDao dao) {
        this.dao = dao;
    }

    private EmployeeDaoHolder(EmployeeDao dao) {
        this.dao = dao;
    }

    public static EmployeeDaoHolder getInstance(EmployeeDao dao) {
        if (instance == null) {
            instance = new EmployeeDaoHolder(dao);
        }
        instance.setDao(dao);
        return instance;
    }

}
