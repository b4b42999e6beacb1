/*
 * Draws one customer search row: the customer's name and a checkbox image showing whether that
 * customer is selected. initViews finds the two views once per holder, and bind sets them for each
 * CustomerRecord it is given.
 */
package com.talnodex.visit.visitroute.selectcustomer.search.list;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.customer.data.entity.CustomerRecord;
import com.talnodex.debugsetting.base.ItemViewHolder;
import com.talnodex.mgm.R;

class SelectCustomerListViewHolder extends ItemViewHolder<CustomerRecord> {
    SelectCustomerListViewHolder(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview_item_customer_search_visit;
    }

    @Override
    public void initViews() {
        // bind relies on both views being found here; the ids must exist in the row layout.
        nameView = (TextView) findView(R.id.tv_name);
        selectedIcon = (ImageView) findView(R.id.iv_selected_icon);
    }

    @Override
    public void bind(CustomerRecord customer, int position, int groupPosition) {
        // Both branches set an image, so each bind decides the icon completely, whatever the
        // holder showed before.
        nameView.setText(customer.getName());
        if(customer.isSelected()) {
            selectedIcon.setImageResource(R.drawable.checkbox_select);
        } else {
            selectedIcon.setImageResource(R.drawable.checkbox_unselect);
        }
    }

    private TextView nameView;
    private ImageView selectedIcon;
}
