/*
 * Reads the "params" string extra and stores the raw string in the result map at the filter's
 * index. It parses the string as a JSON array when it starts with "[" and as a single object
 * otherwise. The label comes from each element's "productName". A parse failure clears the label
 * and value, but the raw string stays in the result map. bindView clears the result map and sets
 * the quanbu label.
 */
package com.talnodex.commonfilters.valuehandlers;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.commonfilters.filter.IntentFilterData;
import com.talnodex.commonfilters.result.FilterResultHandler;
import com.talnodex.mgm.R;
import com.talnodex.util.json.JsonArrayWrapper;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.JsonObjectWrapper;

public class ProductFilterHandler implements FilterResultHandler<String, IntentFilterData> {
    @Override
    public String parseResult(Intent data, IntentFilterData filterData, TextView textView) {
        // data must be non-null. A null or empty extra changes nothing and is returned as-is.
        String result = data.getStringExtra("params");
        if (!TextUtils.isEmpty(result)) {
            // Stored before parsing, so it remains even if parsing fails below.
            filterData.getResult().put(filterData.getIndex(), result);

            // Only a leading '[' is checked. Any other first character, including whitespace, goes
            // to the object branch.
            if (result.startsWith("[")) {
                try {
                    JsonArrayWrapper jsonArray2 = new JsonArrayWrapper(result);
                    int len = jsonArray2.length();
                    //渲染过来的是json array。
                    //手动选择回调
                    StringBuilder builder = new StringBuilder();
                    // Four products A to D give "A,B,C等". Two give "A,B".
                    if (len > 3) {
                        for (int i = 0; i < 3; i++) {
                            // 展示前3个item的name + ...
                            JsonObjectWrapper jsonObject2 = jsonArray2.getJsonObject(i);
                            String name = jsonObject2.getString("productName");

                            if (i == 2) {
                                builder.append(name).append("等");
                            } else {
                                builder.append(name).append(",");
                            }
                        }
                    } else {
                        // 全部展示
                        for (int i = 0; i < len; i++) {
                            JsonObjectWrapper jsonObject2 = jsonArray2.getJsonObject(i);
                            String name = jsonObject2.getString("productName");

                            if (i == len - 1) {
                                builder.append(name);
                            } else {
                                builder.append(name).append(",");
                            }
                        }
                    }

                    filterData.setValue(builder.toString());
                    textView.setText(builder.toString());
                } catch (JsonException e) {
                    e.printStackTrace();
                    textView.setText("");
                    filterData.setValue("");
                }
            } else {
                try {
                    JsonObjectWrapper jsonObject2 = new JsonObjectWrapper(result);
                    String name = jsonObject2.getString("productName");
                    filterData.setValue(name);
                    textView.setText(name);
                } catch (JsonException e) {
                    e.printStackTrace();
                    textView.setText("");
                    filterData.setValue("");
                }
            }
        }

        // Returns the raw JSON string, not the extracted names.
        return result;
    }

    @Override
    public void bindView(IntentFilterData filter, TextView textView) {
        // Clears the whole result map, not just this filter's index.
        filter.getResult().clear();
        filter.setValue(StringResources.getString(R.string.quanbu));
        textView.setText(filter.getValue());
    }
}
