/*
 * Binds fifteen views of the inflated layout to fields of the target activity and gives each of
 * twelve click sources its own handler method on target. Each handler serves exactly one view and
 * needs no check of which view was clicked. Four sources have no field in target and are reachable
 * only through this binding's private fields: the one found by an int literal, system_state,
 * tv_clean_data and setting_account_and_security. unbind nulls the fields, detaches the twelve
 * listeners and clears target, and it can run only once.
 */
package com.talnodex.usercenter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;

public class PersonalSettingActivity_ViewBinding<T extends PersonalSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach each listener; for the four sources without a target field these are
   * the binding's sole references.
   */
  private View viewTopLeftText;
  private View viewSettingMsgMode;
  private View viewInfoLogOut;
  private View viewInfoWorkRing;
  private View view2131624794;
  private View viewUpgradesettinglayout;
  private View viewManualSynch;
  private View viewSystemState;
  private View viewCrmSettings;
  private View viewTvCleanData;
  private View viewAboutUsUpdate;
  private View viewSettingAccountAndSecurity;

  @UiThread
  public PersonalSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws at bind time, naming the field in its message, if source lacks the id or
    // the view has another type.
    target.top_left_text = Utils.findRequiredViewAsType(source, R.id.top_left_text, "field 'top_left_text'", TextView.class);
    target.top_activity_name = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'top_activity_name'", TextView.class);
    target.setting_msg_mode = Utils.findRequiredViewAsType(source, R.id.setting_msg_mode, "field 'setting_msg_mode'", RelativeLayout.class);
    target.info_log_out = Utils.findRequiredViewAsType(source, R.id.info_log_out, "field 'info_log_out'", TextView.class);
    target.info_work_ring = Utils.findRequiredViewAsType(source, R.id.info_work_ring, "field 'info_work_ring'", TextView.class);
    target.about_us_update = Utils.findRequiredViewAsType(source, R.id.about_us_update, "field 'about_us_update'", RelativeLayout.class);
    // Several field names differ from their ids, as here and for msg_mode_arrow and
    // msg_mode_content, so search by the id to find a field's view in the layout.
    target.appDownloadSetting = Utils.findRequiredViewAsType(source, R.id.appdownloadsettingtitle, "field 'appDownloadSetting'", TextView.class);
    // appdownloadsettingline is requested as plain View, so any view type in the layout satisfies
    // it.
    target.appdownloadsettingline = Utils.findRequiredViewAsType(source, R.id.appdownloadsettingline, "field 'appdownloadsettingline'", View.class);
    target.manual_synch = Utils.findRequiredViewAsType(source, R.id.manual_synch, "field 'manual_synch'", TextView.class);
    target.appdownloadsettingtip = Utils.findRequiredViewAsType(source, R.id.appdownloadsettingtip, "field 'appdownloadsettingtip'", TextView.class);
    target.upgradesettinglayout = Utils.findRequiredViewAsType(source, R.id.upgradesettinglayout, "field 'upgradesettinglayout'", RelativeLayout.class);
    target.crm_settings = Utils.findRequiredViewAsType(source, R.id.crm_settings, "field 'crm_settings'", RelativeLayout.class);
    target.iv_update_new = Utils.findRequiredViewAsType(source, R.id.iv_update_new, "field 'iv_update_new'", ImageView.class);
    target.msg_mode_arrow = Utils.findRequiredViewAsType(source, R.id.setting_msg_mode_arrow, "field 'msg_mode_arrow'", TextView.class);
    target.msg_mode_content = Utils.findRequiredViewAsType(source, R.id.setting_msg_mode_content, "field 'msg_mode_content'", TextView.class);
    // top_left_text is looked up again for its listener; both lookups yield the same view, and its
    // clicks go to backBtnClick.
    view = Utils.findRequiredView(source, R.id.top_left_text, "method 'backBtnClick'");
    viewTopLeftText = view;
    // The debouncing listener drops a click that arrives before it re-enables after the previous
    // one, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_msg_mode, "method 'clickSettingMsgMode'");
    viewSettingMsgMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSettingMsgMode(p0);
      }
    });
    // info_log_out and info_work_ring are also fields of target, and each gets its own handler.
    view = Utils.findRequiredView(source, R.id.info_log_out, "method 'onClickLogout'");
    viewInfoLogOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogout(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_work_ring, "method 'onClickWorkRing'");
    viewInfoWorkRing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWorkRing(p0);
      }
    });
    // This source is located by an int literal rather than an R.id name, so the literal must match
    // an id present under source or binding fails here.
    view = Utils.findRequiredView(source, 2131624794, "method 'onClickGesturePassword'");
    view2131624794 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGesturePassword(p0);
      }
    });
    // upgradesettinglayout is both a field and a click source; clicks on it call
    // onClickDownloadSetting.
    view = Utils.findRequiredView(source, R.id.upgradesettinglayout, "method 'onClickDownloadSetting'");
    viewUpgradesettinglayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDownloadSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.manual_synch, "method 'onClickManualSynch'");
    viewManualSynch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickManualSynch(p0);
      }
    });
    // system_state, like tv_clean_data and setting_account_and_security below, is a click source
    // but is not stored in target.
    view = Utils.findRequiredView(source, R.id.system_state, "method 'onClickSystemState'");
    viewSystemState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSystemState(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.crm_settings, "method 'onClickCRMsettings'");
    viewCrmSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCRMsettings(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clean_data, "method 'onClickCleanData'");
    viewTvCleanData = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCleanData(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_us_update, "method 'onClickAboutUs'");
    viewAboutUsUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAboutUs(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_account_and_security, "method 'onClickAccountSecurity'");
    viewSettingAccountAndSecurity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAccountSecurity(p0);
      }
    });
  }

  /**
   * CallSuper obliges any subclass that overrides unbind to call this version, or target's fields
   * and listeners stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call, before the already-null private view fields below would cause a
    // NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields go first; the click views stay reachable through the private fields for the detaching
    // step that follows.
    target.top_left_text = null;
    target.top_activity_name = null;
    target.setting_msg_mode = null;
    target.info_log_out = null;
    target.info_work_ring = null;
    target.about_us_update = null;
    target.appDownloadSetting = null;
    target.appdownloadsettingline = null;
    target.manual_synch = null;
    target.appdownloadsettingtip = null;
    target.upgradesettinglayout = null;
    target.crm_settings = null;
    target.iv_update_new = null;
    target.msg_mode_arrow = null;
    target.msg_mode_content = null;
    // Clearing a listener drops its captured reference to target.
    viewTopLeftText.setOnClickListener(null);
    viewTopLeftText = null;
    viewSettingMsgMode.setOnClickListener(null);
    viewSettingMsgMode = null;
    viewInfoLogOut.setOnClickListener(null);
    viewInfoLogOut = null;
    viewInfoWorkRing.setOnClickListener(null);
    viewInfoWorkRing = null;
    view2131624794.setOnClickListener(null);
    view2131624794 = null;
    viewUpgradesettinglayout.setOnClickListener(null);
    viewUpgradesettinglayout = null;
    viewManualSynch.setOnClickListener(null);
    viewManualSynch = null;
    viewSystemState.setOnClickListener(null);
    viewSystemState = null;
    viewCrmSettings.setOnClickListener(null);
    viewCrmSettings = null;
    viewTvCleanData.setOnClickListener(null);
    viewTvCleanData = null;
    viewAboutUsUpdate.setOnClickListener(null);
    viewAboutUsUpdate = null;
    viewSettingAccountAndSecurity.setOnClickListener(null);
    viewSettingAccountAndSecurity = null;

    // Set last so any further unbind trips the guard.
    this.target = null;
  }
}
