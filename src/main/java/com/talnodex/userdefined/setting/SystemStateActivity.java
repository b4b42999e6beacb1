/*
 * Shows the app version, phone model and device id on three lines of one text view. A fourth line
 * with a warning is added when no network is available, and the back view closes the screen.
 */
package com.talnodex.userdefined.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.AppInfoUtil;
import com.talnodex.util.DateUtil;
import com.talnodex.util.DeviceInfo;

/**
 * 系统状态：应用版本、机型、设备号和网络是否可用
 */
public class SystemStateActivity extends UserTrackActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_state);
        findViewById(R.id.tv_back).setOnClickListener(this);
        // The lines appear in this order: version, model, then device id.
        StringBuilder state = new StringBuilder()
                .append(AppInfoUtil.getAppVersion(this)).append('\n')
                .append(DeviceInfo.getPhoneType()).append('\n')
                .append(DeviceInfo.getDeviceId(this));
        // The warning line is added only when the check fails, so a connected device shows three
        // lines.
        if (!DateUtil.isNetworkAvailable(this)) {
            state.append('\n').append(StringResources.getString(R.string.dangqianwangluobukeyong_qingjian));
        }
        ((TextView) findViewById(R.id.tv_content)).setText(state);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Only tv_back has this listener, so every click here means back.
        VdsAgent.onClick(this, v);
        finish();
    }
}
