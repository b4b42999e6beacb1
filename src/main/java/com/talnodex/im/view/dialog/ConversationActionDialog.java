/*
 * Builds the long-press menu for a conversation as a plain AlertDialog list and routes the chosen
 * row to a ConversationActionListener. The caller must use show(manager, conversation, listener),
 * which stores both in fields before the fragment is shown. onCreateDialog then fills two parallel
 * lists, one of action codes and one of labels. The click handler maps the clicked index back
 * through the codes. The unread flag is read once, while the dialog is built, and is passed along
 * unchanged on click.
 */
package com.talnodex.im.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.talnodex.util.ImTools;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 长按会话的操作：标为已读/未读、置顶、删除、置顶排序、全部已读
 */
public class ConversationActionDialog extends DialogFragment {

    /**
     * These codes are only list entries, not row indexes; a row's index depends on which actions
     * were added before it.
     */
    private static final int READ_STATE = 0;
    private static final int PIN = 1;
    private static final int DELETE = 2;
    private static final int TOP_SORT = 3;
    private static final int MARK_ALL_READ = 4;

    /**
     * Kept only in fields, not in the fragment arguments.
     */
    private EMConversation conversation;
    private ConversationActionListener listener;
    private final List<Integer> actions = new ArrayList<>();

    public void show(FragmentManager manager, EMConversation conversation, ConversationActionListener listener) {
        this.conversation = conversation;
        this.listener = listener;
        show(manager, "conversation_action");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no conversation this is false, and only the top-sort and mark-all-read rows are
        // offered.
        final boolean unread = conversation != null && conversation.getUnreadMsgCount() > 0;
        List<String> labels = new ArrayList<>();
        actions.clear();
        if (conversation != null) {
            actions.add(READ_STATE);
            labels.add(unread ? "标为已读" : "标为未读");
            // The pin row is left out for a conversation that is already on top, which moves every
            // later row up by one.
            if (!ImTools.isConversationTop(conversation)) {
                actions.add(PIN);
                labels.add("置顶");
            }
            actions.add(DELETE);
            labels.add("删除");
        }
        // These two rows are always added, whatever the conversation.
        actions.add(TOP_SORT);
        labels.add("置顶排序");
        actions.add(MARK_ALL_READ);
        labels.add("全部已读");
        return new AlertDialog.Builder(getActivity())
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener == null) {
                            return;
                        }
                        // which is the row index. A pinned conversation gives the codes
                        // [READ_STATE, DELETE, TOP_SORT, MARK_ALL_READ], so which 1 maps to
                        // DELETE.
                        switch (actions.get(which)) {
                            case READ_STATE:
                                // Passes the flag captured when the dialog was built, true when
                                // the conversation had unread messages.
                                listener.onReadStateChanged(conversation, unread);
                                break;
                            case PIN:
                                listener.onPinned(conversation);
                                break;
                            case DELETE:
                                listener.onDeleted(conversation);
                                break;
                            case TOP_SORT:
                                listener.onTopSortClick();
                                break;
                            // Only MARK_ALL_READ reaches here, since every other code that can be
                            // added has its own case.
                            default:
                                listener.onMarkAllReadClick();
                                break;
                        }
                    }
                })
                .create();
    }

    public interface ConversationActionListener {
        void onReadStateChanged(EMConversation conversation, boolean read);

        void onPinned(EMConversation conversation);

        void onDeleted(EMConversation conversation);

        void onTopSortClick();

        void onMarkAllReadClick();
    }
}
