/*
 * What a host screen offers attendance cards: open the sign dialog for a sign type and class
 * index, set title and attend type, toggle loading, and update day info.
 */
package com.talnodex.location.page.newattendance.view;

import com.talnodex.report.module.sign.entity.AttendConfig;

public interface AttendanceManageHost {

    void showAttendDialog(int signType, int classInfoIndex);

    void setTitle(String name);

    int getZoneHeight();

    void showLoading();

    void hideLoading();

    void finishAttend();

    void showProgressDialog();

    void updateDayInfo(AttendConfig config);

    void setAttendType(int type);
}
