/*
 * Shows the user's points on a single screen. The label string has the count from RewardHelper
 * appended with no separator, for example the label followed directly by 120. A back control
 * finishes the activity.
 */
package com.talnodex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.reward.RewardHelper;

/**
 * Where points are spent: shows the points the user has to spend.
 */
public class IntegralMallActivity extends UserTrackActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_mall);
        findViewById(R.id.go_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.my_levle_num)).setText(StringResources.getString(R.string.jifen)
                + RewardHelper.getRewardSummary(this).getIntegralCount());
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only go_back is registered, but the id check keeps any other click from closing the
        // screen.
        if (v.getId() == R.id.go_back) {
            finish();
        }
    }
}
