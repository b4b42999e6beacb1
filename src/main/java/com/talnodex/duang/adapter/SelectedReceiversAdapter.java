package com.talnodex.duang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.adapter.BaseListAdapter;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

/**
 * Lists receivers as MenuItem rows in a ListView, grouped into sections by each item's symbol. The
 * first row of each section shows a catalog header with its label. Department rows show a
 * department icon and member count, while person rows show a contact avatar and job title. A tap
 * on a row toggles its checkbox and reports the new state to OnReceiverToggleListener.
 * bindReceiverHolder then hands the holder to an optional ReceiverHolderBinder as the final step
 * of each bind.
 */
public class SelectedReceiversAdapter extends BaseListAdapter<MenuItem> {

    /**
     * This listener is called from the row tap handler with the item, its position and the
     * checkbox state after the toggle.
     */
    private OnReceiverToggleListener toggleListener;
    private ReceiverHolderBinder itemBinder;

    public SelectedReceiversAdapter(Context context, List<MenuItem> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final MenuItem item = getItem(position);
        final SelectedReceiverHolder holder;
        // A holder is built and stored as the view's tag only when a new row is inflated. Recycled
        // rows get it back from the tag, so every field below must be rebound on every call.
        if (convertView == null) {
            holder = new SelectedReceiverHolder();
            // The row is inflated with a null parent, so it is not attached to the list at this
            // point.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_selected_receivers, null);
            holder.pressLayout = (RelativeLayout) convertView.findViewById(R.id.rl_press);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_sift_select);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.descText = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.catalogText = (TextView) convertView.findViewById(R.id.catalog);
            holder.topDivider = convertView.findViewById(R.id.top_divider);

            holder.headImage = (ImageView) convertView.findViewById(R.id.contact_head_img);
            holder.phoneIcon = (ImageView) convertView.findViewById(R.id.iv_phone);

            convertView.setTag(holder);
        } else {
            holder = (SelectedReceiverHolder) convertView.getTag();
        }

        //clear checked listener;
        holder.checkBox.setOnCheckedChangeListener(null);

        // get current section
        int section = getSectionForPosition(position);

        // if it is the first position for such section
        if (position == getPositionForSection(section)) {
            // A row shows the header only when it is the first row of its section. For symbols A,
            // A, B, positions 0 and 2 show headers, and the top divider is hidden under each
            // header.
            holder.catalogText.setVisibility(View.VISIBLE);
            holder.catalogText.setText(item.getLabel());
            holder.topDivider.setVisibility(View.GONE);
        } else {
            holder.catalogText.setVisibility(View.GONE);
            holder.topDivider.setVisibility(View.VISIBLE);
        }

        // The checkbox is reset from the model every time because a recycled row may still show
        // the previous item's state.
        holder.checkBox.setChecked(item.isChecked());

        holder.nameText.setText(item.getName());

        // Department rows show the member count with the ren suffix, for example "12" followed by
        // that suffix.
        if (item.isDepartment()) {
            holder.descText.setVisibility(View.VISIBLE);
            holder.descText.setText(item.getMemberCount() + StringResources.getString(R.string.ren));
            holder.headImage.setImageResource(R.drawable.dept_icon);
        } else {
            // The person is looked up by user code. When the lookup fails, the item code itself
            // serves both as the load source and as the placeholder key.
            Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, item.getCode());
            GlideHelper.with(context).load(employee == null ? item.getCode() : employee.getImage())
                    .placeholder(ImTools.getAvatarIcon(employee == null ? item.getCode(): employee.getCode())).asCircle().dontAnimate()
                    .into(holder.headImage);
            // The description line is hidden when the person is unknown or has an empty job title,
            // so only a real title takes space.
            if (employee == null) {
                holder.descText.setVisibility(View.GONE);
            } else {
                String jobTitle = employee.getTitle();
                if (TextUtils.isEmpty(jobTitle)) {
                    holder.descText.setVisibility(View.GONE);
                } else {
                    holder.descText.setVisibility(View.VISIBLE);
                    holder.descText.setText(jobTitle);
                }
            }
        }

        // A new handler is attached on each bind so that it captures the item and position of the
        // current row, not those of the row the view was recycled from.
        holder.pressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The state is read before toggle(), so !checked is the new state: an unchecked
                // box becomes onToggle(item, position, true). The MenuItem itself is not updated
                // here, so the listener receives the new state and must record it.
                boolean checked = holder.checkBox.isChecked();
                holder.checkBox.toggle();
                if (toggleListener != null) {
                    toggleListener.onToggle(item, position, !checked);
                }
            }
        });
        // This runs after all default binding, so a binder can override any visibility or text set
        // above.
        bindReceiverHolder(holder, item, position);
        return convertView;
    }

    /**
     * Subclasses can override this hook. The default version forwards to itemBinder only when one
     * is present.
     */
    protected void bindReceiverHolder(SelectedReceiverHolder holder, MenuItem item, int position) {
        if (itemBinder != null) {
            itemBinder.onBindHolder(holder, position, item);
        }
    }

    /**
     * A section is identified by the integer symbol of the item at the given position.
     */
    public int getSectionForPosition(int position) {
        return getItems().get(position).getSymbol();
    }

    /**
     * This is a linear scan for the first item whose symbol equals the section or whose label
     * starts with that character. For section 'B' (66), it returns the first item with symbol 66
     * or a label beginning with "B", and -1 when none matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            MenuItem sortModel = getItems().get(i);
            if (sortModel.getSymbol() == section || section == sortModel.getLabel().charAt(0)) {
                return i;
            }
        }
        return -1;
    }

    public void setToggleListener(OnReceiverToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    /**
     * Implementations receive the fully bound holder and can adjust its public views for the given
     * row.
     */
    public interface ReceiverHolderBinder {
        void onBindHolder(SelectedReceiverHolder holder, int position, MenuItem item);
    }

    /**
     * The checked argument holds the checkbox state after the toggle.
     */
    public interface OnReceiverToggleListener {
        void onToggle(MenuItem item, int position, boolean checked);
    }

    /**
     * The fields are public so that ReceiverHolderBinder implementations can reach every view in
     * the row.
     */
    public final static class SelectedReceiverHolder {
        public TextView nameText;
        public TextView descText;
        public RelativeLayout pressLayout;

        public CheckBox checkBox;
        public TextView catalogText;
        public View topDivider;
        public ImageView headImage;
        public ImageView phoneIcon;
    }

}
