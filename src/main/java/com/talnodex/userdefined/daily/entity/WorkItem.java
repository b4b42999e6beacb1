package com.talnodex.userdefined.daily.entity;

/**
 * One work record of an employee's day: its type ("1" customer, "2" log, "3" approval, "6" to
 * "10" visits), when it was made and what the list shows of it.
 */
public class WorkItem {

    public String workType;

    public long createon;

    public WorkView view = new WorkView();

    public static class WorkView {

        public String title;

        public String desc;

        public String iconUrl;

        public String detailId;

        public String extend;
    }
}
