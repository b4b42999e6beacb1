package com.talnodex.DataCenter.DataModel;

/**
 * 考勤签退提醒
 */
public class AttendOutRemindData extends AttendRemindData {
}
