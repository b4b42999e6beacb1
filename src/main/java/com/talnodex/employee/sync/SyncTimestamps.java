/*
 * Holds two sync timestamps, one for organization data and one for employee data, with getters
 * only. Two instances are equal when both timestamps match, and toString prints them under the
 * label Notify.
 */
package com.talnodex.employee.sync;

public class SyncTimestamps {
    private long orgTimestamp;
    private long empTimestamp;

    public long getEmpTimestamp() {
        return empTimestamp;
    }

    public long getOrgTimestamp() {
        return orgTimestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SyncTimestamps timestamps = (SyncTimestamps) o;

        if (orgTimestamp != timestamps.orgTimestamp) return false;
        return empTimestamp == timestamps.empTimestamp;
    }

    @Override
    public String toString() {
        return "Notify{" +
                "orgTimestamp=" + orgTimestamp +
                ", empTimestamp=" + empTimestamp +
                '}';
    }
}
