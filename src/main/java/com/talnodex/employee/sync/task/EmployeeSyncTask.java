/*
 * Wraps the employee sync as a SyncTask2 named EMPLOYEE, using the employee repository from
 * DepartmentMenuManager. run first syncs employees, then chains the repository's inactive-employee
 * sync. It reports finish(true) only when both steps succeed and finish(false) if either fails.
 * Subscription and callbacks both run on the IO scheduler.
 */
package com.talnodex.employee.sync.task;

import com.talnodex.db.entity.Employee;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.employee.sync.EmployeeRepository;
import com.talnodex.sync.SyncTask2;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class EmployeeSyncTask extends SyncTask2 {

    private final EmployeeRepository repository;
    private final boolean forceRefresh;

    private EmployeeSyncTask(EmployeeRepository repository, boolean forceRefresh) {
        super("EMPLOYEE");
        this.repository = repository;
        this.forceRefresh = forceRefresh;
    }

    public static EmployeeSyncTask create(boolean forceRefresh) {
        return new EmployeeSyncTask(DepartmentMenuManager.getEmployeeRepository(), forceRefresh);
    }

    @Override
    public void run() {
        repository.syncEmployees(forceRefresh)
                .flatMap(new Function<List<Employee>, SingleSource<List<Employee>>>() {
                    @Override
                    public SingleSource<List<Employee>> apply(List<Employee> list) {
                        // concatWith starts syncNotActive only after the first list has been
                        // emitted. lastOrError then yields the last list emitted, so the result
                        // reflects the inactive-employee step. An error from that step fails the
                        // whole chain.
                        return Single.just(list).concatWith(repository.syncNotActive()).lastOrError();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<List<Employee>>() {
                    @Override
                    public void accept(List<Employee> employees) {
                        finish(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        finish(false);
                    }
                });
    }

}
