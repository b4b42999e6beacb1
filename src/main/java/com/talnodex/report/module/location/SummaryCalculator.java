/*
 * Builds the rows of a location summary report, each carrying blue, red and gray point strings,
 * with "---" marking a missing value. Construction settles whose report it is and rewrites the
 * query parameters to match. summarize then either walks the department tree under that code or
 * reports one employee, orders the rows by gray point and puts a total row first. Department
 * subtotals are computed recursively, each level averaging its children weighted by how many
 * employees with complete points lie beneath them.
 */
package com.talnodex.report.module.location;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.dao.SummaryTable;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.entity.PointStatus;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.prefs.PreferenceHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SummaryCalculator {
	/**
	 * Read from preferences at construction, falling back to the UserInfo code when the stored
	 * value is an empty string.
	 */
	private String employeeCode;
	/**
	 * This is the caller's object, changed in place by init, or a fresh one when null was passed;
	 * summarize reads its isDept and code.
	 */
	private ReportQueryParams params;

	public SummaryCalculator(ReportQueryParams params) {
		this.params = params;
		init();
	}

	/**
	 * The query code is always replaced by the stored employee code. For an owner it is replaced
	 * again by the code of the employee's department, and the department named, when one is found.
	 */
	private void init() {
		loadEmployeeCode();
		if (params != null) {
			params.code = employeeCode;
			// isDept is set for an owner even when no department is found, so summarize then walks
			// the tree under the employee code itself.
			if (params.isOwner) {
				Department dept = DepartmentMenuManager.getDepartmentManager().findByEmpCode(
						params.code);
				if (dept != null) {
					params.code = dept.getCode();
					params.department = dept.getName();
				}
				params.isDept = true;
				params.isOwner = true;
			} else {
				params.isDept = false;
				params.isOwner = false;
			}

		} else {
			// A fresh object keeps its default isDept and code, because no employee code is copied
			// into it.
			params = new ReportQueryParams();
		}
	}

	public ReportQueryParams getParams() {
		return params;
	}

	private void loadEmployeeCode() {
		employeeCode = PreferenceHelper.getInstance(SOSApplication.getAppContext())
				.getString("employeeCode");
		// Only an empty string triggers the fallback, since "".equals(null) is false and a null
		// value is kept.
		if ("".equals(employeeCode)) {
			employeeCode = UserInfo.getUserInfo().getEmpCode();
		}
	}

	/**
	 * Both paths end in addTotalRow, so element 0 of the result is always the total row.
	 */
	public ArrayList<SummaryTable> summarize(HashMap<String, PointStatus> map) {
		return params.isDept ? summarizeDept(map, params.code) : summarizeEmployee(
				map, params.code);
	}

	private ArrayList<SummaryTable> summarizeDept(HashMap<String, PointStatus> map,
			String code) {
		ArrayList<SummaryTable> result = summarizeChildren(code, map);
		return addTotalRow(result);
	}

	private ArrayList<SummaryTable> summarizeEmployee(HashMap<String, PointStatus> map, String code) {
		ArrayList<SummaryTable> result = collectEmployeeTables(map, code);
		return addTotalRow(result);
	}

	private ArrayList<SummaryTable> collectEmployeeTables(
			HashMap<String, PointStatus> map, String code) {
		ArrayList<SummaryTable> result = new ArrayList<SummaryTable>();
		// An unknown code gives an empty list, which addTotalRow turns into a lone total row of
		// "---" with zero counts.
		Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, code);
		if (employee != null) {
			// When isTeam is true, the rows are those of the employee's department, built just as
			// for a department report.
			if (employee.isTeam()) {
				result = summarizeChildren(
						employee.getDeptCode(), map);
			} else {
				SummaryTable table = new SummaryTable();
				table.setCode(code);
				table.setName(employee.getName());
				// Type "1" marks a person row and "0" a department row, as summarizeChildren also
				// sets them; a person counts once in both counts.
				table.setType("1");
				table.setEmployeeCount(1);
				table.setDenominatorCount(1);
				SummaryTable temp = lookupPoints(
						table.getCode(), map);
				if (temp != null) {
					table.setRedPoint(temp.getRedPoint());
					table.setBluePoint(temp.getBluePoint());
					table.setGrayPoint(temp.getGrayPoint());
				} else {
					table.setRedPoint("---");
					table.setBluePoint("---");
					table.setGrayPoint("---");
				}
				result.add(table);
			}
		}
		return result;
	}

	private ArrayList<SummaryTable> addTotalRow(
			ArrayList<SummaryTable> tables) {
		// Sorting before the insert keeps the total at index 0 whatever its own gray value is.
		Collections.sort(tables, new GrayPointComparator());
		SummaryTable total = computeTotal(tables);
		SummaryTable totalTable = new SummaryTable();
		totalTable.setType("1");
		totalTable.setEmployeeCount(total.getEmployeeCount());
		totalTable.setDenominatorCount(total.getDenominatorCount());
		totalTable.setBluePoint(total.getBluePoint());
		totalTable.setRedPoint(total.getRedPoint());
		totalTable.setGrayPoint(total.getGrayPoint());
		totalTable.setName(StringResources.getString(R.string.heji));
		tables.add(0, totalTable);
		return tables;
	}

	/**
	 * Employee counts are summed over every row, but a row with "---" in any point adds nothing to
	 * the denominator or the sums. Points are weighted by each row's denominator count, and an
	 * empty string counts as 0. Blue and red are averaged, while gray is 100 minus both. Example:
	 * rows (blue 60, red 10, den 1) and (blue 40, red 20, den 3) give blue 180/4 = 45.00, red 70/4
	 * = 17.50, gray 37.50.
	 */
	private SummaryTable computeTotal(ArrayList<SummaryTable> tables) {
		SummaryTable result = new SummaryTable();
		if (tables != null && tables.size() != 0) {
			int emp = 0;
			int den = 0;
			float blue = 0;
			float red = 0;
			float gray = 0;
			for (SummaryTable t : tables) {
				emp += t.getEmployeeCount();
				if (t.getGrayPoint().equals("---")
						||t.getBluePoint().equals("---")
						||t.getRedPoint().equals("---")) {
					continue;
				} else {
					den += t.getDenominatorCount();
					gray += FormatUtils
							.toFloat(t.getGrayPoint().equals("") ? "0" : t.getGrayPoint())
							* t.getDenominatorCount();
					blue += FormatUtils.toFloat(t.getBluePoint().equals("") ? "0" : t.getBluePoint())
							* t.getDenominatorCount();
					red += FormatUtils.toFloat(t.getRedPoint().equals("") ? "0" : t.getRedPoint())
							* t.getDenominatorCount();
				}
			}
			result.setEmployeeCount(emp);
			result.setDenominatorCount(den);
			// With no complete rows the points stay "---", while the employee count still reflects
			// every row.
			if (den > 0) {
				DecimalFormat df = new DecimalFormat("0.00");
				result.setBluePoint(df.format(blue * 1.0f / den));
				result.setGrayPoint(df.format(100 - blue * 1.0f / den - red
						* 1.0f / den));
				result.setRedPoint(df.format(red * 1.0f / den));

			} else {
				result.setBluePoint("---");
				result.setGrayPoint("---");
				result.setRedPoint("---");
			}
		} else {
			result.setBluePoint("---");
			result.setGrayPoint("---");
			result.setRedPoint("---");
			result.setEmployeeCount(0);
			result.setDenominatorCount(0);
		}
		return result;
	}

	/**
	 * Sub-department rows come first, each holding its recursive subtotal, followed by the
	 * department's directly assigned employees. A department row takes its employee count from the
	 * department manager but its denominator from the subtotal, which counts only employees with
	 * complete points.
	 */
	private ArrayList<SummaryTable> summarizeChildren(String code,
			HashMap<String, PointStatus> map) {
		ArrayList<SummaryTable> result = new ArrayList<SummaryTable>();
		List<Department> departments = DepartmentMenuManager.getDepartmentManager()
				.getChildDepartments(code);
		List<Employee> employees = DepartmentMenuManager.getEmployeeManager()
				.getEmployees(code);
		for (Department d : departments) {
			SummaryTable temp = new SummaryTable();
			SummaryTable table = computeSubtotal(d.getCode(), map);
			if (table != null) {
				temp.setBluePoint(table.getBluePoint());
				temp.setRedPoint(table.getRedPoint());
				temp.setGrayPoint(table.getGrayPoint());
			} else {
				table = new SummaryTable();
				temp.setBluePoint("---");
				temp.setRedPoint("---");
				temp.setGrayPoint("---");
			}
			temp.setCode(d.getCode());
			temp.setName(d.getName());
			temp.setType("0");
			temp.setEmployeeCount(countEmployees(d.getCode()));
			temp.setDenominatorCount(table.getDenominatorCount());
			result.add(temp);
		}

		for (Employee e : employees) {
			SummaryTable temp = new SummaryTable();
			SummaryTable table = lookupPoints(e.getCode(), map);
			if (table != null) {
				temp.setBluePoint(table.getBluePoint());
				temp.setRedPoint(table.getRedPoint());
				temp.setGrayPoint(table.getGrayPoint());

			} else {
				temp.setBluePoint("---");
				temp.setRedPoint("---");
				temp.setGrayPoint("---");
			}
			temp.setCode(e.getCode());
			temp.setName(e.getName());
			temp.setType("1");
			temp.setEmployeeCount(1);
			temp.setDenominatorCount(1);
			result.add(temp);
		}
		return result;
	}

	/**
	 * Each sub-department becomes one row weighted by its own denominator, and each direct
	 * employee one row of weight 1. The result is therefore the plain average over every employee
	 * in the subtree with complete points. An empty department yields "---" and zero counts.
	 */
	private SummaryTable computeSubtotal(String code, HashMap<String, PointStatus> map) {
		SummaryTable result = new SummaryTable();
		ArrayList<SummaryTable> tables = new ArrayList<SummaryTable>();
		List<Department> departments = DepartmentMenuManager.getDepartmentManager().getChildDepartments(code);
		List<Employee> employees = DepartmentMenuManager.getEmployeeManager().getEmployees(code);
		for (Department d : departments) {
			SummaryTable temp = computeSubtotal(d.getCode(), map);
			// The manager's count replaces the recursive one, and computeTotal sums it into this
			// level's employee count.
			temp.setEmployeeCount(countEmployees(d.getCode()));
			temp.setCode(d.getCode());
			temp.setName(d.getName());
			tables.add(temp);
		}
		for (Employee e : employees) {
			SummaryTable temp = lookupPoints(e.getCode(), map);
			temp.setEmployeeCount(1);
			temp.setDenominatorCount(1);
			temp.setCode(e.getCode());
            temp.setName(e.getName());
			tables.add(temp);
		}

		if (!tables.isEmpty()) {
			result = computeTotal(tables);
		} else {
			result.setBluePoint("---");
			result.setGrayPoint("---");
			result.setRedPoint("---");
			result.setEmployeeCount(0);
			result.setDenominatorCount(0);
		}
		return result;
	}

	private int countEmployees(String code) {
		return DepartmentMenuManager.getDepartmentManager()
				.getEmployeeCount(code);
	}

	/**
	 * A new object is returned on each call, so callers may overwrite its counts and code without
	 * touching the map.
	 */
	private SummaryTable lookupPoints(String code, HashMap<String, PointStatus> map) {
		SummaryTable result = new SummaryTable();
		PointStatus point = map.get(code);
		if (point != null) {
			result.setBluePoint(point.getBluePoint());
			result.setGrayPoint(point.getGrayPoint());
			result.setRedPoint(point.getRedPoint());
		} else {
			result.setBluePoint("---");
			result.setGrayPoint("---");
			result.setRedPoint("---");
		}
		return result;
	}

	/**
	 * 按照灰点降序排列
	 */
	class GrayPointComparator implements Comparator {
		/**
		 * Equal strings give 0 first, so two "---" values tie. A "---" sorts after any number, and
		 * numbers are parsed with FormatUtils.toFloat and ordered high to low, e.g. 37.50, then
		 * 12.00, then ---.
		 */
		@Override
		public int compare(Object t0, Object t1) {
			SummaryTable a = (SummaryTable) t0;
			SummaryTable b = (SummaryTable) t1;
			if (a.getGrayPoint().equals(b.getGrayPoint())) {
				return 0;
			} else if (a.getGrayPoint().equals("---")
					&& !b.getGrayPoint().equals("---")) {
				return 1;
			} else if (b.getGrayPoint().equals("---")
					&& !a.getGrayPoint().equals("---")) {
				return -1;
			} else {
				if ((FormatUtils.toFloat(a.getGrayPoint()) < FormatUtils
						.toFloat(b.getGrayPoint()))) {
					return 1;
				} else if ((FormatUtils.toFloat(a.getGrayPoint()) == FormatUtils
						.toFloat(b.getGrayPoint()))) {
					return 0;
				} else {
					return -1;
				}
			}

		}

	}

}
