/*
 * Loads the followed employees, fills in their contact details and moves FollowersView between
 * loading, list and empty states. It edits the followers list handed in by the activity in place,
 * so the activity's adapter sees each change after a refresh. Loading starts on a cached thread
 * pool, and each result is posted back to the main thread before the list or view is touched. When
 * no followers remain, six placeholder entries fill the list and the edit header is hidden.
 */
package com.talnodex.schedule;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.lib.common.viewproxy.ViewProxy;
import com.talnodex.schedule.datasource.ScheduleDataRepository;
import com.talnodex.schedule.entity.Employee;
import com.talnodex.util.CollectionUtils;

import java.util.List;

public class FollowersSchedulePresenter extends ViewProxy<FollowersScheduleContract.FollowersView> {

    /**
     * This is the same list instance the activity and its adapter use; it is only cleared and
     * refilled, never replaced.
     */
    private List<Employee> followers;
    private final ScheduleDataRepository dataSource;

    public FollowersSchedulePresenter(FollowersScheduleContract.FollowersView view, List<Employee> followers) {
        attach(view);
        dataSource = ScheduleDataRepository.create();
        this.followers = followers;
    }

    public void loadFollowers() {
        getView().showLoading();
        // The repository call starts on a pool thread, and its callbacks post to the main thread
        // because they change the list the adapter draws from.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override public void run() {
                dataSource.loadEmployees(new SuccessCallback<List<Employee>>() {
                    @Override public void onSuccess(final List<Employee> employees) {
                        postOnMainThread(new Runnable() {
                            @Override public void run() {
                                followers.clear();
                                followers.addAll(employees);
                                if (!CollectionUtils.isEmpty(followers)) {
                                    getView().hideEmpty();
                                    for (int i = 0; i < followers.size(); i++) {
                                        Employee employee = followers.get(i);
                                        // Name, image and department come from the local contact
                                        // store, looked up by user code; index records the entry's
                                        // position in the list.
                                        com.talnodex.db.entity.Employee employeeNew = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, employee.getCode());
                                        employee.setName(employeeNew.getName());
                                        employee.setImage(employeeNew.getImage());
                                        employee.setIndex(i);
                                        employee.setDeptName(employeeNew.getDeptName());
                                        employee.setDeptCode(employeeNew.getDeptCode());
                                        // Every entry is unselected here, so selectFirst ends with
                                        // only index 0 marked.
                                        employee.setSelected(false);
                                    }
                                    getView().setHeaderVisible(true);
                                    getView().selectFirst();
                                } else {
                                    getView().showEmpty();
                                    fillPlaceholderFollowers();
                                    refreshView(false);
                                }
                                getView().hideLoading();
                            }
                        });
                    }

                    @Override public void onFailure(int code, String message) {
                        postOnMainThread(new Runnable() {
                            @Override public void run() {
                                // A failed load keeps any list already on screen; placeholders
                                // appear only when the list was empty.
                                if (CollectionUtils.isEmpty(followers)) {
                                    getView().showEmpty();
                                    fillPlaceholderFollowers();
                                    refreshView(false);
                                }
                                getView().hideLoading();
                            }
                        });
                    }
                });
            }
        });
    }

    public void updateFollowers(List<Employee> selectedFollowers) {
        // Read before the list is cleared, since the view still refers to the old entry.
        Employee selectedEmployee = getView().getSelectedEmployee();
        followers.clear();
        followers.addAll(selectedFollowers);
        if (!CollectionUtils.isEmpty(followers)) {
            getView().hideEmpty();
            // contains and indexOf use Employee equality, so the match can be a different object
            // in the new list. It is unmarked so it does not stay highlighted next to the first
            // entry that selectFirst picks.
            if (selectedEmployee != null && followers.contains(selectedEmployee)) {
                int index = followers.indexOf(selectedEmployee);
                Employee newFollower = followers.get(index);
                newFollower.setSelected(false);
            }
            getView().setHeaderVisible(true);
            getView().selectFirst();
        } else {
            followers.clear();
            getView().showEmpty();
            fillPlaceholderFollowers();
            refreshView(false);
        }
    }

    // Fills the list with placeholder employees shown while there are no followers.
    private void fillPlaceholderFollowers() {
        followers.clear();
        // Codes "-1" to "-6" are negative, which the activity's click handler treats as not
        // selectable.
        Employee placeholderFollower1 = new Employee("-1", "员工1", true);
        Employee placeholderFollower2 = new Employee("-2", "员工2", true);
        Employee placeholderFollower3 = new Employee("-3", "员工3", true);
        Employee placeholderFollower4 = new Employee("-4", "员工4", true);
        Employee placeholderFollower5 = new Employee("-5", "员工5", true);
        Employee placeholderFollower6 = new Employee("-6", "员工6", true);
        followers.add(placeholderFollower1);
        followers.add(placeholderFollower2);
        followers.add(placeholderFollower3);
        followers.add(placeholderFollower4);
        followers.add(placeholderFollower5);
        followers.add(placeholderFollower6);
    }

    /**
     * Both callers pass false, so placeholders are always shown without the edit header.
     */
    private void refreshView(boolean hasHeader) {
        getView().setHeaderVisible(hasHeader);
        getView().showFollowers(followers);
    }

}
