/*
 * A conversation whose icon and message text are fixed resources, the same for every instance, so
 * only the conversation id passed to the constructor varies.
 */
package com.talnodex.im.model.dao;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.hyphenate.chat.HecomConversation;

public class ApplyConversation extends HecomConversation {

    public ApplyConversation(String conversationId) {
        super(conversationId);
    }

    public int getIconResId() {
        return R.drawable.communicate_apply;
    }

    public String getMsg() {
        return StringResources.getString(R.string.zhangyueshenqingjiaruqiye_);
    }
}
