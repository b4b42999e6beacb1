/*
 * Feeds customer rows to a ListView. Each row's layout and view holder are chosen from the
 * customer's view type (0 to 5). Every holder fills the shared name, address, level, visiting and
 * follow-up fields through BaseViewHolder.bind(). Each subclass then changes only the records line
 * after calling super.bind(). A holder is created with its row view and stored on that view under
 * a tag key for its type, so a recycled view gives back the same holder.
 */
package com.talnodex.customer.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.mgm.R;
import com.talnodex.util.ArgChecks;
import com.talnodex.util.CollectionUtils;

import java.util.List;

public class CustomerListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and to resolve drawables inside the holders.
     */
    private final Context context;
    /**
     * The adapter reads this list directly and does not copy it, so changes made by the caller
     * show up on the next getView or getCount.
     */
    private final List<Customer> customers;
    /**
     * Indexed by view type. The order must match the type cases in getView, and the length sets
     * getViewTypeCount.
     */
    private final int[] itemLayouts = new int[]{
            R.layout.customer_list_item_name,
            R.layout.customer_list_item_activity,
            R.layout.customer_list_item_create_time,
            R.layout.customer_list_item_no_following,
            R.layout.customer_list_item_last_viewed,
            R.layout.customer_list_item_nearby_customer
    };

    @Override
    public Object getItem(int position) {
        return getCustomer(position);
    }

    public CustomerListAdapter(Context context, List<Customer> customers) {
        this.context = context;
        this.customers = customers;
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(customers);
    }

    /**
     * Returns null instead of throwing when CollectionUtils.isValidIndex rejects the position, for
     * example position 3 in a two-item list.
     */
    public Customer getCustomer(int position) {
        return CollectionUtils.isValidIndex(customers, position) ? customers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids do not stay stable when the list is
        // reordered.
        return position;
    }

    /**
     * ListView requires a value from 0 to getViewTypeCount() - 1, which is 0 to 5 here.
     * Customer.getViewType must keep to that range because the value also indexes itemLayouts. A
     * position with no customer falls back to type 0.
     */
    @Override
    public int getItemViewType(int position) {
        Customer customer = getCustomer(position);
        return customer != null ? customer.getViewType() : 0;
    }

    @Override
    public int getViewTypeCount() {
        return itemLayouts.length;
    }

    /**
     * Creates the row and its holder the first time, or takes both back from a recycled view. It
     * then binds the customer at the position. If the type matches none of the cases, no holder is
     * found and the row is returned without binding.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder viewHolder = null;
        int type = getItemViewType(position);
        Customer customer = getCustomer(position);

        // ListView passes null when there is no view of this type to recycle. The layout is
        // inflated without a parent, and the holder is stored under the type's own tag id.
        if (convertView == null) {

            switch (type) {

                case 0:
                    viewHolder = new NameViewHolder(context);
                    convertView = View.inflate(context, itemLayouts[type], null);
                    convertView.setTag(R.id.customer_list_tag_name, viewHolder);
                    break;

                case 1:
                    viewHolder = new ActivityViewHolder(context);
                    convertView = View.inflate(context, itemLayouts[type], null);
                    convertView.setTag(R.id.customer_list_tag_activity, viewHolder);
                    break;

                case 2:
                    viewHolder = new CreateTimeViewHolder(context);
                    convertView = View.inflate(context, itemLayouts[type], null);
                    convertView.setTag(R.id.customer_list_tag_create_time, viewHolder);
                    break;

                case 3:
                    viewHolder = new NoFollowingViewHolder(context);
                    convertView = View.inflate(context, itemLayouts[type], null);
                    convertView.setTag(R.id.customer_list_tag_no_following, viewHolder);
                    break;

                case 4:
                    viewHolder = new LastViewedViewHolder(context);
                    convertView = View.inflate(context, itemLayouts[type], null);
                    convertView.setTag(R.id.customer_list_tag_last_viewed, viewHolder);
                    break;

                case 5:
                    viewHolder = new NearbyCustomerViewHolder(context);
                    convertView = View.inflate(context, itemLayouts[type], null);
                    convertView.setTag(R.id.customer_list_tag_nearby_customer, viewHolder);
                    break;
            }

        } else {

            // ListView recycles a view only into a row of the same view type, so the tag key for
            // this type finds the holder stored when the view was created.
            switch (type) {

                case 0:
                    viewHolder = (BaseViewHolder) convertView.getTag(R.id.customer_list_tag_name);
                    break;

                case 1:
                    viewHolder = (BaseViewHolder) convertView.getTag(R.id.customer_list_tag_activity);
                    break;

                case 2:
                    viewHolder = (BaseViewHolder) convertView.getTag(R.id.customer_list_tag_create_time);
                    break;

                case 3:
                    viewHolder = (BaseViewHolder) convertView.getTag(R.id.customer_list_tag_no_following);
                    break;

                case 4:
                    viewHolder = (BaseViewHolder) convertView.getTag(R.id.customer_list_tag_last_viewed);
                    break;

                case 5:
                    viewHolder = (BaseViewHolder) convertView.getTag(R.id.customer_list_tag_nearby_customer);
                    break;
            }

        }

        if (viewHolder != null) {
            // setCustomer and setItemView have to come before bind(), because bind() requires both
            // to be non-null.
            viewHolder.setCustomer(customer).setItemView(convertView).bind();
        }
        return convertView;
    }

    /**
     * Type 0 row: after the base binding, the records line is hidden.
     */
    private static class NameViewHolder extends BaseViewHolder {

        public NameViewHolder(Context context) {
            super(context);
        }

        @Override
        BaseViewHolder bind() {
            super.bind();
            recordsView.setVisibility(View.GONE);
            return this;
        }

    }

    /**
     * Type 1 row: the records line shows the customer's latest dynamic text, next to the time icon
     * set by the base class.
     */
    private static class ActivityViewHolder extends BaseViewHolder {

        public ActivityViewHolder(Context context) {
            super(context);
        }

        @Override
        BaseViewHolder bind() {
            super.bind();
            recordsView.setText(customer.getLatestDynamicText());
            return this;
        }

    }

    /**
     * Type 2 row: the records line shows the create-time text followed by the string resource
     * R.string.chuangjian.
     */
    private static class CreateTimeViewHolder extends BaseViewHolder {
        public CreateTimeViewHolder(Context context) {
            super(context);
        }

        @Override
        BaseViewHolder bind() {
            super.bind();
            String createTimeString = customer.getCreateTimeText() + StringResources.getString(R.string.chuangjian);
            recordsView.setText(createTimeString);
            return this;
        }

    }

    /**
     * Type 3 row: the records line shows the customer's follow-up interval next to the time icon.
     */
    private static class NoFollowingViewHolder extends BaseViewHolder {
        public NoFollowingViewHolder(Context context) {
            super(context);
        }

        @Override
        BaseViewHolder bind() {
            super.bind();
            recordsView.setText(customer.getFollowUpInterval());
            return this;
        }

    }

    /**
     * Type 4 row: the records line is hidden, the same as in the name row.
     */
    private static class LastViewedViewHolder extends BaseViewHolder {

        public LastViewedViewHolder(Context context) {
            super(context);
        }

        @Override
        BaseViewHolder bind() {
            super.bind();
            recordsView.setVisibility(View.GONE);
            return this;
        }

    }

    /**
     * Type 5 row: the base class's time icon is replaced with the distance icon, and the records
     * line shows the distance text.
     */
    private static class NearbyCustomerViewHolder extends BaseViewHolder {
        public NearbyCustomerViewHolder(Context context) {
            super(context);
        }

        @Override
        BaseViewHolder bind() {
            super.bind();
            Drawable time = context.getResources().getDrawable(R.drawable.customer_item_distance);
            if (time != null) {
                // setCompoundDrawables draws a drawable only within the bounds it already has, so
                // the bounds are set to the drawable's minimum size first.
                time.setBounds(0, 0, time.getMinimumWidth(), time.getMinimumHeight());
            }
            recordsView.setCompoundDrawables(time, null, null, null);
            recordsView.setText(customer.getDistanceText());
            return this;
        }

    }

    /**
     * Holds one row view's child views and the customer currently shown in it. One instance stays
     * paired with the view it was stored on.
     */
    private abstract static class BaseViewHolder {
        protected Context context;
        protected TextView addressView;
        protected Customer customer;
        protected View bottomLine;
        protected TextView followView;
        protected TextView nameView;
        protected TextView recordsView;
        protected TextView levelsView;
        protected TextView visitingView;
        protected ImageView topIcon;
        private View itemView;
        /**
         * The child views are looked up with findViewById only on the first bind. This works
         * because the holder's itemView never changes to a different view.
         */
        private boolean bound = false;

        public BaseViewHolder(Context context) {
            this.context = context;
        }

        BaseViewHolder setCustomer(Customer customer) {
            this.customer = customer;
            return this;
        }

        BaseViewHolder setItemView(View itemView) {
            this.itemView = itemView;
            return this;
        }

        /**
         * Fills in every field shared by all row types, then resets the records line to visible
         * with the time icon. Subclasses call this first and then override the records line.
         */
        BaseViewHolder bind() {

            // Both must be set before binding, because the lookups and setters below use them.
            ArgChecks.requireNonNull(itemView);
            ArgChecks.requireNonNull(customer);

            if (!bound) {
                topIcon = ((ImageView) itemView.findViewById(R.id.iv_top));
                nameView = (TextView) itemView.findViewById(R.id.tv_customer_name);
                addressView = (TextView) itemView.findViewById(R.id.tv_customer_address);
                recordsView = (TextView) itemView.findViewById(R.id.tv_customer_records);
                levelsView = (TextView) itemView.findViewById(R.id.tv_levels);
                bottomLine = itemView.findViewById(R.id.bottom_line);
                followView = (TextView) itemView.findViewById(R.id.tv_customer_follo);
                visitingView = (TextView) itemView.findViewById(R.id.tv_visiting);
                bound = true;
            }

            if (customer.isTop()) {
                topIcon.setVisibility(View.VISIBLE);
            } else {
                topIcon.setVisibility(View.GONE);
            }

            nameView.setText(customer.getName());
            Drawable icon;
            // An address type of exactly "1" uses the work location icon. Any other value,
            // including null, uses the handwritten location icon.
            if ("1".equals(customer.getAddressType())) {
                icon = context.getResources().getDrawable(R.drawable.work_icon_location);
            } else {
                icon = context.getResources().getDrawable(R.drawable.loc_icon_handwrite);
            }
            // The bounds must be set here too, because setCompoundDrawables does not size the
            // drawable itself.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            addressView.setCompoundDrawables(icon, null, null, null);
            // A null or empty address shows the "address not filled in" placeholder string
            // instead.
            if (TextUtils.isEmpty(customer.getAddress())) {
                addressView.setText(StringResources.getString(R.string.weitianxiedizhi));
            } else {
                addressView.setText(customer.getAddress());
            }

            levelsView.setText(customer.getLevelName());

            if (customer.isVisiting()) {
                visitingView.setVisibility(View.VISIBLE);
            } else {
                visitingView.setVisibility(View.GONE);
            }

            followView.setText(customer.getFollowupSummary());

            // Made visible again so the records line starts in a known state before a subclass
            // hides it or sets its text.
            recordsView.setVisibility(View.VISIBLE);

            //恢复默认drawableLeft图标
            recordsView.setCompoundDrawables(null, null, null, null);
            // The time icon is the default for the records line, and the nearby row replaces it
            // after this returns.
            Drawable time = context.getResources().getDrawable(R.drawable.customer_item_time);

            if (time != null) {
                time.setBounds(0, 0, time.getMinimumWidth(), time.getMinimumHeight());
            }

            recordsView.setCompoundDrawables(time, null, null, null);

            return this;
        }

    }
}
