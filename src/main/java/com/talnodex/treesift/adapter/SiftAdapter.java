/*
 * Shows a flat list of MenuItem rows in a RecyclerView, as department rows (items with children)
 * or employee rows. getItemViewType picks the kind, getItemLayoutRes and onCreateViewHolder choose
 * the matching layout and holder, and onBindViewHolder fills it by display flags fixed through
 * Builder. Check state lives on each MenuItem: a toggle goes to selectListener if set, or else
 * back onto the item. Employee rows look up the current Employee record on every bind, so avatar,
 * description and executive locking follow contact data rather than the item alone.
 */
package com.talnodex.treesift.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.treesift.listener.SiftListener;
import com.talnodex.util.ImTools;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;
import com.talnodex.widget.recyclerView.CheckChangeListener;

import java.util.List;

public class SiftAdapter extends BaseRecyclerAdapter<MenuItem> {

    /**
     * Display flags copied from the Builder; they stay fixed for the adapter's lifetime.
     */
    final boolean showCheckBox;
    final boolean showSubtitle;
    final boolean showAvatar;
    final boolean showDivider;
    final boolean showValue;
    final boolean selectable;
    final boolean disableDeptSelect;

    /**
     * View types from getItemViewType: rows whose item has children are departments, all others
     * employees.
     */
    protected final int viewTypeDept = 1;
    protected final int viewTypeEmpl = 2;

    private SiftListener selectListener;

    public SiftAdapter(Builder builder) {
        super(builder.context, builder.items);
        this.showCheckBox = builder.showCheckBox;
        this.showSubtitle = builder.showSubtitle;
        this.showAvatar = builder.showAvatar;
        this.showDivider = builder.showDivider;
        this.showValue = builder.showValue;
        this.selectable = builder.selectable;
        this.disableDeptSelect = builder.disableDept;
    }

    @Override
    public int getItemLayoutRes(int viewType) {
        return viewType == viewTypeDept ? R.layout.sift_dept_item_base : R.layout.sift_empl_item_base;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType, ViewGroup itemLayout) {
        if (viewType == viewTypeDept) return new DeptViewHolder(itemView);
        return new EmployeeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position, int viewType) {
        final MenuItem item = getItems().get(position);

        if (viewHolder instanceof DeptViewHolder) {
            final DeptViewHolder holder = (DeptViewHolder) viewHolder;

            holder.nameView.setText(item.getName());

            // show checkbox or not
            if (showCheckBox && selectable) {
                // The department checkbox appears only when showCheckBox and selectable are both
                // set, and dividerLine is hidden while it shows.
                holder.dividerLine.setVisibility(View.GONE);
                // A partly checked item is drawn unchecked but activated, a third look; otherwise
                // activated is cleared and checked mirrors isHasChecked.
                if (item.isHasCheckedPart()) {
                    holder.cbSelect.setChecked(false);
                    holder.cbSelect.setActivated(true);
                } else {
                    holder.cbSelect.setActivated(false);
                    holder.cbSelect.setChecked(item.isHasChecked());
                }
                holder.cbSelect.setVisibility(View.VISIBLE);
                // Attached on every bind, capturing this row's position and item. A user toggle
                // clears the partial look, then passes the change to selectListener if one is set,
                // or else records it on the item itself.
                holder.cbSelect.setOnCheckedChangeListener(new CheckChangeListener(this) {
                    @Override
                    public void onCheckChanged(CompoundButton buttonView, boolean isChecked) {
                        holder.cbSelect.setActivated(false);
                        if (selectListener != null)
                            selectListener.onItemCheckChanged(viewHolder.itemView, position, item, isChecked);
                        else
                            item.setHasChecked(isChecked);
                    }
                });
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
                holder.cbSelect.setVisibility(View.GONE);
            }

            // show employee count or not
            if (showSubtitle) {
                // With checkboxes the count reads selected/total, so 3 checked of 10 children
                // gives 3/10; without them it is just 10.
                String txt = showCheckBox
                        ? item.getSelectedChildCount() + "/" + item.getChildCount()
                        : String.valueOf(item.getChildCount());
                holder.numView.setText(txt);
                holder.numView.setVisibility(View.VISIBLE);
            } else {
                holder.numView.setVisibility(View.GONE);
            }

            // fuck layout divider
            boolean specialItem = position != getItemCount() - 1 && (position >= getItemCount() - 1 || !item.isHasChild() || getItems().get(position + 1).isHasChild());
            if (specialItem) {
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.fillDivider.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.GONE);
                holder.fillDivider.setVisibility(View.VISIBLE);
            }
        } else if (viewHolder instanceof EmployeeViewHolder) {
            final EmployeeViewHolder holder = (EmployeeViewHolder) viewHolder;

            holder.nameView.setText(item.getName());

            // User info update
            Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, item.getCode());

