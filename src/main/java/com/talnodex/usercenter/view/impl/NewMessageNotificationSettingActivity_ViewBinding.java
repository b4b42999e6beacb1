/*
 * Connects the settings activity's fields and click targets to views found under a source view,
 * and later detaches them. The constructor looks up each required view by id and writes it into
 * the activity's field. For the eight clickable ids it also installs a debouncing listener that
 * forwards to the activity's onClick, and it keeps those eight views so unbind can remove their
 * listeners. unbind nulls the fields, detaches the listeners and clears target, so it can succeed
 * only once.
 */
package com.talnodex.usercenter.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class NewMessageNotificationSettingActivity_ViewBinding<T extends NewMessageNotificationSettingActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. A null value means the binding has already been
   * released, which unbind checks.
   */
  protected T target;

  /**
   * These eight references hold the click targets so unbind can detach their listeners. The two
   * time rows serve both as fields and as click targets.
   */
  private View startTimeClickView;

  private View endTimeClickView;

  private View backClickView;

  private View newMessageSwitchClickView;

  private View noDisturbSwitchClickView;

  private View nonWorkingDaySwitchClickView;

  private View voiceSwitchClickView;

  private View vibrateSwitchClickView;

  /**
   * Must run on the UI thread. Every lookup is required: a missing id or a view of the wrong type
   * throws an exception naming the field or method. So the layout must contain all fourteen field
   * ids and all eight click ids.
   */
  @UiThread
  public NewMessageNotificationSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ivNewMessageNotificationSwitch = Utils.findRequiredViewAsType(source, R.id.iv_new_message_notification_switch, "field 'ivNewMessageNotificationSwitch'", ImageView.class);
    target.ivNoDisturbModeSwitch = Utils.findRequiredViewAsType(source, R.id.iv_no_disturb_mode_switch, "field 'ivNoDisturbModeSwitch'", ImageView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    // rl_start_time is fetched once without a type and then cast into the field, so one view backs
    // both the field and the click listener. rl_end_time below follows the same pattern.
    view = Utils.findRequiredView(source, R.id.rl_start_time, "field 'rlStartTime' and method 'onClick'");
    target.rlStartTime = Utils.castView(view, R.id.rl_start_time, "field 'rlStartTime'", RelativeLayout.class);
    startTimeClickView = view;
    // DebouncingOnClickListener suppresses back-to-back clicks before forwarding, so a quick
    // double tap reaches onClick once. The view passed on is the clicked view, whose id selects
    // the branch in onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_end_time, "field 'rlEndTime' and method 'onClick'");
    target.rlEndTime = Utils.castView(view, R.id.rl_end_time, "field 'rlEndTime'", RelativeLayout.class);
    endTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llNoDisturbMode = Utils.findRequiredViewAsType(source, R.id.ll_no_disturb_mode, "field 'llNoDisturbMode'", LinearLayout.class);
    target.ivNoDisturbModeNonWorkingDaySwitch = Utils.findRequiredViewAsType(source, R.id.iv_no_disturb_mode_non_working_day_switch, "field 'ivNoDisturbModeNonWorkingDaySwitch'", ImageView.class);
    target.rlNonWorkingDayDisturbMode = Utils.findRequiredViewAsType(source, R.id.rl_non_working_day_disturb_mode, "field 'rlNonWorkingDayDisturbMode'", RelativeLayout.class);
    target.tvNonWorkingDayDisturbModeHint = Utils.findRequiredViewAsType(source, R.id.tv_non_working_day_disturb_mode_hint, "field 'tvNonWorkingDayDisturbModeHint'", TextView.class);
    target.ivVoiceSwitch = Utils.findRequiredViewAsType(source, R.id.iv_voice_switch, "field 'ivVoiceSwitch'", ImageView.class);
    target.ivVibrateSwitch = Utils.findRequiredViewAsType(source, R.id.iv_vibrate_switch, "field 'ivVibrateSwitch'", ImageView.class);
    target.llVoidAndVibrate = Utils.findRequiredViewAsType(source, R.id.ll_void_and_vibrate, "field 'llVoidAndVibrate'", LinearLayout.class);
    target.tvVoiceAndVibrateHint = Utils.findRequiredViewAsType(source, R.id.tv_voice_and_vibrate_hint, "field 'tvVoiceAndVibrateHint'", TextView.class);
    // tv_back and the five switch frames after it are click-only. No activity field receives them,
    // only the stored reference that unbind uses.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_new_message_notification_switch, "method 'onClick'");
    newMessageSwitchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_no_disturb_mode_switch, "method 'onClick'");
    noDisturbSwitchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_no_disturb_mode_non_working_day_switch, "method 'onClick'");
    nonWorkingDaySwitchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_voice_switch, "method 'onClick'");
    voiceSwitchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_vibrate_switch, "method 'onClick'");
    vibrateSwitchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields lets setSwitchImage's null check skip icon updates that arrive after
    // release.
    target.ivNewMessageNotificationSwitch = null;
    target.ivNoDisturbModeSwitch = null;
    target.tvStartTime = null;
    target.rlStartTime = null;
    target.tvEndTime = null;
    target.rlEndTime = null;
    target.llNoDisturbMode = null;
    target.ivNoDisturbModeNonWorkingDaySwitch = null;
    target.rlNonWorkingDayDisturbMode = null;
    target.tvNonWorkingDayDisturbModeHint = null;
    target.ivVoiceSwitch = null;
    target.ivVibrateSwitch = null;
    target.llVoidAndVibrate = null;
    target.tvVoiceAndVibrateHint = null;

    // Each listener captures target, so removing the listeners means the views no longer reference
    // the activity. Because the click views are nulled here, they cannot be touched again after
    // this point.
    startTimeClickView.setOnClickListener(null);
    startTimeClickView = null;
    endTimeClickView.setOnClickListener(null);
    endTimeClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
    newMessageSwitchClickView.setOnClickListener(null);
    newMessageSwitchClickView = null;
    noDisturbSwitchClickView.setOnClickListener(null);
    noDisturbSwitchClickView = null;
    nonWorkingDaySwitchClickView.setOnClickListener(null);
    nonWorkingDaySwitchClickView = null;
    voiceSwitchClickView.setOnClickListener(null);
    voiceSwitchClickView = null;
    vibrateSwitchClickView.setOnClickListener(null);
    vibrateSwitchClickView = null;

    // Cleared last, so the null check at the top reports a release only after the whole teardown
    // has finished.
    this.target = null;
  }
}
