/*
 * Binds an InputFilterData to an inflated row with two text fields and two labels. render fills
 * the fields from the data and attaches watchers that copy every edit straight back into the data
 * object. The data is therefore where the current input lives. getValues reads it into a map keyed
 * by the data's index, and reset clears both the data and the fields. render must run before
 * reset, because the two fields are only assigned in render.
 */
package com.talnodex.commonfilters.filter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputFilterView implements FilterView {

    private Context mContext;

    private InputFilterData inputFilterData;

    private EditText value1;

    private EditText value2;

    public InputFilterView(Context mContext, InputFilterData inputFilterData) {
        this.mContext = mContext;
        this.inputFilterData = inputFilterData;
    }

    @Override
    public void render(LinearLayout layoutContainer) {
        if (!inputFilterData.isHidden()) {
            // Inflated without a parent; the row is only attached by the addView at the end.
            View inputFilterView = View.inflate(mContext,
                    R.layout.activity_common_filter_input_filter, null);
            TextView leftText = (TextView) inputFilterView.findViewById(R.id.left_text);
            TextView rightText = (TextView) inputFilterView.findViewById(R.id.right_text);

            value1 = (EditText) inputFilterView.findViewById(R.id.value1);
            // Each edit is copied into the data at once, so getValues never has to read the field
            // itself.
            value1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    inputFilterData.setValue1(s.toString());
                }
            });
            value2 = (EditText) inputFilterView.findViewById(R.id.value2);
            value2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    inputFilterData.setValue2(s.toString());
                }
            });

            // These calls run after the watchers are attached, so they also pass through them and
            // write the text back; a null value is shown as empty and comes back as an empty
            // string.
            value1.setText(inputFilterData.getValue1());
            value2.setText(inputFilterData.getValue2());

            leftText.setText(inputFilterData.getLeftStr());
            rightText.setText(inputFilterData.getRightStr());

            layoutContainer.addView(inputFilterView);
        }
    }

    @Override
    public void reset() {
        //重置筛选数据
        inputFilterData.setValue1("");
        inputFilterData.setValue2("");

        //清空输入框
        value1.setText("");
        // Setting the fields fires the watchers, which write the same empty strings again, so the
        // order of these steps does not matter.
        value2.setText("");
    }

    /**
     *
     * 规则，未隐藏时 params.put(this.index --> List<String>)
     * 第一个String代表value1
     * 第二个String代表value2
     */
    @Override
    public Map getValues() {
        if (inputFilterData.isHidden()) {
            return null;
        }
        // Example: index 4 with inputs "10" and "20" yields {4: ["10", "20"]}; the key is the
        // boxed int index, and either string is null if nothing was ever rendered or typed.
        Map params = new HashMap<>();
        List<String> values = new ArrayList<>();
        values.add(inputFilterData.getValue1());
        values.add(inputFilterData.getValue2());
        params.put(this.inputFilterData.getIndex(),values);
        return params;
    }

    /**
     * Nothing to store here, since the watchers already keep the data current on every edit.
     */
    @Override
    public void save() {

    }
}
