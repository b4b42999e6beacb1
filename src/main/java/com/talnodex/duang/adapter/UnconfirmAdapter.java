/*
 * Lists ConfirmRecord entries in a RecyclerView, one row each with a contact avatar and name, and
 * a checkbox that shows only in select mode. A description is shown only when the logged-in user
 * sent the record. Ticking a box writes the state back into the record and notifies
 * OnItemCheckedListener, so rebinding a recycled row restores its state from the data. Select mode
 * is read during binding, so rows already on screen keep their old checkbox visibility until they
 * are bound again.
 */
package com.talnodex.duang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.duang.entity.ConfirmRecord;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;
import com.talnodex.widget.recyclerView.CheckChangeListener;

import java.util.List;

/**
 * 未确认 adapter
 */

public class UnconfirmAdapter extends BaseRecyclerAdapter<ConfirmRecord> {

    private OnItemCheckedListener checkedListener;
    /**
     * When this flag is false, checkboxes are hidden but their change listeners are still attached
     * during binding.
     */
    private boolean selectMode;

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setCheckedListener(OnItemCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public UnconfirmAdapter(Context context, List<ConfirmRecord> list) {
        super(context, list);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.duang_unconfirm_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType, ViewGroup parent) {
        return new UnconfirmViewHolder(view);
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder holder, final int position, int type) {
        final UnconfirmViewHolder h = (UnconfirmViewHolder) holder;
        final ConfirmRecord data = getData().get(position);
        // The old listener is removed before setChecked, so restoring a recycled row does not fire
        // the previous row's listener and write into the wrong record.
        if (selectMode) {
            h.checkBox.setVisibility(View.VISIBLE);
            h.checkBox.setOnCheckedChangeListener(null);
            h.checkBox.setChecked(data.isChecked());
        } else {
            h.checkBox.setVisibility(View.GONE);
        }

        // A null employee means this uid is not in the contact directory, so the row falls back to
        // the deleted-user avatar and the unknown_user name.
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.UID, data.getUid());
        String icon;
        int deleteUser;
        // For an unknown uid, the uid itself is the load source and the deleted-user head is the
        // placeholder. Otherwise the employee's image loads over an avatar icon derived from their
        // code.
        if (employee == null) {
            icon = data.getUid();
            deleteUser = R.drawable.delete_user_head;
        } else {
            icon = employee.getImage();
            deleteUser = ImTools.getAvatarIcon(employee.getCode());
        }
        GlideHelper.with(context).load(icon).asCircle()
                .placeholder(deleteUser)
                .into(h.icon);
        if (employee == null) {
            // The unknown_user string resource keeps the row labelled even when the uid no longer
            // resolves to a contact.
            h.nameText.setText(R.string.unknown_user);
        } else {
            h.nameText.setText(employee.getName());
        }

        // The description is shown only on records whose sender uid matches the logged-in user.
        if (data.getSenderUid().equals(UserInfo.getUserInfo().getUid())) {
            h.descText.setText(data.getDescription());
            h.descText.setVisibility(View.VISIBLE);
        } else {
            h.descText.setVisibility(View.GONE);
        }

        // The listener is attached only after setChecked has run, so only later user ticks reach
        // it.
        h.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this) {
            @Override
            public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
                // Storing the state in the record lets setChecked(data.isChecked()) restore it
                // when this row is bound again.
                data.setChecked(isChecked);
                if (checkedListener != null) {
                    checkedListener.onItemChecked(holder.itemView, position, data, isChecked);
                }
            }
        });

        // Only the last position shows the full-width divider. With 5 records, position 4 does and
        // positions 0 to 3 show the short one.
        if (position == getItemCount() - 1) {
            h.divider.setVisibility(View.GONE);
            h.fullDivider.setVisibility(View.VISIBLE);
        } else {
            h.divider.setVisibility(View.VISIBLE);
            h.fullDivider.setVisibility(View.GONE);
        }
    }

    public static class UnconfirmViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final CheckBox checkBox;
        private final TextView nameText;
        private final TextView descText;
        private final View divider;
        private final View fullDivider;

        /**
         * The checkbox is bound from the id cb_sift_org_select.
         */
        public UnconfirmViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            checkBox = (CheckBox) view.findViewById(R.id.cb_sift_org_select);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            descText = (TextView) view.findViewById(R.id.tv_desc);
            divider = view.findViewById(R.id.v_divider);
            fullDivider = view.findViewById(R.id.v_full_divider);
        }
    }

    /**
     * The callback receives the row's item view, its position, the record and the state just
     * written into that record.
     */
    public interface OnItemCheckedListener {
        void onItemChecked(View v, int position, ConfirmRecord record, boolean isChecked);
    }

}
