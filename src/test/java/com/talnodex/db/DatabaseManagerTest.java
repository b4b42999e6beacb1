/*
 * Round-trips a department and an employee through the greenDAO DAOs of a DatabaseManager built on
 * the Robolectric application with its own database file. Each row is inserted, read back by its
 * key, and the employees are then queried by department code and status.
 */
package com.talnodex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talnodex.db.dao.EmployeeDao;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class DatabaseManagerTest {

    @Test
    public void employeeAndDepartmentReadBackThroughTheirDaos() {
        DatabaseManager manager = new DatabaseManager(RuntimeEnvironment.getApplication(), "test.db");

        Department department = new Department("D1");
        department.setName("Sales");
        department.setParentCode("ROOT");
        manager.getDepartmentDao().insert(department);

        Employee employee = new Employee("E1");
        employee.setName("Li");
        employee.setDeptCode("D1");
        employee.setStatus(1);
        employee.setHidden(0);
        employee.setLastUpdateTime(42L);
        manager.getEmployeeDao().insert(employee);
        // Clearing the session drops the entities it holds in memory, so the loads below must
        // build new objects from the stored rows instead of returning the inserted ones.
        manager.getDaoSession().clear();

        Department readDepartment = manager.getDepartmentDao().load("D1");
        assertEquals("Sales", readDepartment.getName());
        assertEquals("ROOT", readDepartment.getParentCode());

        Employee readEmployee = manager.getEmployeeDao().load("E1");
        assertEquals("Li", readEmployee.getName());
        // The Long time is cast to long so the primitive assertEquals compares 42 by value.
        assertEquals(42L, (long) readEmployee.getLastUpdateTime());
        // Email was never set on the employee, so it must read back as null.
        assertNull(readEmployee.getEmail());

        // Two conditions in where are joined with AND; the one employee has department D1 and
        // status 1, so the list holds exactly it.
        List<Employee> inDepartment = manager.getEmployeeDao().queryBuilder()
                .where(EmployeeDao.Properties.DeptCode.eq("D1"), EmployeeDao.Properties.Status.eq(1))
                .list();
        assertEquals(1, inDepartment.size());
    }
}
