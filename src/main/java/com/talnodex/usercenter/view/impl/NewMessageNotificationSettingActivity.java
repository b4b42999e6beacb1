/*
 * Runs a notification settings screen that shows state supplied by a presenter and sends user
 * actions back to it. onCreate binds the views first and then builds the presenter, which gets
 * this activity as its view. Clicks and the back key call presenter methods. The presenter replies
 * through the view callbacks, which flip switch icons, fill the start and end time labels, show or
 * hide rows, open time pickers or close the screen. Besides the bound views, the presenter field
 * is the only state.
 */
package com.talnodex.usercenter.view.impl;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.usercenter.data.TimeOfDay;
import com.talnodex.usercenter.presenter.NewMessageNotificationPresenter;
import com.talnodex.usercenter.view.UserCenterView;
import com.talnodex.userdefined.BaseActivity;

public class NewMessageNotificationSettingActivity extends BaseActivity implements UserCenterView {
    @BindView(R.id.iv_new_message_notification_switch)
    ImageView ivNewMessageNotificationSwitch;

    @BindView(R.id.iv_no_disturb_mode_switch)
    ImageView ivNoDisturbModeSwitch;

    @BindView(R.id.tv_start_time)
    TextView tvStartTime;

    @BindView(R.id.rl_start_time)
    RelativeLayout rlStartTime;

    @BindView(R.id.tv_end_time)
    TextView tvEndTime;

    @BindView(R.id.rl_end_time)
    RelativeLayout rlEndTime;

    @BindView(R.id.ll_no_disturb_mode)
    LinearLayout llNoDisturbMode;

    @BindView(R.id.iv_no_disturb_mode_non_working_day_switch)
    ImageView ivNoDisturbModeNonWorkingDaySwitch;

    @BindView(R.id.rl_non_working_day_disturb_mode)
    RelativeLayout rlNonWorkingDayDisturbMode;

    @BindView(R.id.tv_non_working_day_disturb_mode_hint)
    TextView tvNonWorkingDayDisturbModeHint;

    @BindView(R.id.iv_voice_switch)
    ImageView ivVoiceSwitch;

    @BindView(R.id.iv_vibrate_switch)
    ImageView ivVibrateSwitch;

    @BindView(R.id.ll_void_and_vibrate)
    LinearLayout llVoidAndVibrate;

    @BindView(R.id.tv_voice_and_vibrate_hint)
    TextView tvVoiceAndVibrateHint;

