/*
 * Binds department and employee rows of a picker list into RecyclerView holders, reading items,
 * display flags and the item count from an ItemViewCallback and a placeholder flag from a
 * PickerFragmentView. getHeaderType picks type 1 for items with children and 2 otherwise.
 * getSectionType and createHolder map type 1 to the department layout and holder, and any other
 * type to the employee ones; bindHolder then fills the matching holder. setOptions must run before
 * binding, since options is dereferenced without a null check, while settings may stay unset.
 * Checkbox and row clicks go back to the callback through onItemSwipe and onItemClick.
 */
package com.talnodex.treesift.datapicker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.contract.ItemViewCallback;
import com.talnodex.treesift.datapicker.contract.PickerFragmentView;
import com.talnodex.treesift.datapicker.contract.SectionAdapter;
import com.talnodex.util.ImTools;
import com.talnodex.widget.popMenu.item.MenuItem;

public class PickerAdapter implements SectionAdapter {
    /**
     * Supplies items, context, count and display flags, and receives checkbox and row events; it
     * must be set before any bind or item lookup.
     */
    private ItemViewCallback options;
    /**
     * Optional; when set and its placeholder is "1", departments without sub-departments lose
     * their arrow and their click handling.
     */
    private PickerFragmentView settings;

    public void setOptions(ItemViewCallback options) {
        this.options = options;
    }

    public void setSettings(PickerFragmentView settings) {
        this.settings = settings;
    }

    /**
     * Caches the employee row views once per inflated row so binding does no view lookups;
     * disabledSelectBox and adminIcon are null-checked in parts of bindHolder.
     */
    protected static class EmplViewHolder extends RecyclerView.ViewHolder {

        private final CheckBox selectBox;
        private final CheckBox disabledSelectBox;
        private final RelativeLayout dividerLayout;
        private final View dividerView;
        private final TextView nameView;
        private final TextView descView;
        private final LinearLayout valueContainer;

        private final ImageView headIcon;

        private final View bottomDivider;
        private final View fillDivider;

        private final ImageView adminIcon;

        public EmplViewHolder(View itemView) {
            super(itemView);

            selectBox = (CheckBox) itemView.findViewById(R.id.cb_select);
            disabledSelectBox = (CheckBox) itemView.findViewById(R.id.cb_select_disable);
            dividerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_sift_fuuuck_divider);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            valueContainer = (LinearLayout) itemView.findViewById(R.id.ll_item_value);
            headIcon = (ImageView) itemView.findViewById(R.id.iv_headicon);

            dividerView = itemView.findViewById(R.id.v_divide);

            bottomDivider = itemView.findViewById(R.id.fuck_divider);
            fillDivider = itemView.findViewById(R.id.fuck_fill_divider);

