/*
 * Manages forward drafts for one conversation through ForwardDraftModel, acting as the listener
 * for voice input results. Loading the draft and targets, saving, sending, clearing and searching
 * targets all run on the cached pool. In loadContacts and searchContacts the view is updated from
 * the pool thread after the work. In clearHistory and saveContacts the view is updated on the
 * caller's thread, without waiting for the background work.
 */
package com.talnodex.im.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.base.ThreadPools;
import com.talnodex.im.model.ForwardDraftModel;
import com.talnodex.im.model.entity.ChatKey;
import com.talnodex.im.view.GroupMemberView;
import com.talnodex.im.view.widget.VoiceInputView;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class VoiceInputPresenter implements VoiceInputView.VoiceResultListener {
    private ForwardDraftModel contactModel;
    private Context context;
    private GroupMemberView view;
    private String conversationId;
    private boolean groupFlag;

    public VoiceInputPresenter(Context context, GroupMemberView view, String conversationId, boolean groupFlag) {
        this.context = context;
        this.view = view;
        this.conversationId = conversationId;
        this.groupFlag = groupFlag;
        initModel();
    }

    private void initModel() {
        contactModel = new ForwardDraftModel(context, conversationId);
    }

    public void loadContacts() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                String draftText = contactModel.getDraftText();
                ArrayList<ChatKey> targets = contactModel.getForwardTargets();
                // The current conversation's key is added to the end of the list when it is
                // absent; the contains check relies on ChatKey equality.
                ChatKey key = contactModel.findTarget(conversationId, groupFlag);
                if (!targets.contains(key)) {
                    targets.add(key);
                }
                if (view != null) {
                    view.showMembers(targets);
                    // A null or empty draft is shown as an empty name, so an earlier value is
                    // overwritten.
                    if (!TextUtils.isEmpty(draftText)) {
                        view.showMemberName(draftText);
                    } else {
                        view.showMemberName("");
                    }
                }
            }
        });
    }

    public void clearHistory() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                if (contactModel != null) {
                    contactModel.deleteDraft();
                }
            }
        });
        // The view is cleared at once, possibly before the background delete has run.
        if (view != null) {
            view.clearMembers();
        }
    }

    public void saveContact(final String text, final String target, final String isGroup) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                if (contactModel != null) {
                    contactModel.saveDraft(text, target, isGroup);
                }
            }
        });
    }

    public void saveContacts(final String text, final List<ChatKey> targets) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                if (contactModel != null) {
                    // The send and the draft deletion run in order within one task, while
                    // onMembersLoaded below fires without waiting for either.
                    contactModel.sendForward(text, targets);
                    contactModel.deleteDraft();
                }
            }
        });
        if (view != null) {
            view.onMembersLoaded();
        }
    }

    public void searchContacts(final String primary, final String secondary) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ChatKey> keys = new ArrayList<>();
                // primary is parsed with flag true and secondary with false, and results are
                // joined primary first. If both are empty, an empty list is shown.
                if (!TextUtils.isEmpty(primary) && contactModel != null) {
                    ArrayList<ChatKey> temp = contactModel.parseTargets(primary, true);
                    if (!CollectionUtils.isEmpty(temp)) {
                        keys.addAll(temp);
                    }
                }
                if (!TextUtils.isEmpty(secondary) && contactModel != null) {
                    ArrayList<ChatKey> temp = contactModel.parseTargets(secondary, false);
                    if (!CollectionUtils.isEmpty(temp)) {
                        keys.addAll(temp);
                    }
                }
                if (view != null) {
                    view.showMembers(keys);
                }
            }
        });
    }


    @Override
    public void onResult(String text) {
        // Null or empty recognition results are ignored, so the current title stays.
        if (view != null && !TextUtils.isEmpty(text)) {
            view.showMemberTitle(text);
        }
    }
}
