/*
 * Carries one schedule's details with its change history: the schedule entity, a total, and change
 * records that each hold a title, time, employee code, type and description. Records expose no
 * employee code getter, and the items list has no accessor at all.
 */
package com.talnodex.entity;

import com.talnodex.visit.entity.ScheduleEntity;

import java.util.List;

public class ScheduleRecordResult {
    private ScheduleEntity scheduleInfo;
    private int total;
    private List<ScheduleChangeRecord> record;
    /**
     * Kept as untyped Objects and not exposed by any getter.
     */
    private List<Object> items;

    public ScheduleEntity getScheduleInfo() {
        return scheduleInfo;
    }

    public int getTotal() {
        return total;
    }

    public List<ScheduleChangeRecord> getRecord() {
        return record;
    }

    /**
     * The constants CREATED to REFUSED are the values 1 to 4 that getType returns for creation,
     * change, revocation and refusal, matching the type field's comment.
     */
    public static class ScheduleChangeRecord {
        public final static int CREATED = 1;// 任务创建
        public final static int UPDATED = 2;// 日程变更
        public final static int REVOKED = 3;// 日程撤销
        public final static int REFUSED = 4;// 日程拒绝

        private String title;
        private long time;
        private String empCode;
        private int type; // 消息类型 1 创建提醒 2 变更提醒 3 撤销提醒 4 拒绝提醒
        private String describe;// 描述

        public String getTitle() {
            return title;
        }

        public long getTime() {
            return time;
        }

        public int getType() {
            return type;
        }

        public String getDescribe() {
            return describe;
        }

    }
}