    /**
     * Set in initPresenter with this activity as its view. Every click and the back key go through
     * it, so it must exist before any input arrives.
     */
    private NewMessageNotificationPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_new_message_notification_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before the presenter is built. If the presenter calls back into the view
        // while it is being constructed, the bound fields are then already set.
        bindViews();
        initPresenter();
    }

    @Override
    public void bindViews() {
        // ButterKnife finds the binding class for this activity, which fills the @BindView fields
        // and attaches the click listeners. The returned Unbinder is discarded, so nothing here
        // ever releases those bindings.
        ButterKnife.bind(this);
    }

    @Override
    public void initPresenter() {
        presenter = new NewMessageNotificationPresenter(this);
    }

    /**
     * Back goes to presenter.back(). super.onKeyDown is not called, and false is returned for
     * every key, so other keys get no handling in this method.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            presenter.back();
        }
        return false;
    }

    /**
     * One handler serves all eight ids in the annotation, and each id maps to exactly one
     * presenter call; for example, rl_start_time calls refreshTime and rl_end_time calls
     * refreshVibrate. The id list and the branches must be kept in step, and VdsAgent.onClick runs
     * first on every click.
     */
    @OnClick({R.id.tv_back, R.id.fl_new_message_notification_switch, R.id.fl_no_disturb_mode_switch, R.id.rl_start_time, R.id.rl_end_time, R.id.fl_no_disturb_mode_non_working_day_switch, R.id.fl_voice_switch, R.id.fl_vibrate_switch})
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int i = v.getId();
        if (i == R.id.tv_back) {
            presenter.back();
        } else if (i == R.id.fl_new_message_notification_switch) {
            presenter.toggleNotWorkDisturb();
        } else if (i == R.id.fl_no_disturb_mode_switch) {
            presenter.toggleReceiveNotification();
        } else if (i == R.id.rl_start_time) {
            presenter.refreshTime();
        } else if (i == R.id.rl_end_time) {
            presenter.refreshVibrate();
        } else if (i == R.id.fl_no_disturb_mode_non_working_day_switch) {
            presenter.toggleVoice();
        } else if (i == R.id.fl_voice_switch) {
            presenter.toggleVibrate();
        } else if (i == R.id.fl_vibrate_switch) {
            presenter.toggleShake();
        }
    }

    @Override
    public void setSwitchOn(boolean switchOn) {
        setSwitchImage(ivNewMessageNotificationSwitch, switchOn);
    }

    @Override
    public void setNotifyEnabled(boolean notifyEnabled) {
        setSwitchImage(ivNoDisturbModeSwitch, notifyEnabled);
    }

    /**
     * The label text comes from TimeOfDay.toString. A null argument throws a NullPointerException
     * here, which also applies to showUserInfoDetail.
     */
    @Override
    public void setUserInfo(TimeOfDay startTime) {
        tvStartTime.setText(startTime.toString());
    }

    @Override
    public void showUserInfoDetail(TimeOfDay endTime) {
        tvEndTime.setText(endTime.toString());
    }

    /**
     * Makes the start and end time rows visible. hideLoading uses GONE, so the hidden rows also
     * give up their layout space.
     */
    @Override
    public void showLoading() {
        rlStartTime.setVisibility(View.VISIBLE);
        rlEndTime.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        rlStartTime.setVisibility(View.GONE);
        rlEndTime.setVisibility(View.GONE);
    }

    @Override
    public void setPrivacyEnabled(boolean privacyEnabled) {
        setSwitchImage(ivNoDisturbModeNonWorkingDaySwitch, privacyEnabled);
    }

    @Override
    public void setLocationEnabled(boolean locationEnabled) {
        setSwitchImage(ivVoiceSwitch, locationEnabled);
    }

    @Override
    public void setCacheEnabled(boolean cacheEnabled) {
        setSwitchImage(ivVibrateSwitch, cacheEnabled);
    }

    /**
     * Shows the no-disturb block, the non-working-day row with its hint, and the voice and vibrate
     * block with its hint.
     */
    @Override
    public void showError() {
        llNoDisturbMode.setVisibility(View.VISIBLE);
        rlNonWorkingDayDisturbMode.setVisibility(View.VISIBLE);
        tvNonWorkingDayDisturbModeHint.setVisibility(View.VISIBLE);
        llVoidAndVibrate.setVisibility(View.VISIBLE);
        tvVoiceAndVibrateHint.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE hides the same five views that showError shows, but they keep their layout space,
     * so the screen does not shift.
     */
    @Override
    public void onRefreshComplete() {
        llNoDisturbMode.setVisibility(View.INVISIBLE);
        rlNonWorkingDayDisturbMode.setVisibility(View.INVISIBLE);
        tvNonWorkingDayDisturbModeHint.setVisibility(View.INVISIBLE);
        llVoidAndVibrate.setVisibility(View.INVISIBLE);
        tvVoiceAndVibrateHint.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing for a null time. Otherwise it opens a 24-hour picker preset to the given hour
     * and minute, and the chosen time is wrapped in a new TimeOfDay and passed to
     * presenter.applyWorkDisturbTime.
     */
    @Override
    public void showAccountInfo(TimeOfDay initialWorkDisturbTime) {
        if (initialWorkDisturbTime != null) {
            TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    presenter.applyWorkDisturbTime(new TimeOfDay(hourOfDay, minute));
                }
            }, initialWorkDisturbTime.getHour(), initialWorkDisturbTime.getMinute(), true);
            if (!(dialog instanceof TimePickerDialog)) {
                dialog.show();
            } else {
                VdsAgent.showDialog(dialog);
            }
        }
    }

    /**
     * Works the same way as showAccountInfo, but the picked time goes to
     * presenter.applyDisturbTime instead.
     */
    @Override
    public void showSecurityInfo(TimeOfDay initialDisturbTime) {
        if (initialDisturbTime != null) {
            TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    presenter.applyDisturbTime(new TimeOfDay(hourOfDay, minute));
                }
            }, initialDisturbTime.getHour(), initialDisturbTime.getMinute(), true);
            if (!(dialog instanceof TimePickerDialog)) {
                dialog.show();
            } else {
                VdsAgent.showDialog(dialog);
            }
        }
    }

    @Override
    public void refreshView() {
        finish();
    }

    /**
     * A null view is skipped, for example after the bindings have been cleared. true shows
     * icon_switch_open and false shows icon_switch_close.
     */
    private void setSwitchImage(ImageView ivSwitch, boolean switchOn) {
        if (ivSwitch != null) {
            if (switchOn) {
                ivSwitch.setImageResource(R.drawable.icon_switch_open);
            } else {
                ivSwitch.setImageResource(R.drawable.icon_switch_close);
            }
        }
    }
}
