/*
 * Shows a title from the "titleName" extra and one of three description strings picked by the
 * "identityFlag" extra; tapping the back text closes the screen.
 */
package com.talnodex.mgm;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.UserTrackActivity;

/**
 * 体验站的身份页：identityFlag 0、1、2 分别表示老板、管理者、员工
 */
public class ExperienceStationIdentityActivity extends UserTrackActivity implements View.OnClickListener {

    /**
     * Indexed by identityFlag, so its order must match the flag values.
     */
    private static final int[] DESCRIPTIONS = {R.string.zidingyiwodeqiye,
            R.string.yonghongquanchengweiyouxiuguanlizhe, R.string.yonghongquanbiaozhunhuagongzuo};

    private TextView goBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.experience_station_identity);
        goBack = (TextView) findViewById(R.id.go_back);
        goBack.setOnClickListener(this);
        ((TextView) findViewById(R.id.titlename)).setText(getIntent().getStringExtra("titleName"));
        // A missing extra counts as 2, the last entry.
        int identityFlag = getIntent().getIntExtra("identityFlag", 2);
        // Out-of-range flags leave the description as the layout set it.
        if (identityFlag >= 0 && identityFlag < DESCRIPTIONS.length) {
            ((TextView) findViewById(R.id.experience_name)).setText(getString(DESCRIPTIONS[identityFlag]));
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the GrowingIO agent before it is handled.
        VdsAgent.onClick(this, view);
        if (view == goBack) {
            finish();
        }
    }
}
