/*
 * Shows the names of the chosen receivers, one row each. Group names are read from the
 * application's group map. Other names come from ContactManager by login id. Rows use the click
 * handling from BaseShareAdapter.
 */
package com.talnodex.im.share.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.application.SOSApplication;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.share.entity.ReceiverConversationInfo;
import com.talnodex.mgm.R;

import java.util.List;

public class SelectedUserAdapter extends BaseShareAdapter<SelectedUserAdapter.SelectedUserViewHolder> {

    /**
     * Kept by reference, so changes to the list need a notify call to appear.
     */
    private List<ReceiverConversationInfo> receivers;

    public SelectedUserAdapter(List<ReceiverConversationInfo> receivers) {
        this.receivers = receivers;
    }

    @Override
    public SelectedUserViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_choosed_item, parent, false);
        return new SelectedUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectedUserViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ReceiverConversationInfo conversation = receivers.get(position);
        // Cleared first so a recycled row does not keep the previous receiver's name when the
        // lookup fails.
        holder.nameView.setText("");
        if (conversation.isGroup()) {
            IMGroup group = SOSApplication.getInstance().getGroupMap().get(conversation.getChatId());
            // When no group or employee is found, the name view stays empty.
            if (group != null) {
                holder.nameView.setText(group.getName());
            }
        } else {
            // For non-group chats, the chat id is looked up as the employee's login id.
            Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, conversation.getChatId());
            if (employee != null) {
                holder.nameView.setText(employee.getName());
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return receivers != null ? receivers.size() : 0;
    }

    public static class SelectedUserViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;

        public SelectedUserViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
