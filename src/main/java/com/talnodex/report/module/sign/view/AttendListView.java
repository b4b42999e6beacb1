/*
 * Screen contract for the attendance list: a loading indicator, a message, and the loaded
 * employees.
 */
package com.talnodex.report.module.sign.view;

import com.talnodex.report.module.sign.entity.EmployeeList;

public interface AttendListView {

    void showLoading();

    void hideLoading();

    void showMessage(String message);

    void showList(EmployeeList employeeList);
}
