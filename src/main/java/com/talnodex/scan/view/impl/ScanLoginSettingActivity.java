/*
 * Shows a settings screen whose image and two texts switch between a notifications-started and a
 * notifications-stopped state, and acts as the view of a ScanLoginPresenter. onCreate builds the
 * presenter with this activity, then inflates and binds the layout before asking the presenter to
 * initialise. The presenter can then call the show methods or close on views that already exist.
 * Clicks on the close, logout and toggle views are passed straight to the presenter, which decides
 * what the screen shows next.
 */
package com.talnodex.scan.view.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;
import com.talnodex.scan.presenter.ScanLoginPresenter;
import com.talnodex.scan.view.ScanLoginView;

public class ScanLoginSettingActivity extends UserTrackActivity implements ScanLoginView {

    private Context context;
    private Activity activity;
    private ScanLoginPresenter presenter;

    @BindView(R.id.iv_pc_image)
    ImageView ivPcImage;
    @BindView(R.id.tv_notification_status)
    TextView tvNotificationStatus;
    @BindView(R.id.tv_toggle_notification)
    TextView tvToggleNotification;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFields();
        initView();
    }

    private void initFields() {
        presenter = new ScanLoginPresenter(this);
        context = getApplicationContext();
        activity = this;
    }

    private void initView() {
        setContentView(R.layout.activity_scan_login_setting);
        // Binding must come before presenter.init(), because the presenter may call the show
        // methods, and those write to the bound views.
        ButterKnife.bind(this);
        presenter.init();
    }

    @Override public void close() {
        finish();
    }

    /**
     * Image, status text and toggle label are set together, so the status line and the toggle
     * action always describe the same state.
     */
    @Override public void showNotificationStopped() {
        ivPcImage.setImageResource(R.drawable.scan_login_pc_logined_notification_stoped);
        tvNotificationStatus.setText(StringResources.getString(R.string.shoujitongzhiyitingzhi));
        tvToggleNotification.setText(StringResources.getString(R.string.huifushoujitongzhi));
    }

    @Override public void showNotificationStarted() {
        ivPcImage.setImageResource(R.drawable.scan_login_pc_logined_notification_started);
        tvNotificationStatus.setText(StringResources.getString(R.string.shoujitongzhiyikaiqi));
        tvToggleNotification.setText(StringResources.getString(R.string.tingzhishoujitongzhi));
    }

    @OnClick({R.id.tv_close, R.id.bt_pc_logout, R.id.tv_toggle_notification})
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the GrowingIO analytics agent before dispatching by view id; an id
        // outside the three bound ones does nothing.
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.tv_close) {
            presenter.close();
        } else if (id == R.id.bt_pc_logout) {
            // Logout receives the activity reference, not the application context kept in the
            // context field.
            presenter.logout(activity);
        } else if (id == R.id.tv_toggle_notification) {
            presenter.toggleNotification();
        }
    }

}
