/*
 * Sync task that downloads the attendance switch and caches it through syncAttendanceSwitch. It
 * marks itself finished whether or not the fetch succeeded; failure is only logged.
 */
package com.talnodex.location.attendance.config;

import com.talnodex.log.Logger;
import com.talnodex.sync.SyncTask2;

/**
 * description: 获取考勤类型
 */
public class AttendanceTypeTask extends SyncTask2 {

    public AttendanceTypeTask(String taskName) {
        super(taskName);
    }

    @Override
    public void run() {
        Logger.info(getTaskName(), "～～～～～～～获取考勤类型开始～～～～～～～");
        AttendanceConfigRepository attendanceTypeFetcher = new AttendanceConfigRepository();
        // The switch cached here is what isAttendanceEnabled reads later.
        boolean result = attendanceTypeFetcher.syncAttendanceSwitch();
        Logger.info(getTaskName(), "～～～～～～～获取考勤类型" + (result ? "成功" : "失败") + "～～～～～～～");
        //标记同步任务已完成
        setFinished(true);
        Logger.info(getTaskName(), "～～～～～～～获取考勤类型完成～～～～～～～");
    }
}
