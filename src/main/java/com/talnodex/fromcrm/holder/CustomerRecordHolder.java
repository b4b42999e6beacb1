/*
 * Holds the name TextView of a customer record row, looked up once when the row is built, so
 * setName can update it without another findViewById.
 */
package com.talnodex.fromcrm.holder;

import android.view.View;
import android.widget.TextView;

import com.talnodex.mgm.R;

/**
 * Purpose: View holder for a customer record list item
 */

public class CustomerRecordHolder {
    public static final int layoutRes = R.layout.listview_item_customer_record;
    private TextView nameView;

    public CustomerRecordHolder(View convertView) {
        nameView = (TextView) convertView.findViewById(R.id.tv_Name);
    }

    public void setName(String name) {
        nameView.setText(name);
    }
}
