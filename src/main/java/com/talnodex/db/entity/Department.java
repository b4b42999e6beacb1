/*
 * Holds one department row that parentCode links into a tree. Tree questions are answered by
 * querying through the DatabaseManager singleton's department and employee DAOs. Nothing is
 * cached: each call to getParent, getChildren or getEmployees runs a fresh load or query. Results
 * therefore track the current tables, at the cost of one database read per call.
 */
package com.talnodex.db.entity;

import com.talnodex.db.DatabaseManager;
import com.talnodex.db.dao.DepartmentDao;
import com.talnodex.db.dao.EmployeeDao;

import java.util.List;

public class Department {

    private String code;
    private String name;
    private String namePy;
    private String parentCode;
    private String orgCode;
    private Integer active;
    private Integer sort;
    private Long lastUpdateTime;

    public Department() {
    }

    public Department(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamePy() {
        return namePy;
    }

    public void setNamePy(String namePy) {
        this.namePy = namePy;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    /**
     * A null active reads as 1, while a stored 0 is returned as 0, so a department never given a
     * value gets the same answer as one set to 1.
     */
    public Integer getActive() {
        return active == null ? 1 : active;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    /**
     * A null time reads as 0L, so callers comparing update times never unbox null.
     */
    public Long getLastUpdateTime() {
        return lastUpdateTime == null ? 0L : lastUpdateTime;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * A department with no parentCode returns null without touching the database; otherwise
     * greenDAO's load by key returns null when no department has that code.
     */
    public Department getParent() {
        if (parentCode == null) {
            return null;
        }
        return DatabaseManager.getInstance().getDepartmentDao().load(parentCode);
    }

    /**
     * Matches rows whose ParentCode equals this code, so only direct children are returned, not
     * their descendants, and each call queries again.
     */
    public List<Department> getChildren() {
        return DatabaseManager.getInstance().getDepartmentDao().queryBuilder()
                .where(DepartmentDao.Properties.ParentCode.eq(code))
                .build()
                .list();
    }

    /**
     * The where conditions are combined with AND, so an employee must be in this department, have
     * Status 1 and have Hidden 0; for example, a member with Hidden 1 is left out.
     */
    public List<Employee> getEmployees() {
        return DatabaseManager.getInstance().getEmployeeDao().queryBuilder()
                .where(EmployeeDao.Properties.DeptCode.eq(code),
                        EmployeeDao.Properties.Status.eq(1),
                        EmployeeDao.Properties.Hidden.eq(0))
                .build()
                .list();
    }

    /**
     * Returns the same filtered list as getEmployees by delegating to it.
     */
    public List<Employee> getMembers() {
        return getEmployees();
    }
}
