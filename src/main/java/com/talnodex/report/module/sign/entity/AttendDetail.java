/*
 * Models an attendance report: an AttendSummary of totals and a list of per-day AttendDayDetail
 * entries, each carrying a type code, a description, time periods with sign-in and sign-out data,
 * and leave and travel items. Apart from the two day-level checks, isNormal and hasValidData, the
 * classes only expose fields through getters and render themselves in toString, nesting the
 * toString of their children. No setters are present, so every value is set from outside these
 * classes.
 */
package com.talnodex.report.module.sign.entity;

import android.text.TextUtils;

import com.talnodex.util.CollectionUtils;

import java.util.List;

public class AttendDetail {

    private AttendSummary summary;
    private List<AttendDayDetail> detail;

    public AttendSummary getSummary() {
        return summary;
    }

    public List<AttendDayDetail> getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return "AttendDetail{" +
                "summary=" + summary +
                ", detail=" + detail +
                '}';
    }

    /**
     * One day's record; type holds one of the five TYPE_ codes below as a string, compared by
     * exact text.
     */
    public static class AttendDayDetail {
        public static final String TYPE_WHITE_LIST = "1";
        public static final String TYPE_REST = "2";
        public static final String TYPE_ABSENT = "3";
        public static final String TYPE_NOT_SET = "4";
        public static final String TYPE_NORMAL = "5";
        private String day;
        private String datTime;
        private String type;
        private String desc;
        private List<AttendDataItem> data;
        /**
         * leave and isTravel are both lists of the same id/name type, AttendActionInfo.
         */
        private List<AttendActionInfo> leave;
        private List<AttendActionInfo> isTravel;

        public String getDay() {
            return day;
        }

        public String getDatTime() {
            return datTime;
        }

        public String getType() {
            return type;
        }

        public String getDesc() {
            return desc;
        }

        public List<AttendActionInfo> getLeave() {
            return leave;
        }

        public List<AttendActionInfo> getIsTravel() {
            return isTravel;
        }

        public List<AttendDataItem> getData() {
            return data;
        }

        /**
         * Lists print through their own toString, so each nested item appears in its Data{...} or
         * ActionInfo{...} form; null fields and null lists print as "null".
         */
        @Override
        public String toString() {
            return "Detail{" +
                    "day='" + day + '\'' +
                    ", datTime='" + datTime + '\'' +
                    ", type='" + type + '\'' +
                    ", desc='" + desc + '\'' +
                    ", data=" + data +
                    ", leave=" + leave +
                    ", isTravel=" + isTravel +
                    '}';
        }

        /**
         * One time period of the day with its sign-in and sign-out time and description; timeId
         * has no getter and shows only in toString.
         */
        public static class AttendDataItem {
            private String timeId;
            private String timeName;
            private String inDesc;
            private String inTime;
            private String outDesc;
            private String outTime;

            public String getTimeName() {
                return timeName;
            }

            public String getInDesc() {
                return inDesc;
            }

            public String getInTime() {
                return inTime;
            }

            public String getOutDesc() {
                return outDesc;
            }

            public String getOutTime() {
                return outTime;
            }

            @Override
            public String toString() {
                return "Data{" +
                        "timeId='" + timeId + '\'' +
                        ", timeName='" + timeName + '\'' +
                        ", inDesc='" + inDesc + '\'' +
                        ", inTime='" + inTime + '\'' +
                        ", outDesc='" + outDesc + '\'' +
                        ", outTime='" + outTime + '\'' +
                        '}';
            }
        }
        /**
         * An id/name pair used for both leave and travel entries.
         */
        public static class AttendActionInfo {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            @Override
            public String toString() {
                return "ActionInfo{" +
                        "id='" + id + '\'' +
                        ", name='" + name + '\'' +
                        '}';
            }
        }


        /**
         * Putting the constant first keeps a null type from throwing; only "5" returns true.
         */
        public boolean isNormal() {
            return TYPE_NORMAL.equals(type);
        }


        /**
         * True as soon as any non-null period has a non-empty inTime or outTime, with
         * TextUtils.isEmpty treating null and "" alike. Example: data of [null, {inTime "",
         * outTime "18:00"}] skips the null, then returns true on the second item; a list whose
         * items all have empty times returns false.
         */
        public boolean hasValidData() {
            // A list that CollectionUtils.isEmpty reports as empty has no periods to check, so
            // there is nothing valid.
            if (CollectionUtils.isEmpty(data)) {
                return false;
            }
            for (AttendDataItem item : data
                    ) {
                if (item != null && (!TextUtils.isEmpty(item.getInTime()) || !TextUtils.isEmpty(item.getOutTime()))) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Report totals, each kept as a string; nothing here parses them into numbers. employeeCode
     * and employeeName have no getters and appear only in toString.
     */
    public static class AttendSummary {

        private String employeeCode;
        private String employeeName;
        private String normal;
        private String absent;
        private String lateEarly;
        private String leaveBusiness;
        private String rest;

        public String getNormal() {
            return normal;
        }

        public String getAbsent() {
            return absent;
        }

        public String getLateEarly() {
            return lateEarly;
        }

        public String getLeaveBusiness() {
            return leaveBusiness;
        }

        public String getRest() {
            return rest;
        }

        @Override
        public String toString() {
            return "Summary{" +
                    "employeeCode='" + employeeCode + '\'' +
                    ", employeeName='" + employeeName + '\'' +
                    ", normal='" + normal + '\'' +
                    ", absent='" + absent + '\'' +
                    ", lateEarly='" + lateEarly + '\'' +
                    ", leaveBusiness='" + leaveBusiness + '\'' +
                    ", rest='" + rest + '\'' +
                    '}';
        }
    }


}
