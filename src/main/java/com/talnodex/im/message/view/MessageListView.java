/*
 * Contract for a view that receives a list of messages to show; the implementer chooses the
 * element type.
 */
package com.talnodex.im.message.view;

import java.util.List;

public interface MessageListView<MESSAGE> {
    void showMessages(List<MESSAGE> messages);
}
