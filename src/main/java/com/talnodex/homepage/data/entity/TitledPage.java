/*
 * Holds a titled page of awaiting-approval feed records. AwaitApprovePageInfo carries paging
 * counters and the FeedRecord list. Only the record list has a getter; the counters are not read
 * here.
 */
package com.talnodex.homepage.data.entity;

import java.io.Serializable;
import java.util.List;

public class TitledPage implements Serializable {
    private String title;
    private AwaitApprovePageInfo page;

    public String getTitle() {
        return title;
    }

    public AwaitApprovePageInfo getPage() {
        return page;
    }

    public static class AwaitApprovePageInfo {
        private int pageNo;
        private int pageCount;
        private int pageSize;
        private int recordCount;
        private List<FeedRecord> records;

        public List<FeedRecord> getRecords() {
            return records;
        }
    }
}
