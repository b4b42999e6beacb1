package com.talnodex.im.model.dao;

import com.talnodex.StringResources;
import com.talnodex.mgm.AppResources;
import com.hyphenate.chat.HecomConversation;

/**
 * Conversation entry whose icon and message text are fixed; the id only goes to the parent.
 */
public class ApplyConversation extends HecomConversation {

    public ApplyConversation(String conversationId) {
        super(conversationId);
    }

    public int getIconResId() {
        return AppResources.DrawableIds.communicate_apply;
    }

    public String getMsg() {
        return StringResources.getString(AppResources.StringRes2.zhangyueshenqingjiaruqiye_);
    }
}
