/*
 * Lets the user change three chat settings for a single customer: show member names, pin to top,
 * and block messages. It can also clear that customer's chat history. Each toggle writes its
 * change at once through IMCustomerSettings. The top toggle also updates TopSortDataManager and
 * posts a change message to uiHandler, and handleUiMessage syncs the manager when message 16
 * arrives. finish compares the starting values with the current settings and uploads customer
 * settings only if something changed.
 */
package com.talnodex.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.im.model.TopSortDataManager;
import com.talnodex.im.model.dao.IMCustomerConversation;
import com.talnodex.im.model.dao.IMCustomerSettings;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.UserSettingsUploadAndSaveUtil;

public class IMCustomerSetActivity extends BaseActivity implements View.OnClickListener {

    private String customerCode;
    private String customerName;
    private IMCustomerSettings settings;

    /**
     * Record each switch's value as read when the screen opened. finish compares them with the
     * current settings to decide whether to upload.
     */
    private boolean topEnabled;
    private boolean showMemberNameEnabled;
    private boolean blockMsgEnabled;

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_im_customer_set);

        // Reads customerCode before initViews3 runs, because the settings lookup and every toggle
        // listener are keyed by it.
        customerCode = getIntent().getStringExtra("customerCode");
        customerName = getIntent().getStringExtra("customerName");
        initViews3();
    }

    private void initViews3() {
        TextView tvTitle = (TextView) findViewById(R.id.top_activity_name);
        tvTitle.setText(R.string.customer_set);
        ((ImageView) findViewById(R.id.top_activity_icon)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.top_right_btn1)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.top_right_btn)).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.top_left_text)).setOnClickListener(this);

        //设置客户名称
        ((TextView) findViewById(R.id.tv_customer_name)).setText(customerName);
        // settings is read once for this customer. The toggles change values through
        // IMCustomerSettings static calls rather than through this object.
        settings = IMCustomerSettings.get(customerCode);

        //设置是否显示成员名称
        ToggleButton tbShowMemberName = (ToggleButton) findViewById(R.id.tb_show_member_name);
        showMemberNameEnabled = settings.isShowMemberName();
        tbShowMemberName.setChecked(showMemberNameEnabled);
        tbShowMemberName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                IMCustomerSettings.switchIsShowMemberName(customerCode, isChecked);
            }
        });

        //设置置顶
        ToggleButton tbTop = (ToggleButton) findViewById(R.id.tb_top);
        topEnabled = settings.isTop();
        tbTop.setChecked(topEnabled);
        tbTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // The stored flag is switched first, and then the in-memory top list is updated to
                // match. Either way, a change message goes to uiHandler.
                IMCustomerSettings.switchIsTop(customerCode, isChecked);

                TopSortDataManager dataManager = TopSortDataManager.getInstance();
                if (isChecked) {
                    dataManager.addTopItem(2, customerCode);
                    dataManager.postChangedMessage(uiHandler);
                } else {
                    dataManager.removeTopItem(customerCode);
                    dataManager.postChangedMessage(uiHandler);
                }
            }
        });

        //设置屏蔽消息
        ToggleButton tbBlockMsg = (ToggleButton) findViewById(R.id.tb_block_msg);
        blockMsgEnabled = settings.isBlockMsg();
        tbBlockMsg.setChecked(blockMsgEnabled);
        tbBlockMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                IMCustomerSettings.switchIsBlockMsg(customerCode, isChecked);
            }
        });
    }



    /**
     * Uploads at most once, when leaving, and only if at least one of the three settings differs
     * from its starting value. Toggling a switch and then back leaves nothing to upload. Because
     * this overrides finish, the back text and any other finish call both go through this check.
     */
    @Override
    public void finish() {
        if (topEnabled != settings.isTop()
                || showMemberNameEnabled != settings.isShowMemberName()
                || blockMsgEnabled != settings.isBlockMsg()) {
            UserSettingsUploadAndSaveUtil.uploadCustomerSettings();
        }
        super.finish();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.top_left_text) {
            finish();
        }else if (id == R.id.clear_msg){
            //清空客户的聊天记录
            IMCustomerConversation.Dao dao = new IMCustomerConversation.Dao(this);
            dao.clear(customerCode);
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        // super handles the message first. Code 16 is acted on only when obj is a
        // TopSortDataManager, and any other object is ignored.
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 16:
                if (msg.obj instanceof TopSortDataManager){
                    TopSortDataManager dataManager = (TopSortDataManager) msg.obj;
                    dataManager.syncAll();
                }
                break;
        }
    }
}
