/*
 * Binds rows of a sectioned receiver list. Each row has an optional catalog header, a checkbox and
 * a name. It also shows either a department icon with a member count or an employee avatar with a
 * position. The ItemSource set through setDataSource supplies the items for the header lookup and
 * receives each checkbox change made by a row click. A row shows a header only when it is the
 * first item in the source matching its own symbol.
 */
package com.talnodex.treesift.datapicker;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.lib.glide.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.contract.ItemHolder;
import com.talnodex.treesift.datapicker.contract.ItemSource;
import com.talnodex.treesift.datapicker.contract.PickerFragmentView;
import com.talnodex.treesift.datapicker.contract.TypedAdapterContract;
import com.talnodex.util.ImTools;
import com.talnodex.widget.popMenu.item.MenuItem;

public class ReceiverItemBinder implements TypedAdapterContract<MenuItem> {

    private ItemSource listener;

    @Override
    public void setDataSource(ItemSource value) {
        this.listener = value;
    }

    @Override
    public int getCount() {
        // Returns the row layout resource, not an item count.
        return R.layout.adapter_selected_receivers;
    }

    @Override
    public ItemHolder createHolder(View itemView) {
        ReceiverViewHolder holder = new ReceiverViewHolder();
        holder.itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_press);
        holder.checkBox = (CheckBox) itemView.findViewById(R.id.cb_sift_select);
        holder.nameText = (TextView) itemView.findViewById(R.id.tv_name);
        holder.descText = (TextView) itemView.findViewById(R.id.tv_desc);
        holder.catalogText = (TextView) itemView.findViewById(R.id.catalog);
        holder.topDivider = itemView.findViewById(R.id.top_divider);
        holder.headImage = (ImageView) itemView.findViewById(R.id.contact_head_img);
        return holder;
    }

    @Override
    public void bindHolder(final PickerFragmentView pickerView, ItemHolder h, final int position, final MenuItem item) {

        ReceiverViewHolder holder = (ReceiverViewHolder) h;

        // Clears any listener left on a recycled checkbox, so the setChecked below notifies
        // nothing.
        holder.checkBox.setOnCheckedChangeListener(null);

        // the first item of a section shows the catalog header
        if (position == getItemViewType(getItemId(item))) {
            holder.catalogText.setVisibility(View.VISIBLE);
            holder.catalogText.setText(item.getLabel());
            holder.topDivider.setVisibility(View.GONE);
        } else {
            holder.catalogText.setVisibility(View.GONE);
            holder.topDivider.setVisibility(View.VISIBLE);
        }

        holder.checkBox.setChecked(item.isHasChecked());
        holder.nameText.setText(item.getName());
        // Reset to visible because a recycled row may have hidden it in the employee branch.
        holder.descText.setVisibility(View.VISIBLE);

        if (item.isHasChild()) {
            // Department rows show their child count followed by the ren string resource.
            holder.descText.setText(item.getChildCount() + StringResources.getString(R.string.ren));
            holder.headImage.setImageResource(R.drawable.dept_icon);

        } else {
            Employee user = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, item.getCode());

            // When no employee matches, user is null. The item code then goes to the loader and
            // picks the placeholder avatar, and the description is hidden.
            ImageLoader.with(SOSApplication.getAppContext())
                    .load(user == null ? item.getCode() : user.getImage())
                    .placeholder(ImTools.getAvatarIcon(user != null ? user.getCode() : item.getCode()))
                    .circleCrop().dontAnimate().into(holder.headImage);

            if (user == null) {
                holder.descText.setVisibility(View.GONE);
            } else {
                String post = user.getPosition();
                if (TextUtils.isEmpty(post)) {
                    holder.descText.setVisibility(View.GONE);
                } else {
                    holder.descText.setText(post);
                }
            }
        }
        holder.itemLayout.setTag(holder);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ReceiverViewHolder holder = (ReceiverViewHolder) view.getTag();
                if (holder != null) {
                    // Toggles freely when there is no picker view or when it reports a selection.
                    // Otherwise the row whose code equals the current UserInfo employee code is
                    // not toggled. Rows with a null code still toggle.
                    if (pickerView == null || pickerView.hasSelection()) {
                        holder.checkBox.toggle();
                    } else {
                        if (item.getCode() == null || !item.getCode().equals(UserInfo.getUserInfo().getEmpCode())) {
                            holder.checkBox.toggle();
                        }
                    }
                    if (listener != null) {
                        // the reported state is the checkbox state after any toggle
                        listener.setItemSelected(item, position, holder.checkBox.isChecked());
                    }
                }
            }
        });
    }

    /**
     * This int is what getItemViewType compares, both against symbols and against label initials.
     */
    public int getItemId(MenuItem item) {
        return item.getSymbol();
    }

    // position of the first item whose symbol or label initial matches, -1 if none
    @Override
    public int getItemViewType(int lookup) {

        int viewPosition = -1;

        // listener must be set, and every label scanned before a match must be non-empty, since
        // charAt(0) reads its first character. The scan is linear, so each bind may walk up to
        // getCount items.
        for (int i = 0; i < listener.getCount(); i++) {
            MenuItem current = listener.getItem2(i);
            if (current.getSymbol() == lookup ||
                    lookup == current.getLabel().charAt(0)) {
                return i;
            }
        }

        return viewPosition;
    }

    public final static class ReceiverViewHolder implements ItemHolder {

        public RelativeLayout itemLayout;
        public CheckBox checkBox;
        public TextView nameText;
        public TextView descText;
        public TextView catalogText;
        public View topDivider;
        public ImageView headImage;
    }

}
