/*
 * Builds the reminder list from a fixed first row, a slice of AddVisitActivity.REMIND_OPTIONS
 * chosen by the type extra, and that array's last entry as the custom row. It then checks the row
 * whose text equals the label in the incoming JSON. Ordinary rows return at once. The custom row
 * shows a text field, and its value is returned through submit from the top-right confirm. The
 * result is the incoming object with label and value replaced.
 */
package com.talnodex.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.talnodex.StringResources;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 日程提醒时间设置：全天日程可选当天或提前几天上午9:00，非全天日程可选开始时或提前一段时间，另有不提醒和自定义。
 * 打开时传入 value(提醒json) 和 type(1 非全天，0 全天)，返回修改后的 value。
 */
public class VisitNoticeTimeActivity extends VisitNoticeRepeatBaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = VisitNoticeTimeActivity.class.getSimpleName();

    private ListView optionList;
    private EditText customText;
    private final List<String> options = new ArrayList<>();
    private JSONObject notice;

    @Override
    public int getLayoutId() {
        return R.layout.activity_visit_notice_options;
    }

    @Override
    public void bindViews() {
        optionList = (ListView) findViewById(R.id.lv_notice_options);
        customText = (EditText) findViewById(R.id.et_notice_custom);
    }

    @Override
    public void initViews() {
        titleText.setText(StringResources.getString(R.string.tixing));
        String[] all = AddVisitActivity.REMIND_OPTIONS;
        String custom = all[all.length - 1];
        options.add(StringResources.getString(R.string.butixing));
        // Type 0 takes the first three entries; any other value, or a missing extra, takes entries
        // 3 up to the one before the last. With an 8-entry array this gives 5 rows for type 0 and
        // 6 otherwise.
        if (getIntent().getIntExtra("type", 1) == 0) {
            for (int i = 0; i < 3; i++) {
                options.add(all[i]);
            }
        } else {
            for (int i = 3; i < all.length - 1; i++) {
                options.add(all[i]);
            }
        }
        options.add(custom);
        optionList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, options));
        optionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        optionList.setOnItemClickListener(this);
    }

    @Override
    public void refreshData() {
        try {
            // If parsing throws, the error is logged and an empty object is used instead.
            notice = new JSONObject(getIntent().getStringExtra("value"));
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            notice = new JSONObject();
        }
        int index = options.indexOf(notice.optString("label"));
        if (index >= 0) {
            optionList.setItemChecked(index, true);
        }
        // The list always has at least two rows, so a label that matches nothing (index -1) can
        // never be taken for the custom row.
        if (index == options.size() - 1) {
            customText.setText(notice.optString("value"));
            customText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == options.size() - 1) {
            customText.setVisibility(View.VISIBLE);
            customText.requestFocus();
        } else {
            // Ordinary rows carry no value, so an empty string replaces any value that was there
            // before.
            returnResult(options.get(position), "");
        }
    }

    @Override
    public void submit() {
        // The position is -1 when no row is checked, and then the screen closes without a result.
        int position = optionList.getCheckedItemPosition();
        if (position == options.size() - 1) {
            returnResult(options.get(position), customText.getText().toString());
        } else if (position >= 0) {
            returnResult(options.get(position), "");
        } else {
            finish();
        }
    }

    private void returnResult(String label, String value) {
        try {
            // Only label and value change; any other keys of the incoming object are returned as
            // they were.
            notice.put("label", label);
            notice.put("value", value);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        Intent data = new Intent();
        data.putExtra("value", notice.toString());
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
