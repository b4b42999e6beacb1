/*
 * Contract implemented by the remote, local and repository sources. It loads the employee list
 * through a SuccessCallback and adds followers by employee code through a CompletionCallback.
 */
package com.talnodex.schedule.datasource;

import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.schedule.entity.Employee;

import java.util.List;

public interface ScheduleDataSource {
    void loadEmployees(SuccessCallback<List<Employee>> callback);

    void addFollowers(List<String> codes, CompletionCallback callback);
}
