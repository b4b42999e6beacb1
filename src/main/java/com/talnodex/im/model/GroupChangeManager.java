/*
 * Listens for Hyphenate group events and keeps the application group map, the group table and
 * EventBus subscribers in step. registerGroupListener must run first: it attaches the listener
 * only after MessageReceiveHelper.init succeeds, then restarts ImRetryScheduler. An invitation
 * sent by someone other than the current user fetches the group's details and posts
 * NewGroupMessage once that succeeds. When the user is removed from a known group, or a known
 * group is destroyed, the group is dropped from the map and the database and a DestroyGroupMessage
 * is posted. Other callbacks only log or do nothing.
 */
package com.talnodex.im.model;

import android.content.Context;
import android.util.Log;

import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.im.message_receive.MessageReceiveHelper;
import com.talnodex.im.model.dao.GroupOperationHandler;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.state.ImRetryScheduler;
import com.talnodex.log.Logger;
import com.talnodex.messages.DestroyGroupMessage;
import com.talnodex.messages.NewGroupMessage;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.chat.EMClient;

import java.util.List;

import de.greenrobot.event.EventBus;

public class GroupChangeManager {

    private static final String TAG = "HXSDKManager";

    /**
     * Used by the group DAOs and the group info fetch inside the listener callbacks.
     */
    private Context mContext;
    public GroupChangeManager(Context context) {
        mContext = context;
    }


    /**
     * The listener is added, and the chat's login chain started, only if MessageReceiveHelper.init
     * succeeds; otherwise group changes are not received.
     */
    public void registerGroupListener() {
        MessageReceiveHelper messageReceiveHelper = new MessageReceiveHelper();
        if(!messageReceiveHelper.init(mContext)) {
            return;
        }

        EMClient.getInstance().groupManager().addGroupChangeListener(mGroupChangeListener);
        ImRetryScheduler.getInstance().restart();
    }

    private EMGroupChangeListener mGroupChangeListener = new EMGroupChangeListener() {
        @Override
        public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
            Logger.log(TAG, "onInvitationReceived:" + groupId + "," + groupName + "," + inviter + "," + reason);
            String currentUser = UserInfo.getUserInfo().getImLoginId();
            // Invitations the current user sent are ignored, and the group is not fetched for
            // them.
            if(!currentUser.equals(inviter)) {

                // onFail is empty, so a failed fetch posts no event.
                GroupOperationHandler.getGroupInfo(mContext, groupId, new GroupOperationHandler.Callback() {
                    @Override
                    public void onSuccess() {
                        EventBus.getDefault().post(new NewGroupMessage(groupId, groupName));
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        }

        @Override
        public void onRequestToJoinReceived(String groupId, String groupName, String applyer, String reason) {

        }

        @Override
        public void onRequestToJoinAccepted(String groupId, String groupName, String accepter) {
        }

        @Override
        public void onRequestToJoinDeclined(String groupId, String groupName, String decliner, String reason) {
        }

        @Override
        public void onInvitationAccepted(String groupId, String invitee, String reason) {
            Logger.log(TAG, "onInvitationAccpted id=" + groupId + "  name=" + invitee + "   reason=" + reason);

        }

        @Override
        public void onInvitationDeclined(String groupId, String invitee, String reason) {
            Logger.log(TAG, "onInvitationDeclined:" + groupId + "," + invitee  + "," + reason);

        }

        @Override
        public void onUserRemoved(String groupId, String groupName) {
            // Only ids listed by getAllGroupId are handled; unknown groups are only logged. The
            // event is posted before the database delete, so subscribers see the group gone from
            // the map while its row may still exist.
            if (SOSApplication.getInstance().getAllGroupId().contains(groupId)) {
                try {
                    SOSApplication.getInstance().getGroupMap().remove(groupId);
                    EventBus.getDefault().post(new DestroyGroupMessage(groupId, groupName, 1));
                    boolean res = new IMGroup.GroupDao(mContext).deleteGroup(groupId);
                    // Only success is logged; a failed delete is silent.
                    if (res) {
                        Logger.log(TAG, "onUserRemoved: ");
                    }
                } catch (Exception e) {
                    Logger.log(TAG, "onUserRemoved exception, " + Log.getStackTraceString(e));
                }
            }
            Logger.log(TAG, "onUserRemoved id=" + groupId + "  name=" + groupName);

        }

        @Override
        public void onGroupDestroyed(String groupId, String groupName) {
            // Unlike onUserRemoved, the row is deleted before the event is posted; both paths pass
            // the same third argument, 1. Exceptions are caught and logged here rather than passed
            // back to the SDK.
            if (SOSApplication.getInstance().getAllGroupId().contains(groupId)) {
                try {
                    SOSApplication.getInstance().getGroupMap().remove(groupId);
                    IMGroup.GroupDao groupDao = new IMGroup.GroupDao(mContext);
                    groupDao.deleteGroup(groupId);
                    EventBus.getDefault().post(new DestroyGroupMessage(groupId, groupName, 1));
                    Logger.log(TAG, "onGroupDestroy: ");
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log(TAG, "onGroupDestroy: fail");
                }

            }
            // Logged whether or not the group was known.
            Logger.log(TAG, "onGroupDestroy(rcv from easemob) id=" + groupId + "  name=" + groupName);
        }

        // This callback and the ones after it take no action, so mute, admin and owner changes do
        // not update the local group map.
        @Override
        public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {

        }

        @Override
        public void onMuteListAdded(String s, List<String> list, long l) {

        }

        @Override
        public void onMuteListRemoved(String s, List<String> list) {

        }

        @Override
        public void onAdminAdded(String s, String s1) {

        }

        @Override
        public void onAdminRemoved(String s, String s1) {

        }

        @Override
        public void onOwnerChanged(String s, String s1, String s2) {

        }
    };
}
