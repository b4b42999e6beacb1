/*
 * Message history reply; success means a result of "0", and the data is the list of remote
 * messages.
 */
package com.talnodex.im.net.entity;

import com.talnodex.base.http.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class MessageHistoryResult extends BaseResult<List<RemoteMessage>> {

    public boolean isSuccess() {
        return "0".equals(result);
    }

    public List<RemoteMessage> getMessages() {
        // Never returns null; a missing list becomes a new empty list.
        return data != null ? data : new ArrayList<RemoteMessage>();
    }
}
