/*
 * Binds visit-data summaries into rows of item_custom_visitdata_list, showing the customer name,
 * the formatted submit time and the employee name; convert fills one row's holder from one
 * summary.
 */
package com.talnodex.hqyx.custom.visitdata.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.mgm.R;
import com.talnodex.hqyx.custom.visitdata.entity.VisitDataSummary;
import com.talnodex.util.TimeUtils;

import java.util.List;

public class VisitRecordAdapter extends BaseListAdapter<VisitDataSummary> {

    public VisitRecordAdapter(Context context, List<VisitDataSummary> data) {
        super(context, data, R.layout.item_custom_visitdata_list);
    }

    @Override
    public void convert(ViewHolder holder, VisitDataSummary data) {
        TextView firstText = (TextView) holder.getView(R.id.tv_name);
        TextView secondText = (TextView) holder.getView(R.id.tv_time);
        TextView thirdText = (TextView) holder.getView(R.id.tv_person);

        firstText.setText(data.getCustomerName());
        // The raw submit time goes through TimeUtils.formatTime before display rather than being
        // shown as a number.
        secondText.setText(TimeUtils.formatTime(data.getSubmitTime()));
        thirdText.setText(data.getEmpName());
    }
}
