/*
 * Holds a titled page of important-attention customer activities. VipCustomerPageInfo carries
 * paging counters and the ActivityItem list. Only the records are exposed; the counters have no
 * getters.
 */
package com.talnodex.homepage.data.entity;

import java.io.Serializable;
import java.util.List;

public class VipCustomerList implements Serializable {
    private String title;
    private VipCustomerPageInfo page;

    public String getTitle() {
        return title;
    }

    public VipCustomerPageInfo getPage() {
        return page;
    }

    public static class VipCustomerPageInfo {
        private int pageNo;
        private int pageCount;
        private int pageSize;
        private int recordCount;
        private List<ActivityItem> records;

        public List<ActivityItem> getRecords() {
            return records;
        }
    }
}
