/*
 * Works with a draft that carries a pending forward: the forward text sits in extend field 1 and
 * the targets sit as JSON in extend field 2, such as {"groups":"g1,g2","members":"login1"}. The
 * constructor takes the Draft from the application draft map once, and saveDraft changes that same
 * object and writes it to the database on the calling thread. getForwardTargets decodes the JSON
 * into ChatKey objects, looking groups up in the group map and members in ContactManager.
 * sendForward builds one text message per target, saves it through MessageSenderHub and posts it
 * on EventBus.
 */
package com.talnodex.im.model;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.model.dao.Draft;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.model.entity.ChatKey;
import com.talnodex.im.send.callback.MessageFactory;
import com.talnodex.im.send.dispatch.MessageSenderHub;
import com.talnodex.util.CollectionUtils;
import com.talnodex.log.Logger;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ForwardDraftModel {
    private static final String TAG = "DraftModel";

    private Context mContext;

    private String mUserId;

    /**
     * Null when the draft map had no entry at construction; then saveDraft does nothing,
     * getDraftText returns "" and getForwardTargets returns an empty list.
     */
    private Draft mDraft;

    public ForwardDraftModel(Context context, String draftId) {
        mContext = context;
        mUserId = draftId;
        loadDraft();
    }

    private void loadDraft() {
        if (SOSApplication.getInstance().getDraftMap().containsKey(mUserId)) {
            mDraft = SOSApplication.getInstance().getDraftMap().get(mUserId);
        }
    }

    public void sendForward(String str, List<ChatKey> forwardTargets) {
        // A null or empty target list sends nothing.
        if (CollectionUtils.isEmpty(forwardTargets)) return;
        MessageFactory<EMMessage> messageFactory = MessageSenderHub.getInstance().getMessageFactory();
        for (ChatKey item : forwardTargets) {
            String chatId = item.chatId;
            boolean isGroup = item.isGroup;
            // Targets with an empty chat id are skipped, so the others are still sent.
            if (TextUtils.isEmpty(chatId)) continue;
            EMMessage message = messageFactory.createTextMessage((CharSequence) str, chatId, isGroup);
            sendMessage(message);
            // The message is posted only after it has been handed to the sender hub.
            EventBus.getDefault().post(message);
        }
    }

    private void sendMessage(EMMessage message) {
        MessageSenderHub.getInstance().save(message);
    }

    /**
     * Removes the map entry first, then deletes the row on the calling thread and only logs
     * whether that succeeded.
     */
    public void deleteDraft() {
        SOSApplication.getInstance().getDraftMap().remove(mUserId);
        if (new Draft.DraftDao(mContext).deleteDraftById(mUserId)) {
            Logger.log(TAG, "delete draft: " + mUserId + " success");
        } else {
            Logger.log(TAG, "delete draft: " + mUserId + " fail");
        }
    }

    /**
     * Because mDraft is the object held in the draft map, the new fields are visible through the
     * map as well as in the database.
     */
    public void saveDraft(String str, String groupIds, String userIds) {
        if (mDraft != null) {
            mDraft.setExtend_field_1(str);
            String extend = buildExtend(groupIds, userIds);
            mDraft.setExtend_field_2(extend);
            new Draft.DraftDao(mContext).saveOrUpdateDraft(mDraft);
        }
    }
    
    public String getDraftText() {
        String text = "";
        if (mDraft != null) {
            text = mDraft.getExtend_field_1();
            // Falls back to the plain draft content when no forward text was saved.
            if(TextUtils.isEmpty(text)) {
                text = mDraft.getContent();
            }
        }
        return text;
    }

    public ArrayList<ChatKey> getForwardTargets() {
        ArrayList<ChatKey> forwardTargets = new ArrayList<>();
        if (mDraft != null) {
            String msgBody = mDraft.getExtend_field_2();
            if (!TextUtils.isEmpty(msgBody)) {
                try {
                    // Malformed JSON is caught and ignored, which leaves the list empty.
                    JSONObject jsonObject = new JSONObject(msgBody);
                    // Groups are added before members, so the returned list keeps that order.
                    if (jsonObject.has("groups")) {
                        ArrayList<ChatKey> targetGroups = parseTargets(jsonObject.optString("groups"), true);
                        if (!CollectionUtils.isEmpty(targetGroups)) {
                            forwardTargets.addAll(targetGroups);
                        }
                    }
                    if (jsonObject.has("members")) {
                        ArrayList<ChatKey> targetEmployees = parseTargets(jsonObject.optString("members"), false);
                        if (!CollectionUtils.isEmpty(targetEmployees)) {
                            forwardTargets.addAll(targetEmployees);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
        return forwardTargets;
    }

    public ArrayList<ChatKey> parseTargets(String userList, boolean isGroup) {
        ArrayList<ChatKey> forwardTargets;
        if(TextUtils.isEmpty(userList)) {
            forwardTargets = new ArrayList<>();
        }else{
            // Ids are split on commas; ids for which findTarget returns null are dropped, so the
            // result can be shorter than the id list.
            String[] targets = userList.split(",");

            forwardTargets = new ArrayList<>();
            if (isGroup) {
                for (String id : targets) {
                    ChatKey target = findTarget(id, true);
                    if (target != null) {
                        forwardTargets.add(target);
                    }
                }
            } else {
                for (String id : targets) {
                    ChatKey target = findTarget(id, false);
                    if (target != null) {
                        forwardTargets.add(target);
                    }
                }
            }
        }
        return forwardTargets;
    }

    /**
     * For a group the id is the chat id itself; for a member the id is a login id and the chat id
     * becomes that employee's IM account. Returns null when the group map is null or when no group
     * or employee matches.
     */
    public ChatKey findTarget(String userId, boolean isGroup) {
        ChatKey target = null;
        if (isGroup) {
            Map<String, IMGroup> groupList = SOSApplication.getInstance().getGroupMap();
            if (groupList != null) {
                IMGroup group = groupList.get(userId);
                if (group != null) {
                    target = new ChatKey();
                    target.chatId = userId;
                    target.name = group.getName();
                    target.isGroup = true;
                    return target;
                }
            }

        } else {
            Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.LOGIN_ID, userId);
            if (employee != null) {
                target = new ChatKey();
                target.chatId = employee.getImAccount();
                target.name = employee.getName();
                target.isGroup = false;
                return target;
            }
        }

        return target;
    }

    /**
     * Empty id strings leave out their key, so two empty inputs give "{}".
     */
    private String buildExtend(String groupIds, String userIds) {
        JSONObject targetJson = new JSONObject();
        try {
            if (!TextUtils.isEmpty(groupIds)) {
                targetJson.put("groups", groupIds);
            }
            if (!TextUtils.isEmpty(userIds)) {
                targetJson.put("members", userIds);
            }
        } catch (JSONException e) {

        }
        return targetJson.toString();
    }
}
