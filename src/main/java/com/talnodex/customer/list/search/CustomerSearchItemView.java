/*
 * Row view for one CustomerRecord. It inflates listview_item_customer_record and keeps the name
 * TextView. On bind it shows the text that DensityUtils.highlight builds from the name, the
 * current keyword and the common_red color.
 */
package com.talnodex.customer.list.search;

import android.content.Context;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.customer.data.entity.CustomerRecord;
import com.talnodex.debugsetting.base.ItemViewHolder;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtils;

class CustomerSearchItemView extends ItemViewHolder<CustomerRecord> {

    private String keyword;

    private TextView nameText;

    CustomerSearchItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview_item_customer_record;
    }

    @Override
    public void initViews() {
        nameText = (TextView) findView(R.id.tv_Name);
    }

    @Override
    public void bind(CustomerRecord customerRecord, int num, int position) {
        // keyword stays null until setKeyword is called. The adapter's subclass calls setKeyword
        // before every bind.
        nameText.setText(DensityUtils.highlight(customerRecord.getName(), keyword, StringResources.getColor(R.color.common_red)));
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }
}