            // show avatar or not
            if (showAvatar) {
                // The Employee record may be null; avatar URL and placeholder then fall back to
                // the item's own code, otherwise the record's account code and code are used.
                String accountCode = employee == null ? item.getCode() : employee.getAccountCode();
                GlideHelper.with(context).load(ApiUrls.getAvatarUrl(accountCode)).circle().dontAnimate().placeholder(ImTools.getAvatarIcon(employee == null ? item.getCode() : employee.getCode())).into(holder.avatarView);
                holder.avatarView.setVisibility(View.VISIBLE);
            } else {
                holder.avatarView.setVisibility(View.GONE);
            }

            // show subtitle or not
            if (showDivider) {
                // The showDivider flag governs the description line: it shows only when a record
                // was found and its description is non-empty, and every other case hides it.
                if (employee == null) {
                    holder.descView.setVisibility(View.GONE);
                } else {
                    String desc = employee.getDescription();
                    if (TextUtils.isEmpty(desc)) {
                        holder.descView.setVisibility(View.GONE);
                    } else {
                        holder.descView.setVisibility(View.VISIBLE);
                        holder.descView.setText(desc);
                    }
                }
            } else {
                holder.descView.setVisibility(View.GONE);
            }

            // show checkbox or not
            if (showCheckBox) {
                holder.dividerView.setVisibility(View.GONE);
                // Reads the viewer's own record; getUserInfo must be non-null whenever checkboxes
                // show. A viewer without a record counts as not executive.
                Employee myEmployee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, UserInfo.getUserInfo().getEmpCode());
                boolean ifAdmin = myEmployee != null ? myEmployee.isExecutive() : false;
                // An executive row is locked only when disableDeptSelect is on and the viewer is
                // not executive: the real box goes INVISIBLE, keeping its space, is reset
                // unchecked and unactivated, and the disabled box shows.
                if (disableDeptSelect && !ifAdmin && employee != null && employee.isExecutive()) {
                    holder.cbSelect.setVisibility(View.INVISIBLE);
                    holder.cbSelect.setChecked(false);
                    holder.cbSelect.setActivated(false);
                    holder.cbSelectDisable.setVisibility(View.VISIBLE);
                } else {
                    // Otherwise the same three-state drawing and listener as department rows
                    // apply.
                    holder.cbSelectDisable.setVisibility(View.INVISIBLE);
                    if (item.isHasCheckedPart()) {
                        holder.cbSelect.setChecked(false);
                        holder.cbSelect.setActivated(true);
                    } else {
                        holder.cbSelect.setActivated(false);
                        holder.cbSelect.setChecked(item.isHasChecked());
                    }
                    holder.cbSelect.setVisibility(View.VISIBLE);
                    holder.cbSelect.setOnCheckedChangeListener(new CheckChangeListener(this) {
                        @Override
                        public void onCheckChanged(CompoundButton buttonView, boolean isChecked) {
                            holder.cbSelect.setActivated(false);
                            if (selectListener != null)
                                selectListener.onItemCheckChanged(viewHolder.itemView, position, item, isChecked);
                            else
                                item.setHasChecked(isChecked);
                        }
                    });

                }
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.cbSelect.setVisibility(View.GONE);
                // Null-checked since findViewById returns null when the inflated layout has no
                // view with that id.
                if (holder.cbSelectDisable != null) {
                    holder.cbSelectDisable.setVisibility(View.GONE);
                }
            }

            // show right-aligned value or not
            if (showValue && !TextUtils.isEmpty(item.getValueRightOfName())) {
                holder.valueView.setText(item.getValueRightOfName());
                // Style is picked by label text in this order: containing the manager tag, equal
                // to the subordinate label, containing the person-in-charge label; a label holding
                // both manager tag and person-in-charge label gets the manager style.
                if (item.getValueRightOfName().contains(MenuItem.getManagerTag())) {           // 上级主管或专员
                    holder.valueView.setTextColor(getContext().getResources().getColor(R.color.name_right_value_warden));
                    holder.valueView.setBackgroundResource(R.drawable.bg_ver_item_value_warden);
                } else if (MenuItem.getSubordinateLabel().equals(item.getValueRightOfName())) {  // 下属
                    holder.valueView.setTextColor(getContext().getResources().getColor(R.color.name_right_value_sub));
                    holder.valueView.setBackgroundResource(R.drawable.bg_ver_item_value_sub);
                } else if (item.getValueRightOfName().contains(MenuItem.getPersonInChargeLabel())) { //负责人
                    holder.valueView.setTextColor(getContext().getResources().getColor(R.color.name_right_value_owner));
                    holder.valueView.setBackgroundResource(R.drawable.bg_ver_item_value_owner);
                }
                holder.valueView.setVisibility(View.VISIBLE);
            } else {
                holder.valueView.setVisibility(View.GONE);
            }

            // layout margin
            if (position > 0 && getItems().get(position - 1).isHasChild()) {
                // The gap above an employee row shows only when the row before is a department;
                // the first row never has it.
                holder.dividerLayout.setVisibility(View.VISIBLE);
            } else {
                holder.dividerLayout.setVisibility(View.GONE);
            }
            if (position == getItemCount() - 1) {
                // The last row swaps dividerFooter for fillDivider.
                holder.dividerFooter.setVisibility(View.GONE);
                holder.fillDivider.setVisibility(View.VISIBLE);
            } else {
                holder.dividerFooter.setVisibility(View.VISIBLE);
                holder.fillDivider.setVisibility(View.GONE);
            }
            if (holder.adminIcon != null) {
                // The admin marker depends only on disableDeptSelect and the row's executive
                // status, not on the viewer, unlike the checkbox lock above.
                if (disableDeptSelect && employee != null && employee.isExecutive()) {
                    holder.adminIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.adminIcon.setVisibility(View.GONE);
                }
            }
        }

        // Event register
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the instrumentation agent first, then forwards the bound
                // position and item to the base class's onItemClickListener if one is registered.
                VdsAgent.onClick(this, v);
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(viewHolder.itemView, position, item);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Row kind comes from isHasChild alone; the same test routes binding to the department or
        // employee branch.
        return getItems().get(position).isHasChild() ? viewTypeDept : viewTypeEmpl;
    }

    /**
     * Collects the required context and items plus display flags; only showCheckBox, showAvatar
     * and showDivider have setters, the rest keep their defaults, selectable true and all others
     * false.
     */
    public static class Builder {

        private Context context;
        private List<MenuItem> items;
        private boolean showCheckBox;
        private boolean showSubtitle;
        private boolean showAvatar;
        private boolean showDivider;
        private boolean showValue;
        private boolean selectable = true;
        private boolean disableDept = false;

        public Builder(@NonNull Context context, @NonNull List<MenuItem> items) {
            this.context = context;
            this.items = items;
        }

        public Builder setShowCheckBox(boolean showCheckBox) {
            this.showCheckBox = showCheckBox;
            return this;
        }

        public Builder setShowAvatar(boolean showAvatar) {
            this.showAvatar = showAvatar;
            return this;
        }

        public Builder setShowDivider(boolean showDivider) {
            this.showDivider = showDivider;
            return this;
        }

        public SiftAdapter build() {
            return new SiftAdapter(this);
        }
    }

    /**
     * Caches the department row's views, looked up once by id when the holder is created.
     */
    public static class DeptViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox cbSelect;
        private final TextView nameView;
        private final TextView numView;
        private final ImageView arrowIcon;

        /* fuck layout */
        private final View dividerView, dividerLine, fillDivider;

        public DeptViewHolder(View itemView) {
            super(itemView);
            cbSelect = (CheckBox) itemView.findViewById(R.id.cb_select);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            numView = (TextView) itemView.findViewById(R.id.tv_num);
            arrowIcon = (ImageView) itemView.findViewById(R.id.iv_to);

            dividerView = itemView.findViewById(R.id.fuck_divider);
            dividerLine = itemView.findViewById(R.id.v_divide);
            fillDivider = itemView.findViewById(R.id.fuck_fill_divider);
        }
    }

    /**
     * Caches the employee row's views by id once per holder; binding null-checks adminIcon, and
     * cbSelectDisable in the branch without checkboxes.
     */
    public static class EmployeeViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox cbSelect;
        private final CheckBox cbSelectDisable;
        private final TextView nameView;
        private final TextView valueView;
        private final TextView descView;
        private final ImageView avatarView;
        private final ImageView adminIcon;

        /**
         * fuck layout
         */
        private final View dividerView, dividerFooter, fillDivider;
        private final RelativeLayout dividerLayout;

        public EmployeeViewHolder(View itemView) {
            super(itemView);
            cbSelect = (CheckBox) itemView.findViewById(R.id.cb_select);
            cbSelectDisable = (CheckBox) itemView.findViewById(R.id.cb_select_disable);
            dividerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_sift_fuuuck_divider);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            valueView = (TextView) itemView.findViewById(R.id.tv_item_value);

            avatarView = (ImageView) itemView.findViewById(R.id.iv_headicon);
            dividerView = itemView.findViewById(R.id.v_divide);
            dividerFooter = itemView.findViewById(R.id.fuck_divider);
            fillDivider = itemView.findViewById(R.id.fuck_fill_divider);
            adminIcon = (ImageView) itemView.findViewById(R.id.tv_gaoguan);
        }
    }

}
