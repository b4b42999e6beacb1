package com.talnodex.customer.list.search;

import android.content.Context;

import com.talnodex.debugsetting.base.BeanListAdapter;
import com.talnodex.debugsetting.base.ItemViewHolder;

import java.util.List;

/**
 * The keyword is copied into each item view when the view is created, so setKeyword only reaches
 * views created afterwards.
 */
class CustomerSearchAdapter extends BeanListAdapter {

    private String keyword;

    CustomerSearchAdapter(Context context, List records) {
        super(context, records);
    }

    @Override
    protected ItemViewHolder createHolder(Context context) {
        CustomerSearchItemView itemView = new CustomerSearchItemView(context);
        itemView.setKeyword(keyword);
        return itemView;
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }
}
