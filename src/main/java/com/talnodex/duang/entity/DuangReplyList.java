/*
 * Adds a list of replies to the status fields inherited from DuangStatus.
 */
package com.talnodex.duang.entity;

import java.util.List;

public class DuangReplyList extends DuangStatus {
    private List<DuangReply> replyArr;

    public List<DuangReply> getReplyArr() {
        return replyArr;
    }

}
