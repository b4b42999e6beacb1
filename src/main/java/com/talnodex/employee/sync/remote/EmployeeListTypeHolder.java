/*
 * Lazily creates one shared holder whose field keeps a Gson TypeToken for List<Employee>, the
 * generic type Gson needs to turn a JSON array into employee entities.
 */
package com.talnodex.employee.sync.remote;

import com.google.gson.reflect.TypeToken;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.sync.DaoHolder;

import java.util.List;

public class EmployeeListTypeHolder implements DaoHolder {

    private static EmployeeListTypeHolder instance;
    /**
     * The anonymous subclass captures the full generic type, which List.class alone would lose to
     * erasure.
     */
    private final TypeToken<List<Employee>> employeeListType = new TypeToken<List<Employee>>() {
    };

    private EmployeeListTypeHolder() {
    }

    public static EmployeeListTypeHolder getInstance() {
        if (instance == null) {
            instance = new EmployeeListTypeHolder();
        }
        return instance;
    }

}
