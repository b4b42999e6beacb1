/*
 * Receives a loaded employee, or an error code and message on failure.
 */
package com.talnodex.im.callback;

import com.talnodex.db.entity.Employee;

public interface EmployeeListener {
    void onEmployeeLoaded(Employee employee);

    void onFailed(int errorCode, String errorMsg);
}
