/*
 * Declares a screen that builds no views, returns 0 as its layout id and only reports clicks to
 * the GrowingIO agent without acting on them.
 */
package com.talnodex.work.ui.activity;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.userdefined.BaseActivity;

public class MyProjectDetailMoreActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }
}
