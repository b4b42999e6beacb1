/*
 * Returns the tapped row's index as REPEAT_TYPE. Rows 0 to 4 return at once, carrying back the
 * REPEAT_VALUE that came in. The last row opens the custom screen and returns only what that
 * screen sends back.
 */
package com.talnodex.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

/**
 * 日程重复设置：无、每天、每周、每月、每年，自定义时进入 VisitNoticeRepeatCustomerActivity。
 * 打开时传入 REPEAT_TYPE 和 REPEAT_VALUE(重复规则json)，以同样的键返回。
 */
public class VisitNoticeRepeatSettingsActivity extends VisitNoticeRepeatBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Index of the custom row, the sixth of the six options built in initViews; this number and
     * the option order must change together.
     */
    private static final int TYPE_CUSTOM = 5;
    private static final int REQUEST_CUSTOM = 1;

    private ListView optionList;
    private String repeatValue;

    @Override
    public int getLayoutId() {
        return R.layout.activity_visit_notice_options;
    }

    @Override
    public void bindViews() {
        optionList = (ListView) findViewById(R.id.lv_notice_options);
    }

    @Override
    public void initViews() {
        // The top-right confirm is hidden, so submit is never reached; every choice is returned
        // from onItemClick or onActivityResult.
        confirmView.setVisibility(View.GONE);
        String[] options = new String[]{
                StringResources.getString(R.string.wu), StringResources.getString(R.string.meitian),
                StringResources.getString(R.string.meizhou), StringResources.getString(R.string.meiyue),
                StringResources.getString(R.string.meinian), StringResources.getString(R.string.zidingyi)
        };
        optionList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, options));
        optionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        optionList.setOnItemClickListener(this);
    }

    @Override
    public void refreshData() {
        repeatValue = getIntent().getStringExtra("REPEAT_VALUE");
        // REPEAT_TYPE is used directly as a row index; without the extra, row 0 is checked.
        optionList.setItemChecked(getIntent().getIntExtra("REPEAT_TYPE", 0), true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == TYPE_CUSTOM) {
            Intent it = new Intent(this, VisitNoticeRepeatCustomerActivity.class);
            it.putExtra("REPEAT_VALUE", repeatValue);
            startActivityForResult(it, REQUEST_CUSTOM);
        } else {
            // Example: tapping the third row returns REPEAT_TYPE 2 with the incoming REPEAT_VALUE
            // unchanged.
            returnResult(position, repeatValue);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the custom screen is cancelled, this one stays open and returns nothing, even though
        // the custom row is now checked.
        if (requestCode == REQUEST_CUSTOM && resultCode == Activity.RESULT_OK && data != null) {
            returnResult(TYPE_CUSTOM, data.getStringExtra("REPEAT_VALUE"));
        }
    }

    private void returnResult(int type, String value) {
        Intent data = new Intent();
        data.putExtra("REPEAT_TYPE", type);
        data.putExtra("REPEAT_VALUE", value);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
