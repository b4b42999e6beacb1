/*
 * Shows customer-record rows in a list, with the adapter's current keyword highlighted in the
 * common red colour inside each customer name. Holders are inner instances that look the keyword
 * up on the adapter rather than keeping their own copy.
 */
package com.talnodex.hqyx.custom.visitdata.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.debugsetting.base.BeanListAdapter;
import com.talnodex.debugsetting.base.ItemViewHolder;
import com.talnodex.mgm.R;
import com.talnodex.hqyx.custom.visitdata.entity.VisitDataSummary;
import com.talnodex.util.DensityUtils;

import java.util.List;

public class KeywordRecordAdapter extends BeanListAdapter {

    private String keyword;

    public KeywordRecordAdapter(Context context, List data) {
        super(context, data);
    }


    @Override
    protected ItemViewHolder createHolder(Context context) {
        // Binding reads the adapter's current keyword, so a later setKeyword reaches existing
        // holders too.
        return new ItemHolder(context);
    }

    /**
     * Rows bound after this call highlight the new keyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Non-static so that bind can reach the enclosing adapter's keyword; the raw List given to the
     * adapter must hold VisitDataSummary items, since nothing checks this at compile time.
     */
    private class ItemHolder extends ItemViewHolder<VisitDataSummary> {

        private TextView nameView;

        ItemHolder(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.listview_item_customer_record;
        }

        @Override
        public void initViews() {
            // bind uses nameView, so initViews must run before the first bind.
            nameView = (TextView) findView(R.id.tv_Name);
        }

        @Override
        public void bind(VisitDataSummary data, int position, int size) {
            // Highlights the adapter's current keyword.
            nameView.setText(DensityUtils.highlight(data.getCustomerName(), KeywordRecordAdapter.this.keyword, StringResources.getColor(R.color.common_red)));
        }
    }
}
