/*
 * Decides what the follower editing screen does and talks to ScheduleDataRepository. It works on
 * the list instance the view passed in, changing it in place so the view's adapter sees every
 * change, and it reports back through FollowersView. Repository calls run on the cached thread
 * pool, and each result is posted to the main thread before the list or the view is touched. Save
 * first checks the list size, and lists over 20 go through a limit dialog.
 */
package com.talnodex.schedule.edit;

import android.text.TextUtils;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.lib.common.viewproxy.ViewProxy;
import com.talnodex.schedule.datasource.ScheduleDataRepository;
import com.talnodex.schedule.entity.Employee;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 复杂关注人管理界面处理相关
 */

public class FollowersPresenter extends ViewProxy<FollowersContract.FollowersView> {
    private final ScheduleDataRepository repository;

    /**
     * The view's list, shared with its adapter; it is never reassigned.
     */
    private List<Employee> employees;

    public FollowersPresenter(FollowersContract.FollowersView view, List<Employee> employees) {
        // The view is attached at construction, so getView works from the first call.
        this.attach(view);
        this.repository = ScheduleDataRepository.create();
        this.employees = employees;
    }

    public void loadEmployees() {
        // Loading is shown on the calling thread before the work is submitted.
        getView().showLoading();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.loadEmployees(new SuccessCallback<List<Employee>>() {
                    @Override
                    public void onSuccess(final List<Employee> newEmployees) {
                        postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared and refilled rather than replaced, so the adapter keeps
                                // showing this instance.
                                employees.clear();
                                employees.addAll(newEmployees);
                                if (!CollectionUtils.isEmpty(employees)) {
                                    for (int i = 0; i < employees.size(); i++) {
                                        Employee employee = employees.get(i);
                                        // Each entry is refreshed from the contact store by code,
                                        // and order is set to its index; for example, the third
                                        // entry gets 2.
                                        com.talnodex.db.entity.Employee dbEmployee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, employee.getCode());
                                        employee.setUid(dbEmployee.getUid());
                                        employee.setName(dbEmployee.getName());
                                        employee.setOrder(i);
                                        employee.setTitle(dbEmployee.getTitle());
                                        employee.setCode(dbEmployee.getCode());
                                    }
                                }

                                getView().hideLoading();
                                refreshView();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int i, final String s) {
                        postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideLoading();

                                getView().showToast(s);
                            }
                        });
                    }
                });
            }
        });
    }

    public void onBackClicked() {
        // Leaving is handed to the view without saving.
        getView().goBackToSchedule();
    }

    public void onSaveClicked() {
        if (employees != null) {
            // Checked largest first: 51 or more shows the blocking dialog, 21 to 50 the warning
            // whose button saves, and 20 or fewer saves at once. Example: 21 and 50 both show the
            // 20 dialog, and 51 shows the 50 dialog.
            if (employees.size() > 50) {
                getView().showLimit50Dialog();
            } else if (employees.size() > 20) {
                getView().showLimit20Dialog();
            } else {
                saveFollowers();
            }
        }
    }

    public void saveFollowers() {
        getView().showLoading();

        // Codes are gathered on the calling thread, so the background task sends a fixed snapshot
        // in the list's current, possibly dragged, order. Null entries and empty codes are
        // skipped, so [A, null, B with an empty code] sends [A].
        final List<String> employeesCodes = new ArrayList<>();
        if (!CollectionUtils.isEmpty(employees)) {
            for (Employee employee : employees) {
                if(employee != null && !TextUtils.isEmpty(employee.getCode())) {
                    employeesCodes.add(employee.getCode());
                }
            }
        }

        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // Loading is hidden by the view's onSaveSuccess or showError, not here.
                repository.addFollowers(employeesCodes, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().onSaveSuccess();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int i, final String s) {
                        postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().showError(s);
                            }
                        });
                    }
                });
            }
        });
    }

    public void onAddClicked() {
        getView().pickEmployees(employees);
    }

    public void onEmployeesChanged(List<Employee> employees) {
        // The argument is unused: the view has already changed the shared list, so only a redraw
        // is needed.
        refreshView();
    }

    public void removeEmployee(Employee employee) {
        // Removes the first entry that Employee.equals matches, then redraws.
        employees.remove(employee);
        refreshView();
    }

    private void refreshView() {
        getView().showEmployees(employees);
    }

}
