/*
 * Same flow as the secretary settings screen, but for work messages. Tapping the switch writes the
 * work-message block preference and swaps the icon at once. finish uploads the work no-disturb
 * setting only when the value at exit differs from the value captured in initViews.
 */
package com.talnodex.im.smartmessage.view;

import android.os.Bundle;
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
 * 工作消息设置管理，如免打扰等
 */
public class IMWorkMsgSetActivity extends BaseActivity implements View.OnClickListener {

    private ImageView switchView;
    private boolean blockMsg;

    /**
     * No intent data is needed, because the screen's state comes entirely from preferences.
     */
    @Override
    public void initData(Bundle bundle) {
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_im_work_message_set);
        ((TextView) findViewById(R.id.top_activity_name)).setText(R.string.set);
        ((ImageView) findViewById(R.id.top_activity_icon)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.top_right_btn1)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.top_right_btn)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.top_left_text)).setOnClickListener(this);
        switchView = (ImageView) findViewById(R.id.tb_block_msg);
        switchView.setOnClickListener(this);

        // Baseline for finish; it is set once per opening and is not updated on taps.
        blockMsg = isBlockMsg();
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
            // Toggles from the stored value, so after an even number of taps finish finds no
            // change and skips the upload.
            setBlockMsg(!isBlockMsg());
        }
    }

    @Override
    public void finish() {
        // The upload targets the work no-disturb setting, not the secretary one.
        if (blockMsg != isBlockMsg()) {
            UserSettingsUploadAndSaveUtil.uploadWorkNoDisturbSetting();
        }
        super.finish();
    }

    private void setBlockMsg(boolean yes) {
        PreferenceUtil.setWorkMsgBlocked(yes);
        // radio_open is shown while messages are blocked, and close_icon while they are not.
        switchView.setImageResource(yes? R.drawable.radio_open: R.drawable.close_icon);
    }

    private boolean isBlockMsg() {
        return PreferenceUtil.isWorkMsgBlocked();
    }
}
