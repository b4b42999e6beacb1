/*
 * Renders share-receiver rows. Each row shows a group or employee avatar, a name, a description
 * and a checkbox whose behaviour depends on mode. Group names come from the application's group
 * map, and employees are looked up by login id through ContactManager; when neither is found, the
 * row shows the loading string. In mode 2, a tap toggles the checked flag on the shared
 * ReceiverConversationInfo objects and reports the change through ShareCheckListener, and
 * ShareSelectionChecker can veto a new check. In every other mode, a tap only reports a check.
 */
package com.talnodex.im.share.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.application.SOSApplication;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.share.entity.ReceiverConversationInfo;
import com.talnodex.im.share.view.ShareCheckListener;
import com.talnodex.im.share.view.ShareSelectionChecker;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;
import com.talnodex.widget.groupview.IMGroupHeadView;

import java.util.List;

public class RecentContactAdapter extends BaseShareAdapter<RecentContactAdapter.RecentContactViewHolder> {

    private Context context;
    private List<ReceiverConversationInfo> conversations;
    private ShareCheckListener checkListener;
    private ShareSelectionChecker selectionChecker;
    /**
     * 1 hides the checkbox, 2 is toggle-style multi-select, and any other value shows the checkbox
     * but treats a tap as a direct check.
     */
    private int mode;

    /**
     * Clears the checked flag on every entry so a mode switch starts with nothing selected; the
     * list must not be null, and the entries are the same objects the caller holds.
     */
    public void setMode(int mode) {
        this.mode = mode;
        for (ReceiverConversationInfo data : conversations) {
            data.setChecked(false);
        }
        notifyDataSetChanged();
    }

    public void setCheckListener(ShareCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setSelectionChecker(ShareSelectionChecker selectionChecker) {
        this.selectionChecker = selectionChecker;
    }

    /**
     * The list is kept by reference, so later changes to it need a notify call.
     */
    public RecentContactAdapter(Context context, List<ReceiverConversationInfo> conversations, int mode) {
        this.context = context;
        this.conversations = conversations;
        this.mode = mode;
    }

    @Override
    public RecentContactViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_recent_contact, parent, false);
        return new RecentContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecentContactViewHolder holder, int position) {
        // Attaches the base item click handlers before this method sets its own container
        // listener.
        super.onBindViewHolder(holder, position);
        final ReceiverConversationInfo info = conversations.get(position);
        String chatId = info.getChatId();
        // A row with a null chat id binds nothing and keeps whatever the recycled view showed
        // before.
        if (chatId != null) {
            if (info.isGroup()) {
                holder.avatar.setVisibility(View.GONE);
                holder.groupAvatar.setVisibility(View.VISIBLE);

                IMGroup group = SOSApplication.getInstance().getGroupMap().get(chatId);

                holder.groupAvatar.setGroupImage(chatId);
                if (group != null) {
                    holder.nameView.setText(group.getName());
                    // The member count becomes, for example, "12人" for 12 members.
                    holder.descView.setText(String.format("%d人", group.getMemberCount()));
                    holder.descView.setVisibility(View.VISIBLE);
                } else {
                    holder.nameView.setText(context.getString(R.string.jiazaizhong));
                    holder.descView.setVisibility(View.GONE);
                }
            } else {
                holder.avatar.setVisibility(View.VISIBLE);
                holder.groupAvatar.setVisibility(View.GONE);

                // The chat id of a one-to-one conversation is treated as the employee's login id.
                Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, chatId);

                if (employee != null) {
                    // The placeholder is picked from the employee's uid while the avatar URL
                    // loads.
                    GlideHelper.with(context).load(employee.getAvatarUrl()).circle().dontAnimate().placeholder(ImTools.getAvatarIcon(employee.getUid())).into(holder.avatar);

                    holder.nameView.setText(employee.getName());
                    if (employee.getTitle() != null) {
                        holder.descView.setText(employee.getTitle());
                        holder.descView.setVisibility(View.VISIBLE);
                    } else {
                        holder.descView.setVisibility(View.GONE);
                    }
                } else {
                    // The fallback avatar is a resource id derived from the chat id and loaded
                    // through Glide as an Integer.
                    GlideHelper.with(context).load(Integer.valueOf(ImTools.getAvatarIcon(chatId))).circle().dontAnimate().into(holder.avatar);
                    holder.nameView.setText(context.getString(R.string.jiazaizhong));
                    holder.descView.setVisibility(View.GONE);
                }
            }
            if (mode == 1) {
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            // In every mode except 2, a tap reports a check at once and leaves the checked flag
            // alone.
            if (mode != 2) {
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        if (checkListener != null) {
                            checkListener.onReceiverChecked(info.getChatId(), info.isGroup());
                        }
                    }
                });
            } else {
                // Views are recycled, so the checkbox is reset from the model on every bind.
                holder.checkBox.setChecked(info.isChecked());
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // The new state is the opposite of the model flag; an unchecked item
                        // becomes true.
                        boolean newState = !info.isChecked();
                        if (newState) {
                            // The lock blocks only new checks; unchecking is always allowed.
                            if (selectionChecker != null && selectionChecker.isGroupSelectionLocked()) {
                                if (checkListener != null) {
                                    checkListener.onSelectionBlocked();
                                    // A CheckBox toggles itself on its own click, so it is forced
                                    // back to false; the model flag stays unchanged because of the
                                    // return.
                                    holder.checkBox.setChecked(false);
                                }
                                return;
                            }
                            if (checkListener != null) {
                                checkListener.onReceiverChecked(info.getChatId(), info.isGroup());
                            }
                        } else {
                            if (checkListener != null) {
                                checkListener.onReceiverUnchecked(info.getChatId(), info.isGroup());
                            }
                        }
                        // The model and the checkbox are both set to newState, so a tap on the
                        // container and a tap on the checkbox end in the same state.
                        info.setChecked(newState);
                        holder.checkBox.setChecked(newState);
                    }
                };
                holder.container.setOnClickListener(clickListener);
                // One listener serves both views, so either tap goes through the same lock check
                // and callbacks.
                holder.checkBox.setOnClickListener(clickListener);
            }
        }
    }

    @Override
    public int getItemCount() {
        return conversations != null ? conversations.size() : 0;
    }

    /**
     * Looks up the row's child views once per holder and reuses them on every bind.
     */
    static class RecentContactViewHolder extends RecyclerView.ViewHolder {

        View container;
        ImageView avatar;
        IMGroupHeadView groupAvatar;
        TextView nameView;
        TextView descView;
        CheckBox checkBox;

        RecentContactViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            groupAvatar = (IMGroupHeadView) itemView.findViewById(R.id.group_avatar);
            nameView = (TextView) itemView.findViewById(R.id.name);
            descView = (TextView) itemView.findViewById(R.id.desc);
            checkBox = (CheckBox) itemView.findViewById(R.id.select_checkbox);
        }
    }

}
