/*
 * Holds three trajectory head counts as Strings, online, offline and outside working time, each
 * exposed by a getter with no other logic.
 */
package com.talnodex.report.entity.location;

import java.io.Serializable;

/**
 * 在线、离线、非工作时间人数
 *
 * @see TrajectoryOverview
 */

public class TrajectoryCount  implements Serializable {
    private String online;
    private String offline;
    private String notWorkTime;

    public String getOnline() {
        return online;
    }

    public String getOffline() {
        return offline;
    }

    public String getNotWorkTime() {
        return notWorkTime;
    }
}
