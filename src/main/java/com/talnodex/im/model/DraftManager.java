/*
 * Keeps per-user chat drafts in the application-wide draft map and copies each change to the
 * database on the pool from ThreadPools.getSerialPool(). saveDraft changes the in-memory entry at
 * once and only queues the database write or delete, so hasForwardTargets and getDraftContent,
 * which read only the map, see the new state before the database has it. An existing Draft object
 * is reused rather than replaced, so its extend fields survive an ordinary text save.
 */
package com.talnodex.im.model;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.im.model.dao.Draft;

public class DraftManager {

    private Context mContext;

    public DraftManager(Context context) {
        mContext = context;
    }

    /**
     * Returns false only when userId is empty; any other call returns true, including one that
     * stores nothing.
     */
    public boolean saveDraft(String msgBody, final String userId) {

        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        final Draft saveDraft;
        boolean isDraftExist = false;
        if (SOSApplication.getInstance().getDraftMap().containsKey(userId)) {
            saveDraft = SOSApplication.getInstance().getDraftMap().get(userId);
            isDraftExist = true;
        } else {
            saveDraft = new Draft();
        }
        // A draft is dropped only when both the new body and extend field 1 are empty, so body ""
        // with extend field 1 "hi" is still saved, with content "".
        if (TextUtils.isEmpty(msgBody) && TextUtils.isEmpty(saveDraft.getExtend_field_1())) { //如果要保存的草稿为空,则删除原先已存在的草稿
            // With no existing entry there is nothing to delete, and nothing new is stored.
            if (isDraftExist) {
                SOSApplication.getInstance().getDraftMap().remove(userId);
                ThreadPools.getSerialPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        new Draft.DraftDao(mContext).deleteDraftById(userId);
                    }
                });
            }
        } else {
            saveDraft.setDraftId(userId);
            saveDraft.setContent(msgBody == null ? "" : msgBody); //msgBody为null时content保存为空
            saveDraft.setTime(System.currentTimeMillis()); //保存当前时间
            // The map is updated before the asynchronous write is queued, so readers never wait on
            // the database.
            SOSApplication.getInstance().getDraftMap().put(userId, saveDraft);
            ThreadPools.getSerialPool().execute(new Runnable() {
                @Override
                public void run() {
                    new Draft.DraftDao(mContext).saveOrUpdateDraft(saveDraft);
                }
            });
        }
        return true;
    }

    /**
     * 判定草稿是否为转发消息
     */
    public boolean hasForwardTargets(String draftId) {
        if (SOSApplication.getInstance().getDraftMap().containsKey(draftId)) {
            Draft draft = SOSApplication.getInstance().getDraftMap().get(draftId);
            // A draft holding "{}" in field 2 still counts as having targets here, because only
            // emptiness is checked.
            if (draft != null && !TextUtils.isEmpty(draft.getExtend_field_2())) { //转发后草稿的字段2不为空
                return true;
            }
        }
        return false;
    }

    /**
     * 获取草稿内容
     * @param userId 草稿ID
     */
    public String getDraftContent(String userId) {
        if (SOSApplication.getInstance().getDraftMap().containsKey(userId)) {
            Draft draft = SOSApplication.getInstance().getDraftMap().get(userId);
            if (draft != null && !TextUtils.isEmpty(draft.getContent())) {
                return draft.getContent();
            }
        }
        // Never returns null; a missing entry, a null entry and empty content all give "".
        return "";
    }
}
