/*
 * Static helpers for the chat screens. They answer per-conversation questions (pinned, blocked,
 * group deleted, group type) from the group, friend and customer settings maps cached on
 * SOSApplication, and turn IDs into avatar drawables through a short string hash. They also show
 * unread badges, sort conversation lists by recent activity or pin priority, and look up employee
 * names through ContactManager. Every send and forward helper builds an EMMessage, attaches a
 * callback that notifies the ShareCallback and saves read state on success, then hands the message
 * to MessageSenderHub. The preference keys "con"+conversationId and "apply_notice_time" are read
 * here and are expected to be written elsewhere.
 */
package com.talnodex.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.InviteContact;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.message.model.FileMessageModel;
import com.talnodex.im.message.model.ImageMessageModel;
import com.talnodex.im.message.model.VideoMessageHelper;
import com.talnodex.im.message.model.VoiceMessageHelper;
import com.talnodex.im.model.ContactStatus;
import com.talnodex.im.model.TopSortDataManager;
import com.talnodex.im.model.dao.ApplyConversation;
import com.talnodex.im.model.dao.CustomerConversation;
import com.talnodex.im.model.dao.Draft;
import com.talnodex.im.model.dao.FriendSettings;
import com.talnodex.im.model.dao.GroupMsgState;
import com.talnodex.im.model.dao.GroupSettings;
import com.talnodex.im.model.dao.IMCustomerSettings;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.model.entity.TopConversationInfo;
import com.talnodex.im.send.manager.MessageTypeChecker;
import com.talnodex.im.send.dispatch.MessageSenderHub;
import com.talnodex.im.share.ShareCallback;
import com.talnodex.util.ToastUtils;
import com.talnodex.im.view.mention.AtChatManager;
import com.talnodex.log.Logger;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.lib.glide.SimpleLoadCallback;
import com.talnodex.mgm.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.xinlan.imageeditlibrary.editimage.EditImageCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so no instance is needed; the state these helpers read lives in
 * SOSApplication's maps, PreferenceUtil and the chat SDK's client.
 */
public class ImTools
{
    public static void showSendFailedToast(Context context)
    {
        // The toast text is the send-failure string followed directly by the connection-failure
        // string, with no separator between them.
        ToastUtils.show(context, context.getString(R.string.send_fail)+context.getString(R.string.connect_failuer_toast));
    }

    /**
     * 判断会话列表项是否被置顶
     */
    public static boolean isConversationTop(String conversationId)
    {
        // A conversation with no group, friend or customer settings entry counts as not pinned.
        ContactStatus contactStatus = getSettingsById(conversationId);
        return contactStatus != null ? contactStatus.isTop() : false;
    }
    public static boolean isConversationTop(EMConversation conversation)
    {
        // Looks up settings by the conversation's ID, so a group, a friend and a customer
        // conversation are all resolved through the same three-step search.
        ContactStatus contactStatus = getSettings(conversation);
        return contactStatus != null ? contactStatus.isTop() : false;
    }

    public static boolean isConversationBlocked(EMConversation conversation)
    {
        // Reads the block flag from whichever settings record getSettingsById finds first; a
        // conversation with no record is reported as not blocked.
        ContactStatus contactStatus = getSettings(conversation);
        return contactStatus != null ? contactStatus.isBlock() : false;
    }

    /**
     *
     * @param conversation 会话对象
     * @return 会话状态对象
     */
    private static ContactStatus getSettings(EMConversation conversation)
    {
        // The conversation must be non-null because its ID is read without a check.
        return getSettingsById(conversation.conversationId());
    }

    /**
     *
     * @param id 会话ID或联系人Id
     * @return 联系人状态对象
     */
    private static ContactStatus getSettingsById(String id)
    {
        // Searches three sources in a fixed order: group settings, then friend settings, then
        // customer settings. The first non-null record wins, so if an ID appeared in more than one
        // map the group entry would shadow the others. Null comes back only when all three lookups
        // miss.
        ContactStatus contactStatus = null;
        contactStatus = getGroupSettings(id);
        if (contactStatus != null)
        {
            return contactStatus;
        }
        else
        {
            contactStatus = getFriendSettings(id);
            if (contactStatus != null)
            {
                return contactStatus;
            }
            else
            {
                contactStatus = IMCustomerSettings.get(id);
                if (contactStatus != null)
                {
                    return contactStatus;
                }
            }
        }
        return null;
    }

    public static boolean isGroupDeleted(String groupId)
    {
        // Null settings (unknown group, or a group without settings) count as not deleted.
        GroupSettings groupSettings = getGroupSettings(groupId);
        return groupSettings != null && groupSettings.isDelete();
    }

    public static boolean isGroupTypeOne(String groupId)
    {
        // Reads the type from the cached group map only; a group that is not cached yields false,
        // not an error.
        Map<String, IMGroup>map = SOSApplication.getInstance().getGroupMap();
        IMGroup imGroup = map.get(groupId);
        return imGroup != null && imGroup.getType() == 1;
    }

    public static boolean isGroupTypeTwo(String groupId)
    {
        // Same lookup as isGroupTypeOne but tests for type 2; the two checks are independent, so
        // at most one of them is true for a group.
        Map<String, IMGroup>map = SOSApplication.getInstance().getGroupMap();
        IMGroup imGroup = map.get(groupId);
        return imGroup != null && imGroup.getType() == 2;
    }

