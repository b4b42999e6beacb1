/*
 * Lists one level of an organisation tree under a fixed select-all row: position 0 is that row,
 * and each later position maps to data index position minus one. Items with children share the
 * select-all row's layout and can be tapped to open, while leaf items use an employee layout with
 * an avatar and job title looked up through ContactManager. Each checkbox reports through
 * HeaderCheckListener or ItemCheckListener when one is set, and otherwise writes the tick into the
 * items itself. The select-all box is recomputed from the items on every bind, so it follows
 * whatever ticks they hold.
 */
package com.talnodex.widget.popMenu;

import android.content.Context;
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
import com.talnodex.StringResources;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;
import com.talnodex.widget.recyclerView.CheckChangeListener;

import java.util.List;

public class SiftItemAdapter extends BaseRecyclerAdapter<MenuItem> {
    /**
     * View-type codes: 0 for the select-all row and for items with children, 1 for leaf items;
     * getItemType picks one, and getItemLayout and createViewHolder map it to a layout and holder.
     */
    private final int typeHeader = 0;
    private final int typeItem = 1;
    /**
     * When either is null, checkbox changes are written into the items directly in bindViewHolder.
     */
    private HeaderCheckListener headerCheckListener;
    private ItemCheckListener itemCheckListener;

    public SiftItemAdapter(Context context, List<MenuItem> datas) {
        super(context, datas);
    }

