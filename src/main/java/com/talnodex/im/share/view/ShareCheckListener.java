/*
 * Callbacks through which the recent-contact list reports selection changes.
 */
package com.talnodex.im.share.view;

public interface ShareCheckListener {

    void onSelectionBlocked();

    void onReceiverChecked(String chatId, boolean isGroup);

    void onReceiverUnchecked(String chatId, boolean isGroup);

}
