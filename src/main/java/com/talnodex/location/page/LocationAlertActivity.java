/*
 * Shows a location reminder page whose title and body depend on an alert type code passed in the
 * intent. initData reads the type and a no-trace minute count, and initViews then inflates the
 * layout, binds the views and calls updateViews to fill in the texts. The only action is the
 * top-left text, which closes the page.
 */
package com.talnodex.location.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.mgm.R;

/**
 * 定位提醒页
 */
@AuthorityRule("M_EMPLOYEE_LOCATION")
public class LocationAlertActivity extends BaseActivity implements View.OnClickListener {

    private TextView leftText;

    private TextView activityNameText;
    private TextView titleText;
    private TextView contentText;
    private TextView settingText;
    private LinearLayout labelLayout;

    /**
     * Alert code from the "type" extra; 10003 and 10006 share one message, and 10007 and 10004
     * each have their own.
     */
    private int alertType;
    /**
     * Minutes without a trace, used only in the 10007 title.
     */
    private int noTraceTime;

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to 10003, so an intent without a type still shows the
            // offline message.
            alertType = intent.getIntExtra("type", 10003);
            // Defaults to 15; for example, a value of 30 makes the 10007 title show "30" instead.
            noTraceTime = intent.getIntExtra("key_no_trace_time", 15);
        }
    }

    @Override
    public void initViews(){
        setContentView(R.layout.activity_location_alert);

        activityNameText = (TextView) findViewById(R.id.top_activity_name);
        leftText = (TextView) findViewById(R.id.top_left_text);
        leftText.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        contentText = (TextView) findViewById(R.id.content);
        settingText = (TextView) findViewById(R.id.setting);
        labelLayout = (LinearLayout) findViewById(R.id.text_label);

        // Called last, after all views are bound, because updateViews writes to them.
        updateViews();
    }

    /**
     * 根据弹框type界面不同提示Viwe
     */
    private void updateViews(){
        activityNameText.setText(getResources().getString(R.string.dingweitixing));

        // Each handled case shows the label block and hides the setting text; any other code
        // changes neither view and leaves the title and content as the layout defines them.
        if (alertType == 10006 || alertType == 10003) {
            labelLayout.setVisibility(View.VISIBLE);
            settingText.setVisibility(View.GONE);

            titleText.setText(com.talnodex.StringResources.getString(R.string.dingweijiluyilixian));
            contentText.setText(com.talnodex.StringResources.getString(R.string.nindewangluohuanjing));
        } else if (alertType == 10007) {
            labelLayout.setVisibility(View.VISIBLE);
            settingText.setVisibility(View.GONE);

            // The minute count is formatted into the string resource as text, so 15 becomes the
            // argument "15".
            titleText.setText(com.talnodex.StringResources.getString(R.string.ninyijing15fenwuguiji,  String.valueOf(noTraceTime)));
            contentText.setText(com.talnodex.StringResources.getString(R.string.qingbaochihongquantongyuxing));

        } else if (alertType == 10004) {
            labelLayout.setVisibility(View.VISIBLE);
            settingText.setVisibility(View.GONE);

            titleText.setText(com.talnodex.StringResources.getString(R.string.nindeshoujidianliangguodi));
            contentText.setText(com.talnodex.StringResources.getString(R.string.qingbaochijishichongdian));
        }

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

        int id = v.getId();
        // Only the top-left text registers this listener, so it is the only id checked.
        if (id == R.id.top_left_text) {
            finish();
        }
    }
}
