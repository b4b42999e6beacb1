/*
 * Supplies SelectCustomerListViewHolder rows for the customer search list built over the given
 * list. createHolder delegates to newItemHolder, so a subclass can override that one method to
 * supply a different holder.
 */
package com.talnodex.visit.visitroute.selectcustomer.search.list;

import android.content.Context;

import com.talnodex.debugsetting.base.BeanListAdapter;
import com.talnodex.debugsetting.base.ItemViewHolder;

import java.util.List;

class SelectCustomerListAdapter extends BeanListAdapter {
    @Override
    protected ItemViewHolder createHolder(Context context) {
        return newItemHolder(context);
    }

    SelectCustomerListAdapter(Context context, List list) {
        super(context, list);
    }

    protected SelectCustomerListViewHolder newItemHolder(Context context) {
        return new SelectCustomerListViewHolder(context);
    }

}