            adminIcon = (ImageView) itemView.findViewById(R.id.tv_gaoguan);
        }
    }

    /**
     * Caches the department row views; divider and fillDivider are toggled as a pair so exactly
     * one bottom line shows.
     */
    protected static class DeptViewHolder extends RecyclerView.ViewHolder {

        private final CheckBox selectBox;
        private final TextView nameView;
        private final TextView numView;
        private final ImageView arrowIcon;
        private final View divider;

        private final View divideView;

        private final View fillDivider;

        public DeptViewHolder(View itemView) {
            super(itemView);

            selectBox = (CheckBox) itemView.findViewById(R.id.cb_select);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            numView = (TextView) itemView.findViewById(R.id.tv_num);
            arrowIcon = (ImageView) itemView.findViewById(R.id.iv_to);
            divider = itemView.findViewById(R.id.fuck_divider);
            divideView = itemView.findViewById(R.id.v_divide);
            fillDivider = itemView.findViewById(R.id.fuck_fill_divider);
        }
    }

    @Override
    public RecyclerView.ViewHolder createHolder(View itemView, int viewType, ViewGroup parent) {
        // Only type 1 gets the department holder; any other value gets an employee holder, though
        // bindHolder fills rows only for types 1 and 2.
        if (viewType == 1) {
            return new DeptViewHolder(itemView);
        } else {
            return new EmplViewHolder(itemView);
        }
    }

    @Override
    public int getSectionType(int viewType) {
        if (viewType == 1) {
            return R.layout.sift_dept_item_base;
        } else {
            return R.layout.sift_empl_item_fordatapicker;
        }
    }

    @Override
    public void bindHolder(final RecyclerView.ViewHolder holder, final int position, int viewType) {
        // The item and the bind-time position are captured by the click listeners below; rebinding
        // a recycled holder sets new listeners over the old ones.
        final MenuItem item = getItem(position);
        if (viewType == 1) {
            final DeptViewHolder deptHolder = (DeptViewHolder) holder;
            deptHolder.nameView.setText(item.getName());
            // The department checkbox shows only when both flags hold; activated while unchecked
            // marks a partially checked item (isHasCheckedPart), otherwise the checked state
            // mirrors isHasChecked.
            if (options.isHeaderEnabled() && options.isDraggable()) {
                deptHolder.divideView.setVisibility(View.GONE);
                if (item.isHasCheckedPart()) {
                    deptHolder.selectBox.setChecked(false);
                    deptHolder.selectBox.setActivated(true);
                } else {
                    deptHolder.selectBox.setActivated(false);
                    deptHolder.selectBox.setChecked(item.isHasChecked());
                }
                deptHolder.selectBox.setVisibility(View.VISIBLE);

                deptHolder.selectBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing activated first leaves a plain checked or unchecked box after
                        // the toggle; the new state goes to the callback, or straight into the
                        // item when no callback is set.
                        deptHolder.selectBox.setActivated(false);
                        if (options != null) {
                            options.onItemSwipe(deptHolder.itemView, position, item, deptHolder.selectBox.isChecked());
                        } else {
                            item.setHasChecked(deptHolder.selectBox.isChecked());
                        }
                    }
                });
            } else {
                deptHolder.divideView.setVisibility(View.VISIBLE);
                deptHolder.selectBox.setVisibility(View.GONE);
            }
            // Worked example: with 3 direct child departments and 5 selected children the label
            // reads "3/5" when the header flag is on, and just "5" when it is off.
            if (options.isSelectable()) {
                String numText;
                if (options.isHeaderEnabled()) {
                    numText = item.getDirectChildDeptCount() + "/" + item.getSelectedChildCount();
                } else {
                    numText = String.valueOf(item.getSelectedChildCount());
                }

                deptHolder.numView.setText(numText);
                deptHolder.numView.setVisibility(View.VISIBLE);
            } else {
                deptHolder.numView.setVisibility(View.GONE);
            }
            // Same test as the click handling below: placeholder "1" with zero sub-departments
            // means the row cannot be opened further, so the arrow is hidden.
            if (settings != null && "1".equals(settings.getPlaceholder()) && item.getSubDeptCount() == 0) {
                deptHolder.arrowIcon.setVisibility(View.GONE);
            } else {
                deptHolder.arrowIcon.setVisibility(View.VISIBLE);
            }
            // 最后一项，或员工前的最后一个部门，使用通栏分割线
            if (position == getItemCount() - 1 ||
                    (position < getItemCount() - 1 && item.isHasChild() && !getItem(position + 1).isHasChild())) {
                // Example: for items [dept, dept, employee], position 1 is a department followed
                // by an employee and takes the full-width line, while position 0 keeps the short
                // one; the length check keeps getItem(position + 1) inside the list.
                deptHolder.divider.setVisibility(View.GONE);
                deptHolder.fillDivider.setVisibility(View.VISIBLE);
            } else {
                deptHolder.divider.setVisibility(View.VISIBLE);
                deptHolder.fillDivider.setVisibility(View.GONE);
            }

            // 部门下面只有员工时不再响应点击事件
            if (settings != null && "1".equals(settings.getPlaceholder()) && item.getSubDeptCount() == 0) {
                // Removing the listener makes the row inert; otherwise a click reaches onItemClick
                // only when options is non-null.
                holder.itemView.setOnClickListener(null);
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (options != null) {
                            options.onItemClick(holder.itemView, position, item);
                        }
                    }
                });
            }
        } else if (viewType == 2) {
            final EmplViewHolder emplHolder = (EmplViewHolder) holder;
            emplHolder.nameView.setText(item.getName());

            // The item code is used as a user code; the employee may be null, in which case the
            // item code stands in for uid and login id below, and the title and executive mark
            // stay hidden.
            Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, item.getCode());

            // The avatar URL comes from the employee uid and the placeholder icon from the login
            // id.
            if (options.isExpandable()) {
                String uid = (employee == null) ? item.getCode() : employee.getUid();
                GlideHelper.with(getContext()).load(ApiUrls.getAvatarUrl(uid)).asAvatar().withDefaults()
                        .placeholder(ImTools.getAvatarIcon((employee == null) ? item.getCode() : employee.getLoginId()))
                        .into(emplHolder.headIcon);
                emplHolder.headIcon.setVisibility(View.VISIBLE);
            } else {
                emplHolder.headIcon.setVisibility(View.GONE);
            }

            // The title line shows only when the footer flag is on, the employee is found and its
            // title is non-empty.
            if (!options.isFooterVisible()) {
                emplHolder.descView.setVisibility(View.GONE);
            } else {
                if (employee == null) {
                    emplHolder.descView.setVisibility(View.GONE);
                } else {
                    String title = employee.getTitle();
                    if (TextUtils.isEmpty(title)) {
                        emplHolder.descView.setVisibility(View.GONE);
                    } else {
                        emplHolder.descView.setVisibility(View.VISIBLE);
                        emplHolder.descView.setText(title);
                    }
                }
            }

            boolean isSelectVisible = options.isHeaderEnabled();
            if (isSelectVisible) {
                emplHolder.dividerView.setVisibility(View.GONE);
                boolean currentBool;
                // currentBool tells whether the signed-in user, looked up by the emp code in
                // UserInfo, is an executive.
                Employee currentEmployee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, UserInfo.getUserInfo().getEmpCode());
                if (currentEmployee != null) {
                    currentBool = currentEmployee.isExecutive();
                } else {
                    currentBool = false;
                }
                // The disabled box replaces the live one in just one case: removable is on, the
                // signed-in user is not an executive and this row's employee is; for example, a
                // non-executive user viewing an executive sees the greyed box, and no click
                // listener is set in that branch.
                if (!options.isRemovable() || currentBool || employee == null || !employee.isExecutive()) {
                    // INVISIBLE keeps the hidden box's space in the layout, unlike GONE.
                    emplHolder.disabledSelectBox.setVisibility(View.INVISIBLE);
                    if (item.isHasCheckedPart()) {
                        emplHolder.selectBox.setChecked(false);
                        emplHolder.selectBox.setActivated(true);
                    } else {
                        emplHolder.selectBox.setActivated(false);
                        emplHolder.selectBox.setChecked(item.isHasChecked());
                    }

                    emplHolder.selectBox.setVisibility(View.VISIBLE);
                    emplHolder.selectBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same toggle handling as the department checkbox: clear the partial
                            // mark, then report the new state or store it in the item.
                            emplHolder.selectBox.setActivated(false);
                            if (options != null) {
                                options.onItemSwipe(emplHolder.itemView, position, item, emplHolder.selectBox.isChecked());
                            } else {
                                item.setHasChecked(emplHolder.selectBox.isChecked());
                            }
                        }
                    });
                } else {
                    emplHolder.selectBox.setVisibility(View.INVISIBLE);
                    emplHolder.selectBox.setChecked(false);
                    emplHolder.selectBox.setActivated(false);
                    emplHolder.disabledSelectBox.setVisibility(View.VISIBLE);
                }
            } else {
                emplHolder.dividerView.setVisibility(View.VISIBLE);
                emplHolder.selectBox.setVisibility(View.GONE);
                if (emplHolder.disabledSelectBox != null) {
                    emplHolder.disabledSelectBox.setVisibility(View.GONE);
                }
            }

            boolean isSortable = options.isSortable();
            // Tags show only when sortable and valueRightOfName is non-empty; the container is
            // emptied first because holders are recycled and earlier tags would otherwise stay.
            if (isSortable && !TextUtils.isEmpty(item.getValueRightOfName())) {
                emplHolder.valueContainer.removeAllViews();
                // Split on commas with empty pieces skipped: "A,,B" gives two tags, A and B.
                String[] arr = item.getValueRightOfName().split(",");
                for (String splite : arr) {
                    if (!TextUtils.isEmpty(splite)) {
                        TextView valueView = createValueView(getContext());
                        valueView.setText(splite);

                        // The first matching rule wins: containing the manager tag, equal to the
                        // subordinate label, or containing the person-in-charge label; anything
                        // else keeps the default background set in createValueView.
                        if (splite.contains(MenuItem.getManagerTag())) {
                            valueView.setTextColor(getContext().getResources().getColor(
                                    R.color.name_right_value_warden));
                            valueView.setBackgroundResource(R.drawable.bg_ver_item_value_warden);
                        } else if (MenuItem.getSubordinateLabel().equals(splite)) {
                            valueView.setTextColor(getContext().getResources().getColor(
                                    R.color.name_right_value_sub));
                            valueView.setBackgroundResource(R.drawable.bg_ver_item_value_sub);
                        } else if (splite.contains(MenuItem.getPersonInChargeLabel())) {
                            valueView.setTextColor(getContext().getResources().getColor(
                                    R.color.name_right_value_owner));
                            valueView.setBackgroundResource(R.drawable.bg_ver_item_value_owner);
                        }
                        emplHolder.valueContainer.addView(valueView);
                    }
                }
                emplHolder.valueContainer.setVisibility(View.VISIBLE);
            } else {
                emplHolder.valueContainer.removeAllViews();
                emplHolder.valueContainer.clearAnimation();
                emplHolder.valueContainer.setVisibility(View.GONE);
            }

            // 紧跟在部门之后的员工显示分隔
            if (position > 0 && getItem(position - 1).isHasChild()) {
                // position > 0 keeps getItem(position - 1) in range, so the first row never shows
                // this separator.
                emplHolder.dividerLayout.setVisibility(View.VISIBLE);
            } else {
                emplHolder.dividerLayout.setVisibility(View.GONE);
            }

            // 最后一项使用通栏分割线
            if (position == getItemCount() - 1) {
                emplHolder.bottomDivider.setVisibility(View.GONE);
                emplHolder.fillDivider.setVisibility(View.VISIBLE);
            } else {
                emplHolder.bottomDivider.setVisibility(View.VISIBLE);
                emplHolder.fillDivider.setVisibility(View.GONE);
            }

            // 高管
            if (emplHolder.adminIcon != null) {
                // Uses the same removable and executive test as the disabled checkbox, but ignores
                // whether the signed-in user is an executive.
                if (options.isRemovable() && employee != null && employee.isExecutive()) {
                    emplHolder.adminIcon.setVisibility(View.VISIBLE);
                } else {
                    emplHolder.adminIcon.setVisibility(View.GONE);
                }
            }

            // Employee rows always get a fresh listener; without options a click does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (options != null) {
                        options.onItemClick(holder.itemView, position, item);
                    }
                }
            });
        }
    }

    private Context getContext() {
        // Context and item count both come from the callback, so these throw a
        // NullPointerException if options was never set.
        return options.getContext();
    }

    private int getItemCount() {
        // The list length used for the divider decisions is whatever getSpanCount returns.
        return options.getSpanCount();
    }

    @Override
    public int getHeaderType(int position) {
        // Any item with children is drawn as a department (type 1); everything else is an employee
        // row (type 2).
        return getItem(position).isHasChild() ? 1 : 2;
    }

    public MenuItem getItem(int position) {
        return options.getItemAt(position);
    }

    private TextView createValueView(Context context) {
        TextView valueView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 5 dp left margin is converted with the screen density, e.g. 10 px at density 2.0.
        params.setMargins((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics()), 0, 0, 0);
        valueView.setLayoutParams(params);
        // Converting 10 from pixels to pixels returns 10 unchanged, and setTextSize(float) reads
        // it as scaled pixels, so tags use 10 sp text.
        valueView.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 10,
                context.getResources().getDisplayMetrics()));
        valueView.setIncludeFontPadding(false);
        valueView.setSingleLine(true);
        valueView.setBackgroundResource(R.drawable.bg_ver_item_value);
        valueView.setVisibility(View.VISIBLE);
        return valueView;
    }
}
