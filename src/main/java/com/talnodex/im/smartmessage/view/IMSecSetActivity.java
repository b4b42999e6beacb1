/*
 * Settings screen with one switch that blocks secretary messages. Each tap flips the stored
 * preference and its icon at once. On leaving, the setting is uploaded only if the final value
 * differs from the value read when the screen opened.
 */
package com.talnodex.im.smartmessage.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.UserSettingsUploadAndSaveUtil;

/**
 * 小秘书消息设置，如免打扰等
 */
public class IMSecSetActivity extends BaseActivity implements View.OnClickListener {

    private ImageView switchView;
    /**
     * Value read in initViews, kept as the baseline that finish compares against.
     */
    private boolean blockMsg;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_imsec_set);
        ((TextView) findViewById(R.id.top_activity_name)).setText(R.string.set);
        ((ImageView) findViewById(R.id.top_activity_icon)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.top_right_btn1)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.top_right_btn)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.top_left_text)).setOnClickListener(this);
        switchView = (ImageView) findViewById(R.id.tb_block_msg);
        switchView.setOnClickListener(this);

        blockMsg = isBlockMsg();
        // Writes the stored value back unchanged, so the icon matches the current preference.
        setBlockMsg(blockMsg);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.tb_block_msg) {
            // Reads the preference rather than a field, so the preference alone holds the current
            // state. Two taps cancel out and lead to no upload.
            setBlockMsg(!isBlockMsg());
        }
    }

    @Override
    public void finish() {
        // Runs on every path that calls finish. Comparing with the opening value avoids an upload
        // when nothing changed.
        if (blockMsg != isBlockMsg()) {
            UserSettingsUploadAndSaveUtil.uploadNoDisturbSetting();
        }
        super.finish();
    }

    private void setBlockMsg(boolean yes) {
        PreferenceUtil.setSecretaryMsgBlocked(yes);
        switchView.setImageResource(yes? R.drawable.radio_open: R.drawable.close_icon);
    }

    private boolean isBlockMsg() {
        return PreferenceUtil.isSecretaryMsgBlocked();
    }

}
