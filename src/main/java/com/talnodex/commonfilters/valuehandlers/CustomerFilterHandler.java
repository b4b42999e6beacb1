/*
 * Reads the selected customers from the "items" extra and stores them twice: in params under
 * "selected_customers" and in the result map at the filter's index. It then labels the view with
 * up to three names. bindView empties both stores and sets the quanbu label. getParams() and
 * getResult() must be non-null for either method.
 */
package com.talnodex.commonfilters.valuehandlers;

import android.content.Intent;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.commonfilters.filter.IntentFilterData;
import com.talnodex.commonfilters.result.FilterResultHandler;
import com.talnodex.entity.ItemModel;
import com.talnodex.mgm.R;

import java.util.ArrayList;

public class CustomerFilterHandler implements FilterResultHandler<ArrayList<ItemModel>, IntentFilterData> {

    @Override
    public ArrayList<ItemModel> parseResult(Intent data, IntentFilterData filterData, TextView textView) {
        //选择客户回调
        ArrayList<ItemModel> selectedCustomers = (ArrayList<ItemModel>) data.getSerializableExtra("items");

        // If the extra is absent, nothing changes and null is returned.
        if (selectedCustomers != null) {
            filterData.getParams().put("selected_customers", selectedCustomers);
            filterData.getResult().put(filterData.getIndex(), selectedCustomers);

            int size = selectedCustomers.size();
            StringBuilder builder = new StringBuilder();

            // Five customers A to E give "A,B,C等". Two give "A,B". An empty list gives "", which
            // is set as-is with no fallback label.
            if (size > 3) {
                for (int i = 0; i < 3; i++) {
                    // 展示前3个item的name + ...
                    ItemModel itemModel = selectedCustomers.get(i);
                    String name = itemModel.getName();

                    if (i == 2) {
                        builder.append(name).append("等");
                    } else {
                        builder.append(name).append(",");
                    }
                }
            } else {
                // 全部展示
                for (int i = 0; i < size; i++) {
                    ItemModel itemModel = selectedCustomers.get(i);
                    String name = itemModel.getName();

                    if (i == size - 1) {
                        builder.append(name);
                    } else {
                        builder.append(name).append(",");
                    }
                }
            }

            filterData.setValue(builder.toString());
            textView.setText(builder.toString());
        }

        return selectedCustomers;
    }

    @Override
    public void bindView(IntentFilterData filterData, TextView textView) {
        // Clears the whole result map, not just this filter's index.
        filterData.getParams().put("selected_customers", new ArrayList<ItemModel>());
        filterData.getResult().clear();
        filterData.setValue(StringResources.getString(R.string.quanbu));
        textView.setText(filterData.getValue());
    }

}
