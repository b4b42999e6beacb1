/*
 * Contract for a rule-detail screen: show attendance rules, show a message, and show or dismiss a
 * progress dialog.
 */
package com.talnodex.location.page.newattendance.view;

import com.talnodex.location.page.newattendance.data.AttendanceRuleInfo;

public interface AttendanceDetailView {

    void showRules(AttendanceRuleInfo ruleInfo);

    void showMessage(String msg);

    void showProgressDialog();

    void dismissProgressDialog();
}
