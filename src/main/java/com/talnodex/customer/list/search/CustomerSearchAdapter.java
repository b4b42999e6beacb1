/*
 * List adapter used by both the history list and the result list, turning CustomerRecord items
 * into CustomerSearchItemView rows. Its keyword field is copied into each row just before the row
 * is bound.
 */
package com.talnodex.customer.list.search;

import android.content.Context;

import com.talnodex.customer.data.entity.CustomerRecord;
import com.talnodex.debugsetting.base.BeanListAdapter;
import com.talnodex.debugsetting.base.ItemViewHolder;

import java.util.List;

/**
 * Each item view reads the adapter's current keyword when it is bound, so setKeyword reaches
 * existing views too.
 */
class CustomerSearchAdapter extends BeanListAdapter {

    private String keyword;

    CustomerSearchAdapter(Context context, List records) {
        super(context, records);
    }

    @Override
    protected ItemViewHolder createHolder(Context context) {
        CustomerSearchItemView itemView = new CustomerSearchItemView(context) {
            @Override
            public void bind(CustomerRecord customerRecord, int num, int position) {
                // The keyword must be set before super.bind, because bind reads it to build the
                // highlighted name.
                setKeyword(CustomerSearchAdapter.this.keyword);
                super.bind(customerRecord, num, position);
            }
        };
        return itemView;
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }
}