    /**
     * 群未删除，且为置顶群、类型为1或2的群，或本地有聊天记录时返回true
     * @param groupId
     * @return 判断结果
     */
    public static boolean hasGroupChatHistory(String groupId)
    {
        // Defaults to true, and only the deleted case and the empty-local-history case turn it
        // false.
        boolean ret = true;
        // Deletion is checked first, so a deleted group is hidden even when it is pinned or of
        // type 1 or 2.
        if (isGroupDeleted(groupId))
        {
            ret = false;
        }
        else if (isConversationTop(groupId)
                || isGroupTypeOne(groupId)
                || isGroupTypeTwo(groupId))
        {
            ret = true;
        }
        else
        {
            // Only reached for unpinned groups of other types; a missing conversation, a null
            // message list or an empty one all mean no history.
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId, EMConversation.EMConversationType.GroupChat);
            if (conversation == null
                || conversation.getAllMessages() == null
                || conversation.getAllMessages().size() == 0)
            {
                ret = false;
            }
        }
        return ret;
    }

    public static GroupSettings getGroupSettings(String groupId)
    {
        // Returns null both when the group is not in the cached map and when the cached group has
        // no settings object.
        Map<String, IMGroup>map = SOSApplication.getInstance().getGroupMap();
        IMGroup imGroup = map.get(groupId);
        if (imGroup != null)
        {
            GroupSettings groupSettings = imGroup.getGroupSettings();
            return groupSettings != null ? groupSettings : null;
        }
        return null;
    }

    /**
     * 通过memberId 查询 FriendSettings
     * @param id 当前联系人ID
     * @return FriendSettings
     */
    public static FriendSettings getFriendSettings(String id)
    {
        // Plain map lookup keyed by member ID; an unknown ID gives null, which getSettingsById
        // treats as "try the customer settings next".
        return SOSApplication.getInstance().getFriendSettingsMap().get(id);
    }

    /**
     * 根据imLoginId获取员工名称,如果取不到，则返回null
     */
    public static String getEmployeeName(String imLoginId)
    {
        // Unlike getDisplayName, this returns null for both a null ID and an unknown employee, so
        // callers must handle null.
        String name = null;
        if (imLoginId != null)
        {
            Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, imLoginId);
            if (employee != null)
            {
                name = employee.getName();
            }
        }
        return name;
    }

    public static int computeHashCode(String s)
    {
        // Only the last four characters feed the hash, so IDs that share their final four
        // characters always get the same value. The string must be non-null, because length() is
        // called without a check.
        if (s.length() > 4)
        {
            s = s.substring(s.length() - 4);
        }
        int hashCode = 0;
        for (int i = 0; i < s.length(); i++)
        {
            // Base-13 polynomial over the characters. For "abc12" the tail "bc12" gives 98,
            // 98*13+99=1373, 1373*13+49=17898, 17898*13+50=232724. With at most four UTF-16 chars
            // the sum stays below 65535*2380, so it fits in an int and the result is non-negative.
            hashCode = hashCode * 13 + s.charAt(i);
        }
        return hashCode >= 0 ? hashCode : -hashCode;
    }

    public static int getHashCode(String s)
    {
        // Thin alias of computeHashCode; the avatar pickers go through this name.
        return computeHashCode(s);
    }

    /**
     * Positional table of card drawables; slots 0 and 7 to 9 hold -1 instead of a resource ID, so
     * any index lookup has to treat -1 as "no icon".
     */
    private static final int[] cardIcons = {-1,
    		R.drawable.icon_card_visit,
    		R.drawable.icon_card_sign,
    		R.drawable.icon_card_order,
    		R.drawable.icon_card_promotion,
    		R.drawable.icon_card_customer,
    		R.drawable.icon_card_photo,
    		-1,-1,-1,
    		R.drawable.icon_card_renwu,
    		R.drawable.icon_card_default
    };
    
	/**
	 * Column order matters: loadPhoneContacts reads columns by index, so 0 is the display name, 1
	 * the number, 2 the contact ID and 3 the photo ID.
	 */
	private static final String[] contactProjection = new String[] {
		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
		ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.PHOTO_ID
	};
    
    /**
     * 聊天头像列表
     */
    public static int[] chatHeadIcons =
            {
                    R.drawable.chat_head1, R.drawable.chat_head2, R.drawable.chat_head3,
                    R.drawable.chat_head4, R.drawable.chat_head5, R.drawable.chat_head6,
                    R.drawable.chat_head7, R.drawable.chat_head8, R.drawable.chat_head9,
                    R.drawable.contact_head_group
            };

    /**
     * Picked by getCustomerHeadIcon with hash % 4, so every one of the four entries is reachable.
     */
    public static int[] customerHeadIcons =
            {   R.drawable.headpic_customer1, R.drawable.headpic_customer2,
                    R.drawable.headpic_customer3,R.drawable.headpic_customer4
            };

    public static int[] workButtonIcons =
            {
                    R.drawable.work_new_common_btn, R.drawable.work_new_common_btn1, R.drawable.work_new_common_btn2,
                    R.drawable.work_new_common_btn3, R.drawable.work_new_common_btn4
            };

    public static int getAvatarIcon(String id)
    {
        // The hash is taken modulo 9, which excludes the last, group, entry. For "abc12", 232724 %
        // 9 = 2, giving chat_head3. A null ID falls back to the first avatar.
        if (id != null)
        {
            int hashCode = getHashCode(id);
            return chatHeadIcons[hashCode % (chatHeadIcons.length - 1)];
        }
        else
        {
            return chatHeadIcons[0];
        }
    }

    public static int getAvatarIndex(String id){
        // Returns the same index that getAvatarIcon uses; a null ID keeps the hash at 0 and so
        // maps to index 0, matching getAvatarIcon's null fallback.
        int hashCode =  0;
        if(id != null){
            hashCode = getHashCode(id);
        }
        return  hashCode % (chatHeadIcons.length - 1);
    }

    public static int getCustomerHeadIcon(String id){
        // No null check here, so a null ID throws inside computeHashCode. For "abc12", 232724 % 4
        // = 0, giving headpic_customer1.
        int hashCode = getHashCode(id);
        return customerHeadIcons[hashCode % customerHeadIcons.length];
    }

    /**
     * imLoginId解析为显示名
     */
    public static String getDisplayName(String imLoginId)
    {
        // Three outcomes: a null ID gives an empty string, a known employee gives their display
        // name, and an unknown ID gives the localized resource string.
        String name = "";
        if (imLoginId != null)
        {
            Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, imLoginId);
            if (employee != null)
            {
                name = employee.getDisplayName();
            }
            else
            {
                name = StringResources.getString(R.string.yilizhi);
            }
        }
        return name;
    }



    /**
     * 更新列表项未读数量角标
     */
    public static void updateConversationBadge(int count, boolean hasAtAll, TextView tvCount, ImageView ivDot)
    {
        // Delegates with no conversation, so the stored per-conversation unread flag is never
        // consulted on this path.
        updateConversationBadge(null, count, hasAtAll, tvCount, ivDot);
    }

    public static void updateConversationBadge(EMConversation conversation, int count, boolean hasAtAll, TextView tvCount, ImageView ivDot)
    {
        // When the SDK reports zero unread, a stored "con"+conversationId preference above zero
        // still forces a badge of 1; preference errors are swallowed and leave the count at 0.
        if (count == 0 && conversation != null)
        {
            try
            {
                int unReadMsgNum =
                        PreferenceUtil.getInt("con" + conversation.conversationId(), 0);
                if (unReadMsgNum > 0)
                {
                    count = 1;
                }
            }
            catch (Exception ignore)
            {

            }
        }
        // Three mutually exclusive states: nothing shown, the @-mention dot alone, or the number
        // alone. The mention dot takes priority over the count whenever count is non-zero.
        if (count == 0)
        {
            tvCount.setVisibility(View.GONE);
            // The dot is hidden with INVISIBLE rather than GONE here, so it keeps its layout space
            // in list rows, unlike showBottomBadge.
            ivDot.setVisibility(View.INVISIBLE);
        }
        else if (hasAtAll)
        {
            tvCount.setVisibility(View.GONE);
            ivDot.setVisibility(View.VISIBLE);
        }
        else
        {
            ivDot.setVisibility(View.INVISIBLE);
            tvCount.setVisibility(View.VISIBLE);
            // The "list" tag selects the list-row backgrounds in setBadgeText.
            setBadgeText(tvCount, count, "list");
        }
    }

    /**
     * 更新置顶界面角标
     * @param count 未读消息数量
     * @param tvCount 未读消息数量view
     */

    public static void showTopBadge(int count, TextView tvCount)
    {
        // Zero or negative counts hide the badge; this variant has no mention dot.
        if (count > 0)
        {
            tvCount.setVisibility(View.VISIBLE);
            setBadgeText(tvCount, count, "top");
        }
        else
            tvCount.setVisibility(View.GONE);
    }

    /**
     * 更新 消息列表左下角未读数显示
     * @param count 未读数
     * @param hasAtAll 是否有@我或者@all
     * @param tvCount 显示未读数tv
     * @param ivDot 显示@消息bg
     */

    public static void showBottomBadge(int count, boolean hasAtAll, TextView tvCount, ImageView ivDot)
    {
        // Same three-state logic as updateConversationBadge, but both views are hidden with GONE
        // and there is no preference fallback for a zero count.
        if (count == 0)
        {
            tvCount.setVisibility(View.GONE);
            ivDot.setVisibility(View.GONE);
        }
        else if (hasAtAll)
        {
            tvCount.setVisibility(View.GONE);
            ivDot.setVisibility(View.VISIBLE);
        }
        else
        {
            ivDot.setVisibility(View.GONE);
            tvCount.setVisibility(View.VISIBLE);
            // Any tag other than "list" or "top" falls through to the bottom backgrounds in
            // setBadgeText; "bottom" is passed here for clarity.
            setBadgeText(tvCount, count, "bottom");
        }
    }




    private static void setBadgeText(TextView textView, int count, String from)
    {

        // The background is sized to the text: 150 shows "99+" on the three-digit shape, 42 shows
        // "42" on the two-digit shape, and 7 shows "7" on the one-digit shape. A count of exactly
        // 100 already switches to "99+".
        if (count >= 100)
        {
            textView.setText("99+");
            if (TextUtils.equals(from, "list"))
                textView.setBackgroundResource(R.drawable.bg_unread_count_list_three_digit);
            else if (TextUtils.equals(from, "top")) {
                textView.setBackgroundResource(R.drawable.bg_unread_count_top_three_digit);
            }else{
                textView.setBackgroundResource(R.drawable.bg_unread_count_bottom_three_digit);
            }
        }
        else if (count >= 10)
        {
            textView.setText(String.valueOf(count));
            if (TextUtils.equals(from, "list"))
                textView.setBackgroundResource(R.drawable.bg_unread_count_list_two_digit);
            else if (TextUtils.equals(from, "top")) {
                textView.setBackgroundResource(R.drawable.bg_unread_count_top_two_digit);
            }else{
                textView.setBackgroundResource(R.drawable.bg_unread_count_bottom_two_digit);
            }
        }
        else
        {
            textView.setText(String.valueOf(count));
            if (TextUtils.equals(from, "list"))
                textView.setBackgroundResource(R.drawable.bg_unread_count_list_one_digit);
            else if (TextUtils.equals(from, "top")) {
                textView.setBackgroundResource(R.drawable.bg_unread_count_top_one_digit);
            }else{
                textView.setBackgroundResource(R.drawable.bg_unread_count_bottom_one_digit);
            }
        }
    }

    /**
     * 获取conversationId对应的草稿时间
     */
    private static long getDraftTime(Map<String, Draft> draftMap, String conversationId)
    {
        // Returns 0 when the map is null or has no draft for the ID, so a draft-less, message-less
        // conversation sorts as the oldest.
        return draftMap != null && draftMap.containsKey(conversationId) ? draftMap.get(conversationId).getTime() : 0;
    }




    public static void sortByLastActivity(List<EMConversation> conversationList)
    {
        // Both maps are read once before sorting and captured by the comparator, so every
        // comparison sees the same snapshot of groups and drafts.
        final Map<String, IMGroup>groupMap = SOSApplication.getInstance().getGroupMap();
        final Map<String, Draft>draftMap = SOSApplication.getInstance().getDraftMap();

        Logger.info("ImTools", "to sort conversation");
        Collections.sort(conversationList, new Comparator<EMConversation>()
        {
            @Override
            public int compare(EMConversation conversation0, EMConversation conversation1)
            {
                // Each side's key starts at 0 and is built up: for groups, the pin time and
                // creation time from the cached group; then a type-specific time below.
                long oTopTime = 0;
                long oCreateTime = 0;
                long bTopTime = 0;
                long bCreateTime = 0;


                // Group data is only used when the group is cached and has settings; otherwise
                // both times stay 0.
                if(conversation0.isGroup()){
                    IMGroup group0 = groupMap.get(conversation0.conversationId());
                    if(group0!=null && group0.getGroupSettings()!=null){
                        oTopTime = group0.getGroupSettings().getTopUpdateon();
                        oCreateTime = group0.getCreateon();
                    }
                }

                if(conversation1.isGroup()){
                    IMGroup group1 = groupMap.get(conversation1.conversationId());
                    if(group1!=null && group1.getGroupSettings()!=null){
                        bTopTime = group1.getGroupSettings().getTopUpdateon();
                        bCreateTime = group1.getCreateon();
                    }
                }


                // Apply conversations use the stored notice time and ignore the group times. A
                // missing value parses "0", and a parse error leaves the earlier value.
                if (conversation0 instanceof ApplyConversation){
                    try
                    {
                        oTopTime = Long.parseLong(PreferenceUtil.getString("apply_notice_time", "0"));
                    }catch (Exception ignore){
                    }
                }else if(conversation0 instanceof CustomerConversation){
                    // Customer conversations use their own operate time alone.
                    oTopTime = ((CustomerConversation)conversation0).getOperateTime();
                }else{
                    EMMessage messageO = conversation0.getLastMessage();
                    // For everything else the key is the largest of the pin time, the creation
                    // time and the last message time (or the draft time when there is no message).
                    // Example: pin 1000, created 500, last message 800 gives 1000.
                    oTopTime = Math.max(Math.max(oTopTime,messageO == null ? ImTools.getDraftTime(draftMap, conversation0.conversationId()) : messageO.getMsgTime()),oCreateTime);
                }


                if (conversation1 instanceof ApplyConversation){
                    try
                    {
                        bTopTime =  Long.parseLong(PreferenceUtil.getString("apply_notice_time", "0"));
                    }catch (Exception ignore){
                    }
                }else if(conversation1 instanceof CustomerConversation){
                    bTopTime = ((CustomerConversation)conversation1).getOperateTime();
                }else{
                    EMMessage messageB = conversation1.getLastMessage();
                    // The second conversation's key is built exactly like the first's, so the
                    // comparison is symmetric.
                    bTopTime = Math.max(Math.max(bTopTime,messageB == null ? ImTools.getDraftTime(draftMap, conversation1.conversationId()) : messageB.getMsgTime()),bCreateTime);
                }

                // Returns 1 when the second is newer, which places larger keys first: the list
                // ends up newest-first, and equal keys keep their order because Collections.sort
                // is stable.
                return oTopTime == bTopTime ? 0 : bTopTime > oTopTime ? 1 : -1;
            }
        });
    }

    /**
     * 按优先级排序
     */
    public static void sortByPriority(List<EMConversation> conversationList){
        Collections.sort(conversationList, new Comparator<EMConversation>()
        {

            @Override
            public int compare(EMConversation conversation, EMConversation conversation1)
            {
                // Priorities come from the TopSortDataManager singleton, looked up per comparison
                // by conversation ID.
                TopSortDataManager manager = TopSortDataManager.getInstance();

                TopConversationInfo info0 = manager.findItem(conversation.conversationId());
                TopConversationInfo info1 = manager.findItem(conversation1.conversationId());

                // Conversations with no priority entry sort ahead of those with one; two
                // unprioritized conversations compare equal and keep their relative order.
                if (info0 == null)
                {
                    if (info1 == null)
                    {
                        return 0;
                    }
                    else
                        return -1;
                }

                /*两个优先级都存在，先按优先级排，后按最后交互时间排*/
                if (info1 == null)
                {
                    return 1;
                }

                // Higher priority values come first; equal priorities fall back to the last
                // activity time, newest first.
                int index0 = info0.getPriority();
                int index1 =  info1.getPriority();

                // Both activity times are computed on every comparison even when the priorities
                // differ, which reads the application maps each time.
                long lastActivity0 = getLastActivityTime(conversation);
                long lastActivity1 = getLastActivityTime(conversation1);

                if(index0 > index1)
                {
                    return -1;
                }
                else if (index0< index1)
                {
                    return 1;
                }
                else
                {
                    return lastActivity1 != lastActivity0?(
                            lastActivity1 > lastActivity0 ? 1 : -1):0;
                }
            }
        });
    }

    /**
     * 获取会话最后活跃时间
     */
    public static long getLastActivityTime(EMConversation conversation){
        // Computes a single timestamp, but with different rules from sortByLastActivity's
        // comparator: no pin time or creation time is mixed in.
        final Map<String, IMGroup>groupMap = SOSApplication.getInstance().getGroupMap();
        final Map<String, Draft>draftMap = SOSApplication.getInstance().getDraftMap();
        long conversationTime = 0;
        // The group check comes before the type checks, so a group conversation is always handled
        // here. A group with no messages uses its settings' update time, or 0 when the group or
        // its settings are not cached.
        if(conversation.isGroup()){
            EMMessage lastMessage = conversation.getLastMessage();
            if(lastMessage == null){
                IMGroup group = groupMap.get( conversation.conversationId());
                conversationTime = group != null && group.getGroupSettings() != null ? group.getGroupSettings().getUpdateon() : 0;
            }else{
                conversationTime = lastMessage.getMsgTime();
            }

        }else if (conversation instanceof ApplyConversation){
            try
            {
                // A missing preference parses as 0; a malformed value prints the stack trace and
                // also leaves 0.
                conversationTime = Long.parseLong(PreferenceUtil.getString("apply_notice_time", "0"));
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (conversation instanceof CustomerConversation){
            conversationTime = ((CustomerConversation)conversation).getOperateTime();
        }else{
            EMMessage message = conversation.getLastMessage();
            // One-to-one chats use the last message time, or the draft time when no message
            // exists, so a draft-only chat still gets a non-zero time.
            conversationTime = message == null ? ImTools.getDraftTime(draftMap, conversation.conversationId()) : message.getMsgTime();
        }
        return conversationTime;
    }

    /**
     * 发送文本消息
     */
    public static void sendTextMessage(final Context context, CharSequence text, final String imLoginId, boolean isChatGroup,final ShareCallback shareCallback)
    {
        // The factory decides how the message is addressed from imLoginId and isChatGroup; this
        // method only adds the status callback and sends.
        final EMMessage message = MessageSenderHub.getInstance().getMessageFactory().createTextMessage(text, imLoginId, isChatGroup);
        message.setMessageStatusCallback(new EMCallBack()
        {
            @Override
            public void onSuccess()
            {
                // Success notifies the share caller first, then records read state for the sent
                // message through a fresh DAO built on the caller's context.
                if(shareCallback!=null)
                {
                    shareCallback.onShared();
                }
                new GroupMsgState.GroupMsgStateDao(context).saveReadState(message);
            }

            // Send errors and progress are ignored, so a failed send never reaches shareCallback.
            @Override
            public void onError(int code, String error)
            {
            }

            @Override
            public void onProgress(int progress, String status)
            {
            }
        });
        sendMessage(message);
    }

    /**
     * 发送群会话提醒信息
     */
    public static void sendGroupNotice( CharSequence text, final String imChatGroupLoginId,String noticeObject,final ShareCallback shareCallback)
    {
        try
        {
            // Empty text sends nothing and does not call the callback.
            if (text.length() > 0)
            {
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                message.setChatType(EMMessage.ChatType.GroupChat);
                EMTextMessageBody txtBody = new EMTextMessageBody(text.toString());
                message.addBody(txtBody);
                message.setTo(imChatGroupLoginId);
                // 提醒消息的标记
                message.setAttribute("isGroupNotice", true);
                // noticeObject must be a valid JSON object string; a parse failure throws here, is
                // caught below and logged, and no message is sent.
                message.setAttribute("noticeObject", new JSONObject(noticeObject));
                message.setMessageStatusCallback(new EMCallBack()
                {
                    @Override
                    public void onSuccess()
                    {
                        if (shareCallback != null)
                        {
                            shareCallback.onShared();
                        }
                        // Uses the application context for the DAO because this method receives no
                        // Context parameter.
                        new GroupMsgState.GroupMsgStateDao(SOSApplication.getAppContext()).saveReadState(message);
                    }

                    @Override
                    public void onError(int code, String error)
                    {
                    }

                    @Override
                    public void onProgress(int progress, String status)
                    {

                    }
                });

                sendMessage(message);
            }
        }
        catch (Exception e)
        {
            // Catches every exception from building the message, including a null text, and only
            // logs it; callers get no failure signal.
            Logger.error("sendGroupNotice", Log.getStackTraceString(e));
        }
    }


    /**
     * 发送扩展消息
     */
    public static void sendExtMessage(final  Context context, String ext, final String imLoginId, boolean isChatGroup, final ShareCallback shareCallback)
    {
        // ext is handed to the factory as the message payload; on the image-forwarding paths it is
        // a local file path.
        final EMMessage message = MessageSenderHub.getInstance().getMessageFactory().createExtMessage(ext, imLoginId, isChatGroup);
        message.setMessageStatusCallback(new EMCallBack()
        {
            @Override
            public void onSuccess()
            {
                if(shareCallback!=null)
                {
                    shareCallback.onShared();
                }
                new GroupMsgState.GroupMsgStateDao(context).saveReadState(message);
            }

            @Override
            public void onError(int code, String error)
            {
            }

            @Override
            public void onProgress(int progress, String status)
            {
            }
        });
        sendMessage(message);
        // After the message is handed to the sender, the cache entry keyed by the same ext string
        // is removed from EditImageCache.
        EditImageCache.getInstance().remove(ext);
    }


    public static void sendLocationMessage(final Context context, final String to,
                                           boolean isChatGroup, double latitude, double longitude, String locationAddress, final ShareCallback shareCallback)
    {
        // The factory receives coordinates and the address text unchanged; forwardByType feeds
        // this from an existing location body.
        final EMMessage message = MessageSenderHub.getInstance().getMessageFactory().createLocationMessage(latitude, longitude, locationAddress, to, isChatGroup);
        message.setMessageStatusCallback(new EMCallBack()
        {
            @Override
            public void onSuccess()
            {
                if(shareCallback!=null)
                {
                    shareCallback.onShared();
                }
                new GroupMsgState.GroupMsgStateDao(context).saveReadState(message);
            }

            @Override
            public void onError(int code, String error)
            {
            }

            @Override
            public void onProgress(int progress, String status)
            {

            }
        });
        sendMessage(message);
    }


    public static void sendCommandMessage(final Context context, String toUserName,boolean isGroup, String action, final ShareCallback shareCallback)
    {
        // The action string is passed to the factory as the command payload for either a user or a
        // group recipient.
        final EMMessage message = MessageSenderHub.getInstance().getMessageFactory().createCommandMessage(action, toUserName, isGroup);
        message.setMessageStatusCallback(new EMCallBack()
        {
            @Override
            public void onSuccess()
            {
                if(shareCallback!=null)
                {
                    shareCallback.onShared();
                }
                new GroupMsgState.GroupMsgStateDao(context).saveReadState(message);
            }

            @Override
            public void onError(int code, String error)
            {
            }

            @Override
            public void onProgress(int progress, String status)
            {

            }
        });
        sendMessage(message);
    }

    public static void sendCustomMessage(final Context context, String imLoginId, boolean isChatGroup,String action,final ShareCallback shareCallback)
    {
        // Same pattern as sendCommandMessage, but built through the factory's custom-message
        // constructor.
        final EMMessage message = MessageSenderHub.getInstance().getMessageFactory().createCustomMessage(action, imLoginId, isChatGroup);

        message.setMessageStatusCallback(new EMCallBack()
        {
            @Override
            public void onSuccess()
            {
                if(shareCallback!=null)
                {
                    shareCallback.onShared();
                }
                new GroupMsgState.GroupMsgStateDao(context).saveReadState(message);
            }

            @Override
            public void onError(int code, String error)
            {
            }

            @Override
            public void onProgress(int progress, String status)
            {

            }
        });
        sendMessage(message);
    }

    public static void sendFileMessage(final Context context, String imLoginId,
                                       boolean isChatGroup, String filePath, String fileName, final ShareCallback shareCallback)
    {
        // filePath and fileName are passed through unchecked; unlike the video path, no existence
        // test is made here.
        final EMMessage message = MessageSenderHub.getInstance().getMessageFactory().createFileMessage(filePath, fileName, imLoginId, isChatGroup);
        message.setMessageStatusCallback(new EMCallBack()
        {
            @Override
            public void onSuccess()
            {
                if(shareCallback!=null)
                {
                    shareCallback.onShared();
                }
                new GroupMsgState.GroupMsgStateDao(context).saveReadState(message);
            }

            @Override
            public void onError(int code, String error)
            {
            }

            @Override
            public void onProgress(int progress, String status)
            {
            }
        });
        sendMessage(message);
    }

    public static void sendVoiceMessage(final Context context, final String imLoginId,
                                        boolean isChatGroup,final String filePath, int length, final ShareCallback shareCallback)
    {
        // The voice factory is the only one that also receives the context; length is passed
        // through as the message duration.
        final EMMessage message = MessageSenderHub.getInstance().getMessageFactory().createVoiceMessage(context, filePath, length, imLoginId, isChatGroup);

        message.setMessageStatusCallback(new EMCallBack()
        {
            @Override
            public void onSuccess()
            {
                if(shareCallback!=null)
                {
                    shareCallback.onShared();
                }
                new GroupMsgState.GroupMsgStateDao(context).saveReadState(message);
            }

            @Override
            public void onError(int code, String error)
            {
            }

            @Override
            public void onProgress(int progress, String status)
            {
            }
        });
        sendMessage(message);
    }

    public static void sendVideoMessage(final Context context, String imLoginId,
                                         boolean isChatGroup,final String filePath, int length, final ShareCallback shareCallback)
    {
    	// A missing video file ends the call silently: nothing is sent and shareCallback is not
    	// called.
    	if(!new File(filePath).exists())
    	{
    		//不存在
    		return;
    	}

        final EMMessage message = MessageSenderHub.getInstance().getMessageFactory().createVideoMessage(filePath, length, imLoginId, isChatGroup);
        message.setMessageStatusCallback(new EMCallBack()
        {
            @Override
            public void onSuccess()
            {
                if (shareCallback != null)
                {
                    shareCallback.onShared();
                }
                new GroupMsgState.GroupMsgStateDao(context).saveReadState(message);
            }

            @Override
            public void onError(int code, String error)
            {
            }

            @Override
            public void onProgress(int progress, String status)
            {
            }
        });
        sendMessage(message);
    }

    public static void forwardMediaMessage(final Context context,
    									   EMMessage msg, String imLoginId, boolean isChatGroup,final ShareCallback shareCallback){
   	    // Reads the path and duration through VideoMessageHelper and resends them as a new video
   	    // message, so a forward with no local file stops at sendVideoMessage's existence check.
   	    String filePath   = VideoMessageHelper.getInstance().getLocalPath(msg);
   	    int    duration   = VideoMessageHelper.getInstance().getDuration(msg);
   	 sendVideoMessage(context, imLoginId, isChatGroup, filePath, duration, shareCallback);
   }

    public static void sendCardMessage(final Context context,String info, String imLoginId, boolean isChatGroup, ArrayList<String> attachs, final ShareCallback shareCallback) throws JSONException
    {
        // info must be a JSON object with a string "content" field; a missing field throws
        // JSONException to the caller before anything is sent.
        JSONObject oInfo = new JSONObject(info);
        String content = oInfo.getString("content");

        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // Single chat is the default type, so only groups need the chat type set explicitly.
        if (isChatGroup)
            message.setChatType(EMMessage.ChatType.GroupChat);

        // The card travels in attributes, not in the body, so the text body is empty.
        EMTextMessageBody txtBody = new EMTextMessageBody("");
        message.addBody(txtBody);
        try
        {
            // content is itself JSON text; if it fails to parse, the error is printed and the card
            // is still sent without a content attribute.
            message.setAttribute("content", new JSONObject(content));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // The "6.0" version attribute is what forwardByType checks to route a text message to
        // forwardCardMessage.
        message.setAttribute("version", "6.0");
        
        JSONObject offline = new JSONObject();
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, UserInfo.getUserInfo().getImLoginId());
		// The push title is the sender's display name (empty when the current user is not in the
		// employee list), then ":[", the card label and "]".
		offline.put("em_push_title",   (employee != null?employee.getDisplayName():"")+":["+StringResources.getString(R.string.kapianxinxi)+"]");
		offline.put("extern", StringResources.getString(R.string.dianjichakanxiangqing));
		message.setAttribute("em_apns_ext", offline);
        // The recipient is set only after all attributes are in place, just before the callback
        // and send.
        message.setTo(imLoginId);

        message.setMessageStatusCallback(new EMCallBack()
        {
            @Override
            public void onSuccess()
            {
                if (shareCallback != null)
                {
                    shareCallback.onShared();
                }

                new GroupMsgState.GroupMsgStateDao(context).saveReadState(message);
            }

            @Override
            public void onError(int code, String error)
            {
            }

            @Override
            public void onProgress(int progress, String status)
            {

            }
        });
        sendMessage(message);
    }

    /**
     *  转发对应的消息
     */
    public static void forwardByType(final Context context, String msgId, String imLoginId, boolean isChatGroup, boolean fetchRemoteImage ,final ShareCallback shareCallback)
    {
        // The original is fetched from the SDK's local store by ID; each branch below tests a type
        // code with MessageTypeChecker and picks the matching resend path.
        EMMessage message = EMClient.getInstance().chatManager().getMessage(msgId);

        // Type "2" goes to the image path, which resolves a local or downloaded file before
        // sending.
        if (MessageTypeChecker.getInstance().matchesType(message, "2"))
        {
            forwardMessageById(context, imLoginId, isChatGroup, msgId, fetchRemoteImage, shareCallback);
        }
        else if (MessageTypeChecker.getInstance().matchesType(message, "5"))
        {
            // Type "5" is treated as a location message: its body is cast and its coordinates and
            // address are sent as a new location message.
            EMLocationMessageBody body = (EMLocationMessageBody) message.getBody();
            ImTools.sendLocationMessage(context, imLoginId, isChatGroup, body.getLatitude(), body.getLongitude(), body.getAddress(), shareCallback);
        }
        else if (MessageTypeChecker.getInstance().matchesType(message, "1"))
        {
            // Type "1" resends the file from its local path under its original file name.
            String fileUrl = FileMessageModel.getInstance().getLocalPath(message);
            ImTools.sendFileMessage(context, imLoginId, isChatGroup, fileUrl, FileMessageModel.getInstance().getFileName(message), shareCallback);
        }
        else if (MessageTypeChecker.getInstance().matchesType(message, "4"))
        {
            // Type "4" is resent as a video through forwardMediaMessage.
            forwardMediaMessage(context, message, imLoginId, isChatGroup, shareCallback);
        }
        else if (MessageTypeChecker.getInstance().matchesType(message, "3"))
        {
            // Type "3" reads path and duration through VoiceMessageHelper and sends a new voice
            // message.
            String videoPath = VoiceMessageHelper.getInstance().getLocalPath(message);
            int length = VoiceMessageHelper.getInstance().getDuration(message);
            ImTools.sendVoiceMessage(context, imLoginId, isChatGroup, videoPath, length, shareCallback);
        }
        else if (MessageTypeChecker.getInstance().matchesType(message, "0"))
        {
            // Text messages are matched in a fixed order: version "6.0" cards, then links, then
            // emoji, then plain text. A message carrying several markers is forwarded as the first
            // match only.
            if(message.getStringAttribute("version", "").equals("6.0"))
            {
                forwardCardMessage(context, imLoginId, isChatGroup, message, shareCallback);
            }
            else if(!message.getStringAttribute("link", "").equals(""))
            {
                forwardLinkMessage(context, imLoginId, isChatGroup, message, shareCallback);
            }
            else if(!message.getStringAttribute("emoji", "").equals(""))
            {
                forwardEmojiMessage(context, imLoginId, isChatGroup, message, shareCallback);
            }
            else
            {
                // Plain text is passed through AtChatManager so that @-mentions are rendered
                // before the text is resent.
                CharSequence text = AtChatManager.checkUserChanged().highlightAtMentions(context, message);
                ImTools.sendTextMessage(context, text, imLoginId, isChatGroup, shareCallback);
            }
        }
    }

    public static void forwardMessageById(final Context context, String toChatUsername, boolean isChatGroup, String messageId, boolean fetchRemoteImage ,final ShareCallback shareCallback)
    {
        // An ID not found locally ends the forward silently, without calling shareCallback.
        EMMessage message = EMClient.getInstance().chatManager().getMessage(messageId);
        if (message != null)
        {
            forwardMessage(context, toChatUsername, isChatGroup, message, fetchRemoteImage, shareCallback);
        }
    }


    /**
     * 先尝试本地图片，失败时通过服务器获取原图 入转发列表
     * msgId 对应的 url
     * 然后下载，得到local图片地址
     * @param context
     * @param toChatUsername
     * @param isChatGroup
     * @param message
     * @param fetchRemoteImage
     * @param shareCallback
     */
    public static void forwardMessage(final Context context, String toChatUsername, boolean isChatGroup, EMMessage message, boolean fetchRemoteImage ,final ShareCallback shareCallback)
    {
        // Always tries the local original file first; only when that file is absent does it fall
        // back to downloading the image.
        if (!tryForwardImage(context, toChatUsername, isChatGroup, message, true, shareCallback))
        {
            forwardNetworkImage(context,toChatUsername, isChatGroup, message, shareCallback);
        }
    }

    /**
     * 尝试在转发第一阶段执行转发图片的操作
     */
    private static boolean tryForwardImage(final Context context, String toChatUsername, boolean isChatGroup, EMMessage message, boolean tryLocalFile ,final ShareCallback shareCallback)
    {
        boolean done = false;
        String filePath;
        // tryLocalFile chooses between the stored local path and the display path from
        // ImageMessageModel.
        if (tryLocalFile)
        {
            filePath = ImageMessageModel.getInstance().getLocalPath(message);
        }
        else
        {
            filePath = ImageMessageModel.getInstance().getDisplayPath(message);
        }
        // Sends only when the path is non-empty and the file exists; the boolean tells the caller
        // whether a message was sent.
        if (isExistingFile(filePath))
        {
            sendExtMessage(context, filePath, toChatUsername, isChatGroup, shareCallback);
            done = true;
        }
        return done;
    }

    /**
     * 通过服务器获取原图 入转发列表
     * msgId 对应的 url
     * 然后下载，得到local图片地址
     * @param context
     * @param toChatUsername
     * @param isChatGroup
     * @param message
     * @param shareCallback
     */
    private static void forwardNetworkImage(final Context context, final String toChatUsername, final boolean isChatGroup,
    		final EMMessage message, final ShareCallback shareCallback)
    {
        // Downloads asynchronously through Glide; the callbacks may run after this method returns,
        // so the send happens later or not at all.
        String originalRemoteUrl = ImageMessageModel.getInstance().getOriginalRemoteUrl(message);
        GlideHelper.with(context).load(originalRemoteUrl).downloadOnly(new SimpleLoadCallback<File>(){

            @Override
            public void onResult(File result) {

                // A null download result stops the chain with no log and no callback.
                if(result != null) {
                    String filePath = result.getAbsolutePath();

                    // When the original downloads to an existing file it is sent; otherwise the
                    // thumbnail URL is tried next.
                    if (isExistingFile(filePath)) {
                        sendExtMessage(context, filePath, toChatUsername, isChatGroup, shareCallback);
                    }
                    else {
                        //使用缩略图
                        String remoteUrl = ImageMessageModel.getInstance().getThumbnailRemoteUrl(message);

                        //获取远端图片本地地址
                        GlideHelper.with(context).load(remoteUrl).downloadOnly(new SimpleLoadCallback<File>(){

                            @Override
                            public void onResult(File result) {

                                // The nested callback is the last attempt. If the thumbnail file
                                // is also missing, only an error with the message ID and current
                                // user ID is logged.
                                if(result != null) {
                                    String filePath = result.getAbsolutePath();

                                    if (isExistingFile(filePath)) {
                                        sendExtMessage(context, filePath, toChatUsername, isChatGroup, shareCallback);
                                    }
                                    else{
                                        Logger.error("ImTools", "forwardNetworkImageInMessage-->>msgId:" + message.getMsgId() +
                                                ";ImLoginId:" + UserInfo.getUserInfo().getImLoginId());
                                    }

                                }
                            }
                        });

                    }
                }
            }
        });
    }

    private static boolean isExistingFile(String filePath)
    {
        // Empty or null paths are rejected before a File is built, so callers can pass results
        // from lookups that may return nothing.
        return !TextUtils.isEmpty(filePath) && (new File(filePath)).exists();
    }

    /**
     * 转发名片消息
     */
    public static void forwardCardMessage(final Context context, String toChatUsername, boolean isChatGroup, EMMessage message, final ShareCallback shareCallback)
    {
        // Builds a fresh card message instead of resending the original, copying only content,
        // version and push extension attributes.
        final EMMessage forwardMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        EMTextMessageBody txtBody = new EMTextMessageBody("");
        
        if (isChatGroup)
            forwardMsg.setChatType(EMMessage.ChatType.GroupChat);

        forwardMsg.addBody(txtBody);
        try
        {
            // A missing content attribute makes the SDK throw; the exception is printed and the
            // card is still forwarded without it.
            forwardMsg.setAttribute("content", message.getJSONObjectAttribute("content"));
        }
        catch (HyphenateException e1)
        {
            e1.printStackTrace();
        }
        // Copying the version keeps the forwarded card recognizable as a card when it is forwarded
        // again.
        forwardMsg.setAttribute("version", message.getStringAttribute("version", ""));
        try
        {
            // The push extension is copied from the original, so the push title still names the
            // original sender, not the forwarder.
            forwardMsg.setAttribute("em_apns_ext", message.getJSONObjectAttribute("em_apns_ext"));
        }
        catch (HyphenateException e)
        {
            e.printStackTrace();
        }
        forwardMsg.setTo(toChatUsername);

        forwardMsg.setMessageStatusCallback(new EMCallBack()
        {
            @Override
            public void onSuccess()
            {
                if (shareCallback != null)
                {
                    shareCallback.onShared();
                }
                new GroupMsgState.GroupMsgStateDao(context).saveReadState(forwardMsg);
            }

            @Override
            public void onError(int code, String error)
            {
            }

            @Override
            public void onProgress(int progress, String status)
            {
            }
        });

        sendMessage(forwardMsg);
    }
    
    private static void sendMessage(EMMessage message)
    {
        // Single choke point to MessageSenderHub; every send and forward helper here ends with
        // this call.
        MessageSenderHub.getInstance().send(message);
    }
    
    /**
     * 转发链接消息
     */
    public static void forwardLinkMessage(final Context context, String toChatUsername, boolean isChatGroup, EMMessage message, final ShareCallback shareCallback)
    {
    	// A link forward carries only the link attribute and an empty text body; other attributes
    	// of the original are dropped.
    	final EMMessage forwardMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        EMTextMessageBody txtBody = new EMTextMessageBody("");
        
        if (isChatGroup)
            forwardMsg.setChatType(EMMessage.ChatType.GroupChat);

        forwardMsg.addBody(txtBody);
        // The default of "" never applies here in practice, because forwardByType only routes
        // messages with a non-empty link.
        forwardMsg.setAttribute("link", message.getStringAttribute("link", ""));
        forwardMsg.setTo(toChatUsername);

        forwardMsg.setMessageStatusCallback(new EMCallBack()
        {
            @Override
            public void onSuccess()
            {
                if (shareCallback != null)
                {
                    shareCallback.onShared();
                }
                new GroupMsgState.GroupMsgStateDao(context).saveReadState(forwardMsg);
            }

            @Override
            public void onError(int code, String error)
            {
            }

            @Override
            public void onProgress(int progress, String status)
            {
            }
        });
        sendMessage(forwardMsg);
    }
    
    /**
     * 转发表情消息
     */
    public static void forwardEmojiMessage(final Context context, String toChatUsername, boolean isChatGroup, EMMessage message, final ShareCallback shareCallback)
    {
    	// The original body is cast to a text body, so this must only be called for text messages,
    	// as forwardByType does.
    	final EMMessage forwardMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
    	EMTextMessageBody body =(EMTextMessageBody)message.getBody();
    	
        if (isChatGroup)
            forwardMsg.setChatType(EMMessage.ChatType.GroupChat);

        // The original text is copied so the forwarded emoji message shows the same text.
        forwardMsg.addBody(new EMTextMessageBody(body.getMessage()));
        try
        {
            // The emoji attribute is read as a JSON object; a failure is printed and the message
            // is sent with the text alone.
            forwardMsg.setAttribute("emoji", message.getJSONObjectAttribute("emoji"));
        }
        catch (HyphenateException e1)
        {
            e1.printStackTrace();
        }
        forwardMsg.setTo(toChatUsername);

        forwardMsg.setMessageStatusCallback(new EMCallBack()
        {
            @Override
            public void onSuccess()
            {
                if (shareCallback != null)
                {
                    shareCallback.onShared();
                }
                new GroupMsgState.GroupMsgStateDao(context).saveReadState(forwardMsg);
            }

            @Override
            public void onError(int code, String error)
            {
            }

            @Override
            public void onProgress(int progress, String status)
            {

            }
        });
        sendMessage(forwardMsg);
    }
  
    
    /**
     * 获取当前用户员工姓名
     */
    public static String getCurrentUserName()
    {
    	// Falls back to the name stored in UserInfo when the current login ID has no matching
    	// employee.
    	UserInfo userInfo = UserInfo.getUserInfo();
    	String imLoginId = userInfo.getImLoginId();
    	Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, imLoginId);
    	return employee == null?userInfo.getName():employee.getDisplayName();
    }

	public static List<InviteContact> loadPhoneContacts(Context context)
	{
		List<InviteContact> contacts = new ArrayList<InviteContact>();
		// Queries the Phone data table, so a contact with several numbers produces one
		// InviteContact per number; a null cursor gives an empty list.
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contactProjection, null, null, null);
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				/*通讯录中号码为空的不显示*/
			    String phoneNumber = cursor.getString(1);
			    // Rows with a null or empty number are skipped entirely.
			    if(TextUtils.isEmpty(phoneNumber))
			    {
			        continue;
			    }
			    // Only spaces and hyphens are removed, so "12 34-56" becomes "123456"; other
			    // formatting such as parentheses or a leading plus sign is kept.
			    phoneNumber = phoneNumber.replaceAll(" ", "");
			    phoneNumber = phoneNumber.replaceAll("-", "");
			    String displayName = cursor.getString(0);

			    Long contactId = cursor.getLong(2);
				Long photoId = cursor.getLong(3);

//				存放联系人头像
				Uri photoUri = null;
				// A photo URI is recorded only when the row has a positive photo ID; it points at
				// the contact entry by contact ID, not at the photo itself.
				if (photoId > 0)
				{
					Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
					photoUri = uri;
				}
				InviteContact contact = new InviteContact();
				contact.setContactId(contactId);
				contact.setContactName(displayName);
				contact.setPhoneNumber(phoneNumber);
				// Every loaded contact starts with the invite state "able".
				contact.setInviteState("able");
				if (photoUri != null)
				{
					contact.setPhotoUri(photoUri.toString());
				}
			    contacts.add(contact);
			}
			// The cursor is closed after a normal loop; an exception thrown inside the loop would
			// skip this close.
			cursor.close();
		}
		return contacts;
	}

	public static List<String> getAllEmployeeImIds()
	{
	    List<String> list=new ArrayList<>();
	    // Collects login IDs from two employee lists in turn, skipping employees whose ID is
	    // empty; duplicates across the two lists are kept.
	    for (Employee employee : ContactManager.checkUserChanged().getAllEmployees())
        {
	       if(!TextUtils.isEmpty(employee.getImLoginId()))
	       {
	           list.add(employee.getImLoginId());
	       }
        }
	    for(Employee employee:ContactManager.checkUserChanged().getRemainingEmployees())
	    {
            if(!TextUtils.isEmpty(employee.getImLoginId()))
            {
                list.add(employee.getImLoginId());
            }
        }
	    return list;
	}

    public static IMGroup getGroup(String groupId)
    {
        Map<String, IMGroup>map = SOSApplication.getInstance().getGroupMap();
        // Returns the cached group or null; nothing is loaded when the group is missing.
        IMGroup imGroup = map.get(groupId);
        return imGroup;
    }

    /**
     *
     * 获取群成员姓名
     */

    public static ArrayList<String> getGroupMemberNames(String groupId){
        Map<String, IMGroup>map = SOSApplication.getInstance().getGroupMap();
        IMGroup imGroup = map.get(groupId);
        // An unknown group gives an empty list rather than null.
        ArrayList<String > names = new ArrayList<>();
        if(imGroup!=null){
            Set<String > memberIds = imGroup.getMemberIdSet();
            // Members with no matching employee are skipped, so the list can be shorter than the
            // member set, and its order follows the set's iteration order.
            for(String memberId : memberIds){
                Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, memberId);
                if(employee !=null){
                    names.add(employee.getMemberName());
                }
            }
        }
        return names;
    }

    /**
     *
     * 根据uid获取员姓名
     */

    public static String getEmployeeNameByUid(String uid){
        // Looks up by UID, not by login ID, unlike the other name helpers.
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.UID, uid);
        String defaultName = StringResources.getString(R.string.yilizhi);
        // An employee with a null or empty display name is treated like an unknown one and gets
        // the fallback resource string.
        if(employee!=null && !TextUtils.isEmpty(employee.getDisplayName())){
            defaultName = employee.getDisplayName();
        }
        return defaultName;
    }
}
