/*
 * Connects views of the inflated layout to fields of the target activity and routes four click
 * sources to separate handler methods on it. The constructor runs on the UI thread with the
 * inflated root as source. It fills target's fields first, then attaches a
 * DebouncingOnClickListener to each click view and keeps that view in a private field. unbind
 * reverses both steps and then clears target, so it can run only once per binding.
 */
package com.talnodex.usercenter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;

public class AccountAndSecurityActivity_ViewBinding<T extends AccountAndSecurityActivity> implements Unbinder {
  protected T target;

  /**
   * Click sources are held here rather than read back from target, because unbind nulls target's
   * fields before it detaches the listeners.
   */
  private View viewTopLeftText;
  private View viewGestureManageCheckBox;
  private View viewGesturePassword;
  private View viewLoginPassword;

  @UiThread
  public AccountAndSecurityActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once, naming the field in its message, if source lacks the id or the
    // view has a different type. A layout change therefore shows up at bind time rather than as a
    // later null.
    target.top_left_text = Utils.findRequiredViewAsType(source, R.id.top_left_text, "field 'top_left_text'", TextView.class);
    target.mCenterTv = Utils.findRequiredViewAsType(source, R.id.top_middle_title_text, "field 'mCenterTv'", TextView.class);
    target.mRightTv = Utils.findRequiredViewAsType(source, R.id.top_right_title_text, "field 'mRightTv'", TextView.class);
    target.statusCheckBox = Utils.findRequiredViewAsType(source, R.id.gesture_manage_check_box, "field 'statusCheckBox'", CheckBox.class);
    target.gesture_password = Utils.findRequiredViewAsType(source, R.id.gesture_password, "field 'gesture_password'", TextView.class);
    target.gesture_password_view = Utils.findRequiredViewAsType(source, R.id.gesture_password_view, "field 'gesture_password_view'", View.class);
    target.login_password = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'login_password'", View.class);
    target.login_password_view = Utils.findRequiredViewAsType(source, R.id.login_password_view, "field 'login_password_view'", View.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'tvPhoneNumber'", TextView.class);
    target.rlWechat = Utils.findRequiredViewAsType(source, R.id.rl_wechat, "field 'rlWechat'", RelativeLayout.class);
    target.tvWechatStatus = Utils.findRequiredViewAsType(source, R.id.tv_wechat_status, "field 'tvWechatStatus'", TextView.class);
    target.rlQQ = Utils.findRequiredViewAsType(source, R.id.rl_qq, "field 'rlQQ'", RelativeLayout.class);
    target.tvQQStatus = Utils.findRequiredViewAsType(source, R.id.tv_qq_status, "field 'tvQQStatus'", TextView.class);
    target.rlWeibo = Utils.findRequiredViewAsType(source, R.id.rl_weibo, "field 'rlWeibo'", RelativeLayout.class);
    target.tvWeiboStatus = Utils.findRequiredViewAsType(source, R.id.tv_weibo_status, "field 'tvWeiboStatus'", TextView.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'mLinearLayout'", LinearLayout.class);
    // top_left_text is looked up a second time because click wiring is separate from field
    // assignment; both lookups return the same view.
    view = Utils.findRequiredView(source, R.id.top_left_text, "method 'onClick'");
    viewTopLeftText = view;
    // DebouncingOnClickListener ignores a click that arrives before it has re-enabled itself after
    // the previous one, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A CheckBox toggles itself before its click listener runs, so onCheckBoxClick already sees
    // the new checked state on statusCheckBox.
    view = Utils.findRequiredView(source, R.id.gesture_manage_check_box, "method 'onCheckBoxClick'");
    viewGestureManageCheckBox = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckBoxClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gesture_password, "method 'onClickGesturePassword'");
    viewGesturePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGesturePassword(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_password, "method 'onClickLoginPassword'");
    viewLoginPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLoginPassword(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws here; otherwise the private view fields,
    // already null, would cause a NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.top_left_text = null;
    target.mCenterTv = null;
    target.mRightTv = null;
    target.statusCheckBox = null;
    target.gesture_password = null;
    target.gesture_password_view = null;
    target.login_password = null;
    target.login_password_view = null;
    target.tvPhoneNumber = null;
    target.rlWechat = null;
    target.tvWechatStatus = null;
    target.rlQQ = null;
    target.tvQQStatus = null;
    target.rlWeibo = null;
    target.tvWeiboStatus = null;
    target.mLinearLayout = null;
    // Removing each listener releases its captured reference to target.
    viewTopLeftText.setOnClickListener(null);
    viewTopLeftText = null;
    viewGestureManageCheckBox.setOnClickListener(null);
    viewGestureManageCheckBox = null;
    viewGesturePassword.setOnClickListener(null);
    viewGesturePassword = null;
    viewLoginPassword.setOnClickListener(null);
    viewLoginPassword = null;

    // Cleared last so that the guard above catches any repeat call.
    this.target = null;
  }
}
