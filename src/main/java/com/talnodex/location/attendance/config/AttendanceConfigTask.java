/*
 * Sync task that downloads the attendance config and caches it through syncAttendanceConfig. It
 * marks itself finished whether or not the fetch succeeded; a failure shows up only in the log.
 */
package com.talnodex.location.attendance.config;

import com.talnodex.log.Logger;
import com.talnodex.sync.SyncTask2;

/**
 * description: 获取并存储打卡配置
 */
public class AttendanceConfigTask extends SyncTask2 {

    public AttendanceConfigTask(String taskName) {
        super(taskName);
    }


    @Override
    public void run() {

        Logger.info(getTaskName(), "～～～～～～～获取考勤配置开始～～～～～～～");
        //  获取并缓存 范围和配置信息
        AttendanceConfigRepository attendanceConfigFetcher = new AttendanceConfigRepository();
        // A true result covers an OK call whose body reported failure, since that path also
        // returns true.
        boolean result = attendanceConfigFetcher.syncAttendanceConfig();
        Logger.info(getTaskName(), "～～～～～～～获取考勤配置" + (result ? "成功" : "失败") + "～～～～～～～");
        //标记同步任务已完成
        setFinished(true);
        Logger.info(getTaskName(), "～～～～～～～获取考勤配置完成～～～～～～～");
    }
}
