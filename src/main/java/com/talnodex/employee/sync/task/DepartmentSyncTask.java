/*
 * Wraps a department sync as a SyncTask2 registered under the name DEPARTMENT. create takes the
 * repository from DepartmentMenuManager. run subscribes to the repository's sync stream on the IO
 * scheduler. It calls finish(true) once a department list arrives and finish(false) on any error,
 * so the base task learns the outcome either way.
 */
package com.talnodex.employee.sync.task;

import com.talnodex.db.entity.Department;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.employee.sync.DepartmentRepository;
import com.talnodex.sync.SyncTask2;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DepartmentSyncTask extends SyncTask2 {

    private final DepartmentRepository repository;
    /**
     * Passed unchanged to syncDepartments; the repository decides what a forced refresh does.
     */
    private final boolean forceRefresh;

    private DepartmentSyncTask(DepartmentRepository repository, boolean forceRefresh) {
        super("DEPARTMENT");
        this.repository = repository;
        this.forceRefresh = forceRefresh;
    }

    public static DepartmentSyncTask create(boolean forceRefresh) {
        return new DepartmentSyncTask(DepartmentMenuManager.getDepartmentRepository(), forceRefresh);
    }

    @Override
    public void run() {
        repository.syncDepartments(forceRefresh)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<List<Department>>() {
                    @Override
                    public void accept(List<Department> departments) {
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
