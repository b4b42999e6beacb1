/*
 * Binds recent IM conversations to ListView rows, each showing an avatar, a name, a summary of the
 * last message, a time and an unread badge. getView inflates the row layout once per recycled view
 * and keeps its child views in a ViewHolder tag. It then picks one of three binding paths by the
 * conversation's runtime type: an apply row filled from preferences through bindApplyConversation,
 * a customer row, or an ordinary single or group chat. The list is held by reference and replaced
 * by setConversations, which does not redraw, so the caller has to call notifyDataSetChanged
 * afterwards.
 */
package com.talnodex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.model.dao.ApplyConversation;
import com.talnodex.im.model.dao.CustomerConversation;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.utils.MessageSummaryBuilder;
import com.talnodex.im.utils.TimeFormatter;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;
import com.talnodex.util.PreferenceUtil;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 最近会话列表：名字、最后一条消息、时间和未读数
 */
public class ConversationAdapter extends BaseAdapter {

    private final Context context;
    /**
     * May be null; getCount then returns 0, so no row is bound.
     */
    private List<EMConversation> conversations;

    public ConversationAdapter(Context context, List<EMConversation> conversations) {
        this.context = context;
        this.conversations = conversations;
    }

    public void setConversations(List<EMConversation> conversations) {
        this.conversations = conversations;
    }

    @Override
    public int getCount() {
        return conversations == null ? 0 : conversations.size();
    }

    @Override
    public EMConversation getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a fresh row, so it is inflated and its child lookups are cached
        // in a ViewHolder tag. A recycled row reuses its tag, so every branch below must set each
        // view it shows, or values from the earlier row stay visible.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.im_conversation_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EMConversation conversation = getItem(position);
        // Apply rows are checked before conversationId is read and return early. Their message,
        // unread and time views come from preferences, and the dot is hidden because this row gets
        // no badge update.
        if (conversation instanceof ApplyConversation) {
            holder.avatar.setImageResource(((ApplyConversation) conversation).getIconResId());
            holder.name.setText(((ApplyConversation) conversation).getMsg());
            bindApplyConversation(holder.message, holder.unread, holder.time);
            holder.dot.setVisibility(View.GONE);
            return convertView;
        }
        String id = conversation.conversationId();
        if (conversation instanceof CustomerConversation) {
            CustomerConversation customer = (CustomerConversation) conversation;
            holder.avatar.setImageResource(ImTools.getCustomerHeadIcon(customer.getCustomerCode()));
            holder.name.setText(TextUtils.isEmpty(customer.getCustomerName()) ? customer.getCustomerCode() : customer.getCustomerName());
            // Customer rows show no message summary; the text is cleared so a recycled row does
            // not keep the previous summary.
            holder.message.setText("");
            // An operate time of 0 or less leaves the time blank instead of formatting it.
            holder.time.setText(customer.getOperateTime() > 0 ? TimeFormatter.formatTime(customer.getOperateTime(), context) : "");
            ImTools.updateConversationBadge(conversation, conversation.getUnreadMsgCount(), false, holder.unread, holder.dot);
            return convertView;
        }
        if (conversation.isGroup()) {
            IMGroup group = ImTools.getGroup(id);
            // Falls back to the raw conversation id when the group is not known locally.
            holder.name.setText(group != null ? group.getGroupName() : id);
        } else {
            holder.name.setText(ImTools.getDisplayName(id));
        }
        // Only single chats look up an employee by login id; group chats get null and so take the
        // fixed group icon below.
        Employee employee = conversation.isGroup() ? null : ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, id);
        if (employee != null) {
            // The default avatar for the id is the placeholder while the URL loads, and
            // dontAnimate skips the fade when the image arrives.
            GlideHelper.with(context).load(employee.getAvatarUrl()).circle().dontAnimate().placeholder(ImTools.getAvatarIcon(id)).into(holder.avatar);
        } else {
            holder.avatar.setImageResource(conversation.isGroup() ? R.drawable.contact_head_group : ImTools.getAvatarIcon(id));
        }
        EMMessage last = conversation.getLastMessage();
        holder.message.setText(last == null ? "" : MessageSummaryBuilder.buildSummary(context, last));
        // The row time comes from ImTools rather than from the last message, and a value of 0 or
        // less shows blank.
        long time = ImTools.getLastActivityTime(conversation);
        holder.time.setText(time > 0 ? TimeFormatter.formatTime(time, context) : "");
        ImTools.updateConversationBadge(conversation, conversation.getUnreadMsgCount(), false, holder.unread, holder.dot);
        return convertView;
    }

    /**
     * 入职申请一栏：最近申请人、未读标记和时间都取自偏好设置
     */
    public void bindApplyConversation(TextView messageView, TextView unreadView, TextView timeView) {
        String name = PreferenceUtil.getString("apply_notice_name", "");
        messageView.setText(name);
        // A count of 0 hides the badge and 3 shows "3"; the text is set either way.
        int count = PreferenceUtil.getInt("apply_notice_count", 0);
        unreadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unreadView.setText(String.valueOf(count));
        // The time is stored as a string: a missing value defaults to "0", and a value that does
        // not parse leaves time at 0, which blanks the time view.
        long time = 0;
        try {
            time = Long.parseLong(PreferenceUtil.getString("apply_notice_time", "0"));
        } catch (NumberFormatException ignored) {
        }
        // The time shows only when there is also a name, so a valid time with an empty name still
        // leaves the view blank.
        timeView.setText(time > 0 && !TextUtils.isEmpty(name) ? TimeFormatter.formatTime(time, context) : "");
    }

    /**
     * Caches the six child views of one row so that recycling avoids repeated findViewById calls.
     */
    private static class ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView message;
        final TextView time;
        final TextView unread;
        final ImageView dot;

        ViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.conversation_avatar);
            name = (TextView) view.findViewById(R.id.conversation_name);
            message = (TextView) view.findViewById(R.id.conversation_message);
            time = (TextView) view.findViewById(R.id.conversation_time);
            unread = (TextView) view.findViewById(R.id.conversation_unread);
            dot = (ImageView) view.findViewById(R.id.conversation_dot);
        }
    }
}
