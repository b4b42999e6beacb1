/*
 * Shows a small choice screen: tapping the location entry returns result code 17 with the boolean
 * extra "loc" set to true, while cancel just closes it. The layout comes from getLayoutId, and
 * initView wires both text views to onClick.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;

/**
 * 选择位置信息的类型
 */
public class SelectUsedActivity extends BaseActivity implements View.OnClickListener {

    private TextView locView;
    private TextView cancelView;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        locView = (TextView) findViewById(R.id.tv_loc);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        locView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.customer_used_alert_dialog;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        int i = v.getId();
        if (i == R.id.tv_loc) {
            Intent intent = new Intent();
            intent.putExtra("loc", true);
            // Result code 17 rather than RESULT_OK, so a caller has to check for 17.
            setResult(17, intent);
            finish();

        } else if (i == R.id.tv_cancel) {
            // No result is set, so the caller receives the default RESULT_CANCELED.
            finish();

        }
    }

}
