/*
 * Receives the receiver list, which the presenter delivers on the UI thread.
 */
package com.talnodex.im.share.view;

import com.talnodex.im.share.entity.ReceiverConversationInfo;

import java.util.List;

public interface ShareConversationView {

    void showConversations(List<ReceiverConversationInfo> conversations);

}
