/*
 * Asks the user to confirm a list of receivers. newInstance packs the title and receivers into the
 * arguments, and onCreateDialog resolves each receiver to a name and joins the names into the
 * dialog message. Groups are named through the group lookup, other chats through ImTools' display
 * name. Only the confirm button is rewired, to call the click listener and then dismiss; cancel
 * keeps AlertDialog's default closing.
 */
package com.talnodex.im.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.StringResources;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.share.entity.ReceiverConversationInfo;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认接收者：列出接收者名字，确定时通知监听者
 */
public class ReceiverDialogFragment extends BaseDialogFragment {

    private DialogClickListener clickListener;

    public static ReceiverDialogFragment newInstance(String title, List<ReceiverConversationInfo> receivers) {
        ReceiverDialogFragment dialog = new ReceiverDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        // Copied into an ArrayList because putParcelableArrayList takes that type; a null
        // receivers list throws here.
        args.putParcelableArrayList("receivers", new ArrayList<>(receivers));
        dialog.setArguments(args);
        return dialog;
    }

    public void setClickListener(DialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews(View rootView) {
    }

    /**
     * 内容由onCreateDialog建出的对话框提供
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        List<ReceiverConversationInfo> receivers = args.getParcelableArrayList("receivers");
        List<String> names = new ArrayList<>();
        // Missing receivers leave names empty, which gives an empty message.
        if (receivers != null) {
            for (ReceiverConversationInfo receiver : receivers) {
                if (receiver.isGroup()) {
                    IMGroup group = ImTools.getGroup(receiver.getChatId());
                    // Falls back to the chat id when the group is not found.
                    names.add(group != null ? group.getGroupName() : receiver.getChatId());
                } else {
                    names.add(ImTools.getDisplayName(receiver.getChatId()));
                }
            }
        }
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(TextUtils.join("、", names))
                .setNegativeButton(StringResources.getString(R.string.common_cancel), null)
                .setPositiveButton(StringResources.getString(R.string.common_confirm), null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // Set in onShow because the button exists only after showing. This listener
                // replaces the default one, so dismissing has to be done explicitly below.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                        dismissAllowingStateLoss();
                    }
                });
            }
        });
        return dialog;
    }
}
