/*
 * Chooses the lookup in ContactManager; LOGIN_ID and UID share the account lookup.
 */
package com.talnodex.employee;

/**
 * Description：
 * 按照不同规则进行员工的获取
 */

public enum EmployeeIdType {
    LOGIN_ID, UID, USER_CODE
}
