/*
 * Builds a flat list of OrgModle entries, one for each employee in the department given by code
 * and in all of its descendant departments. The method recurses depth-first into every child
 * department before it adds the department's own employees. As a result, descendants' members come
 * first in the list and the direct members of code come last.
 */
package com.talnodex.geo;

import android.content.Context;

import com.talnodex.dao.OrgModle;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.employee.sync.DepartmentRepository;
import com.talnodex.employee.sync.EmployeeRepository;

import java.util.ArrayList;
import java.util.List;

public class OrgMemberLoader extends BaseDataHandler {

	public OrgMemberLoader(Context context) {
		super(context);
	}

	public List<OrgModle> queryOrgMembers(String code) {
		List<OrgModle> orgMembers = new ArrayList<OrgModle>();
		DepartmentRepository departmentRepository = DepartmentMenuManager.getDepartmentRepository();
		EmployeeRepository employeeRepository = DepartmentMenuManager.getEmployeeRepository();
		List<Department> childDepartments = departmentRepository.listChildDepartments(code);
		for (Department dept : childDepartments) {
			OrgModle orgModle = new OrgModle();
			String deptId = dept.getCode();
			orgModle.setCode(deptId);
			orgModle.setName(dept.getName());
			// Only the recursive results are added here, so child departments contribute their
			// employees and no entry of their own.
			orgMembers.addAll(queryOrgMembers(deptId));
		}

		// Direct employees are appended after all the descendants have been processed.
		List<Employee> directUsers = employeeRepository.listByDepartment(code);
		for(Employee employee : directUsers) {
			OrgModle orgModle = new OrgModle();
			orgModle.setCode(employee.getCode());
			orgModle.setName(employee.getName());
			orgMembers.add(orgModle);
		}
		return orgMembers;
	}
}
