/*
 * Contract for an attendance card: show sign records, read the day's attendance config, update one
 * record's status, and clear or re-add the status views.
 */
package com.talnodex.location.page.newattendance.view;

import com.talnodex.report.module.sign.entity.AttendConfig;

import java.util.List;

public interface AttendanceCardView {

    //刷新显示的记录
    void showRecords(List<AttendConfig.SignRecordItem> records);

    //获取考勤信息
    AttendConfig getAttendanceData();

    //刷新记录状态
    void updateStatus(AttendConfig.SignRecordItem record);

    //清空记录状态的视图
    void clearStatusViews();

    //添加记录状态视图
    void addStatusViews();
}