    @Override
    public int getItemLayout(int type) {
        return type == typeHeader ? R.layout.sift_dept_item : R.layout.sift_empl_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int type, ViewGroup parent) {
        return type == typeHeader ? new HeaderViewHolder(itemView) : new EmployeeViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder viewHolder, int position, int type) {
        // A HeaderViewHolder is either the select-all row or a parent item; comparing the position
        // with getHeaderCount tells them apart.
        if (viewHolder instanceof HeaderViewHolder) {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) viewHolder;
            if (position < getHeaderCount()) {
                // header holder
                headerHolder.nameText.setText(StringResources.getString(R.string.quanxuan));
                List<MenuItem> datalist = getDataList();
                if (datalist != null && datalist.size() > 0) {
                    // Starts true and is ANDed with each item's flag, so one unticked item leaves
                    // the select-all box clear.
                    boolean allSelected = true;
                    for (MenuItem item : datalist) {
                        allSelected &= item.isHasChecked();
                    }

                    headerHolder.checkBox.setActivated(false);
                    headerHolder.checkBox.setChecked(allSelected);
                    headerHolder.divider.setVisibility(View.VISIBLE);
                } else {
                    headerHolder.checkBox.setActivated(false);
                    headerHolder.checkBox.setChecked(false);
                    headerHolder.divider.setVisibility(View.GONE);
                }

                headerHolder.arrowImage.setVisibility(View.GONE);
                // The select-all row opens nothing; clearing the listener stops a click handler
                // left from a recycled parent row from firing.
                viewHolder.itemView.setOnClickListener(null);
                headerHolder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this) {
                    @Override
                    public void onCheckChanged(CompoundButton buttonView, boolean isChecked) {
                        // With no header-check listener, the tick is written straight into every
                        // item.
                        headerHolder.checkBox.setActivated(false);

                        if (headerCheckListener != null) {
                            headerCheckListener.onCheckedChanged(viewHolder.itemView, isChecked);
                        } else {
                            for (MenuItem item : getDataList()) {
                                item.setHasChecked(isChecked);
                            }
                            // Redraws all rows, including this one, so every item row and the
                            // select-all box show the new state.
                            notifyDataSetChanged();
                        }
                    }
                });
            } else {
                // Parent item rows: data index is the position less the header, so position 3
                // reads item 2.
                final int index = position - getHeaderCount();
                final MenuItem item = getDataList().get(index);
                headerHolder.nameText.setText(item.getName());
                // A partly checked item shows an unticked but activated box; otherwise activated
                // is cleared and the tick follows the item.
                if (item.isHasCheckedPart()) {
                    headerHolder.checkBox.setChecked(false);
                    headerHolder.checkBox.setActivated(true);
                } else {
                    headerHolder.checkBox.setActivated(false);
                    headerHolder.checkBox.setChecked(item.isHasChecked());
                }

                // no divider after the last item or between a parent node and a following leaf node
                if (index != getDataCount() - 1 && (index >= getDataCount() - 1 || !item.isHasChild()
                        || getDataList().get(index + 1).isHasChild())) {
                    // Reached when this is not the last item and the next one is also a parent,
                    // since items on this layout always carry the child flag; items [deptA, deptB,
                    // person] show a divider under deptA but not under deptB.
                    headerHolder.divider.setVisibility(View.VISIBLE);
                } else {
                    headerHolder.divider.setVisibility(View.GONE);
                }

                // Only parent rows get a click listener here, and it passes the data index
                // captured at bind time rather than the adapter position.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(viewHolder.itemView, index, item);
                        }
                    }
                });

                headerHolder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this) {
                    @Override
                    public void onCheckChanged(CompoundButton buttonView, boolean isChecked) {
                        // Clearing activated drops the partial mark once the user taps the box.
                        headerHolder.checkBox.setActivated(false);

                        if (itemCheckListener != null) {
                            itemCheckListener.onItemCheckChanged(viewHolder.itemView, index, item, isChecked);
                        } else {
                            item.setHasChecked(isChecked);
                        }
                    }
                });
            }
        } else if (viewHolder instanceof EmployeeViewHolder) {
            final EmployeeViewHolder employeeHolder = (EmployeeViewHolder) viewHolder;

            // Leaf rows use the same header offset as parent rows.
            final int index = position - getHeaderCount();
            final MenuItem item = getDataList().get(index);
            employeeHolder.nameText.setText(item.getName());
            // The item's code is looked up as a user code; when no employee is found, the code
            // itself goes into the avatar URL and the placeholder icon is chosen with a null
            // account.
            Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, item.getCode());
            String loadUrl = employee == null ? item.getCode() : employee.getUid();
            GlideHelper.with(context).load(ApiUrls.getAvatarUrl(loadUrl))
                    .circleCrop()
                    .placeholder(ImTools.getAvatarIcon(employee == null ? null : employee.getImAccount()))
                    .into(employeeHolder.avatarImage);

            // The job-title line shows only for a found employee with a non-empty position.
            if (employee == null) {
                employeeHolder.descText.setVisibility(View.GONE);
            } else {
                String jobTitle = employee.getPosition();
                if (TextUtils.isEmpty(jobTitle)) {
                    employeeHolder.descText.setVisibility(View.GONE);
                } else {
                    employeeHolder.descText.setText(jobTitle);
                    employeeHolder.descText.setVisibility(View.VISIBLE);
                }
            }

            // Same partial rule as parent rows: unticked but activated, with activated cleared
            // otherwise so a recycled row does not keep it.
            if (item.isHasCheckedPart()) {
                employeeHolder.checkBox.setChecked(false);
                employeeHolder.checkBox.setActivated(true);
            } else {
                employeeHolder.checkBox.setActivated(false);
                employeeHolder.checkBox.setChecked(item.isHasChecked());
            }

            // The top divider marks the first leaf after a parent item, and the bottom divider
            // hides on the last item; items [dept, p1, p2] show the top line on p1 and hide the
            // bottom line on p2.
            if (index > 0 && getDataList().get(index - 1).isHasChild()) {
                employeeHolder.divider.setVisibility(View.VISIBLE);
            } else {
                employeeHolder.divider.setVisibility(View.GONE);
            }

            if (index == getDataCount() - 1) {
                employeeHolder.bottomDivider.setVisibility(View.GONE);
            } else {
                employeeHolder.bottomDivider.setVisibility(View.VISIBLE);
            }

            // Leaf rows get no click listener here; only their checkbox reports, with the
            // bind-time data index.
            employeeHolder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this) {
                @Override
                public void onCheckChanged(CompoundButton buttonView, boolean isChecked) {
                    employeeHolder.checkBox.setActivated(false);

                    if (itemCheckListener != null) {
                        itemCheckListener.onItemCheckChanged(viewHolder.itemView, index, item, isChecked);
                    } else {
                        item.setHasChecked(isChecked);
                    }
                }
            });
        }
    }

    /**
     * One fixed header row; every data index is the adapter position minus this value.
     */
    public int getHeaderCount() {
        return 1;
    }


    @Override
    public int getItemType(int position) {
        // Position 0 is always the select-all row, and later positions are typed by their item;
        // data [dept, person] gives types 0, 0, 1 for positions 0, 1, 2.
        return position == 0 || getDataList().get(position - getHeaderCount()).isHasChild() ? typeHeader : typeItem;
    }

    /**
     * Holder for the select-all row and for parent items; arrowImage is changed only when binding
     * the select-all row, which hides it.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;
        private final TextView nameText;
        private final ImageView arrowImage;
        private final View divider;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            checkBox = (CheckBox) itemView.findViewById(R.id.cb_select);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            arrowImage = (ImageView) itemView.findViewById(R.id.iv_to);
            divider = itemView.findViewById(R.id.fuck_divider);
        }
    }

    /**
     * Holder for leaf items, adding an avatar, a job-title line and a bottom divider to the name
     * and checkbox.
     */
    public static class EmployeeViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout divider;
        private final RelativeLayout itemRoot;
        private final TextView nameText;
        private final TextView descText;
        private final CheckBox checkBox;
        private final ImageView avatarImage;
        private final View bottomDivider;

        public EmployeeViewHolder(View itemView) {
            super(itemView);

            divider = (RelativeLayout) itemView.findViewById(R.id.rl_sift_fuuuck_divider);
            itemRoot = (RelativeLayout) itemView.findViewById(R.id.rl_sift_org_item);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_select);
            avatarImage = (ImageView) itemView.findViewById(R.id.iv_headicon);
            bottomDivider = itemView.findViewById(R.id.fuck_divider);
        }
    }

    /**
     * Receives select-all changes; when set, it replaces writing the tick into every item and the
     * full redraw.
     */
    public interface HeaderCheckListener {
        void onCheckedChanged(View buttonView, boolean isChecked);
    }

    /**
     * Receives one row's checkbox change with its data index, not the adapter position; when set,
     * the item is left unchanged here.
     */
    public interface ItemCheckListener {
        void onItemCheckChanged(View buttonView, int position, MenuItem item, boolean isChecked);
    }
}
