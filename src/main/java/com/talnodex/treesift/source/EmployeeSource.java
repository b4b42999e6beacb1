/*
 * Data source for the direct-leader presenter. It finds employees by user code through
 * ContactManager, picks the leaders among an employee's department colleagues, and turns employees
 * into list items that carry the department's name.
 */
package com.talnodex.treesift.source;

import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.treesift.presenter.DirectLeaderPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EmployeeSource implements DirectLeaderPresenter.LeaderDataSource
{
    @Override
    public Employee findByCode(String empCode)
    {
        Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, empCode);
        return employee;
    }

    @Override
    public List<Employee> listLeaders(String empCode)
    {
        // Leaders are the employees of the same department whose rank is 1, including the employee
        // if ranked 1; an unknown code gives an empty list.
        Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, empCode);
        Set<Employee> distEmployees = new HashSet<>();
        if (employee != null)
        {
            String departCode = employee.getDeptCode();
            List<Employee> employees = DepartmentMenuManager.getEmployeeManager().getEmployeesOfDepartment(departCode);
            if (employees != null && employees.size() > 0)
            {
                for (Employee emp : employees)
                {
                    if (1 == emp.getRank())
                    {
                        distEmployees.add(emp);
                    }
                }
            }
        }
        // The set removes duplicates by Employee equality, so the returned order does not follow
        // the department list.
        return new ArrayList<>(distEmployees);
    }


    @Override
    public List<DirectLeaderPresenter.LeaderView.LeaderItem> toItems(List<Employee> employees)
    {
        List<DirectLeaderPresenter.LeaderView.LeaderItem> items = new ArrayList<>();

        if (employees != null && employees.size() > 0)
        {
            for (Employee employee : employees)
            {
                DirectLeaderPresenter.LeaderView.LeaderItem item = new DirectLeaderPresenter.LeaderView.LeaderItem();

                // A department that cannot be found leaves deptName empty rather than null. A null
                // or empty input list gives an empty result.
                Department dept = DepartmentMenuManager.getDepartmentManager().getDepartment(employee.getDeptCode());
                item.uid = employee.getUid();
                item.code = employee.getCode();
                item.name = employee.getName();
                item.headUrl = employee.getHeadUrl();
                item.deptName = dept == null? "" : dept.getName();
                item.tel = employee.getTel();
                items.add(item);
            }
        }

        return items;
    }
}
