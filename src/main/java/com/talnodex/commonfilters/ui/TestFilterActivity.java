/*
 * Shows a bare TextView and opens the filter screen straight from onCreate, so a new filter screen
 * opens each time the activity is created, including recreation. Every activity result is handed
 * to the launcher, and onFilterResult prints whatever map reaches it.
 */
package com.talnodex.commonfilters.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.commonfilters.launcher.CommonFilterLauncher;
import com.talnodex.customer.detail.workrecord.WorkRecordFilterBuilder;

import java.util.Map;

/**
 * 调试页：用工作记录的筛选项打开通用筛选，并显示返回的结果
 */
public class TestFilterActivity extends UserTrackActivity implements FilterResultListener {

    private final CommonFilterLauncher launcher = new CommonFilterLauncher();
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultView = new TextView(this);
        setContentView(resultView);
        launcher.prepare(this, new WorkRecordFilterBuilder().buildFilterItems(), "test");
        launcher.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        launcher.onResult(requestCode, resultCode, data);
    }

    @Override
    public void onFilterResult(Map result) {
        // A null map prints as the text "null".
        resultView.setText(String.valueOf(result));
    }
}
