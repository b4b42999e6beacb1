/*
 * Maps an attendance status code string to a fixed English status key, returning an empty string
 * for any code that has no case.
 */
package com.talnodex.report.permission;

/**
 * 将考勤状态值转换为状态名
 */
public class AttendanceStatusMapper {
    public static String toStatusName(String value) {
        String statusName = "";
        // value must not be null, because a switch on a null String throws NullPointerException.
        // Codes with no case, such as '1' or '8', fall through and give ''.
        switch (value) {
            case "0":
                statusName = "normal";
                break;
            case "2":
                statusName = "late";
                break;
            case "3":
                statusName = "leaveEarly";
                break;
            case "4":
                statusName = "absent";
                break;
            case "6":
                statusName = "vacation";
                break;
            case "5":
                statusName = "accommodation";
                break;
            case "7":
                statusName = "rest";
                break;
            case "11":
                statusName = "noSignIn";
                break;
            case "12":
                statusName = "noSignOut";
                break;
            case "13":
                statusName = "locationException";
                break;
            case "14":
                statusName = "unNeedAttend";
                break;
            case "15":
                statusName = "flexible";
                break;
        }
        return statusName;
    }

}
