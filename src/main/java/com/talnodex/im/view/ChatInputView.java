package com.talnodex.im.view;

import android.text.SpannableStringBuilder;

/**
 * View contract for the chat input: draft text, and the end of a message load.
 */
public interface ChatInputView {

    void setDraftText(SpannableStringBuilder builder);

    void onMessagesLoaded(int count);

    void onRefreshFinished();
}
