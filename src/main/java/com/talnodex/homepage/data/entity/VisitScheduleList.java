/*
 * Holds a titled page of visit schedule items. VisitSchedulePageInfo carries paging counters and
 * the VisitScheduleItem list. Only the title, the page and the record list have getters; the
 * counters are not read here.
 */
package com.talnodex.homepage.data.entity;

import java.io.Serializable;
import java.util.List;

public class VisitScheduleList implements Serializable {
    private String title;
    private VisitSchedulePageInfo page;

    public String getTitle() {
        return title;
    }

    public VisitSchedulePageInfo getPage() {
        return page;
    }

    public static class VisitSchedulePageInfo {
        private int pageNo;
        private int pageCount;
        private int pageSize;
        private int recordCount;
        private List<VisitScheduleItem> records;

        public List<VisitScheduleItem> getRecords() {
            return records;
        }
    }
}
