/*
 * Binds LoginByVerifyCodeActivity's password box and toggle icon, and routes three clickable views
 * to target.onClick through debouncing listeners. The clickable views are kept so that unbind can
 * detach their listeners, clear the target's fields and drop the target, after which a second
 * unbind throws.
 */
package com.talnodex.user.page.login.loginByVerifyCode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class LoginByVerifyCodeActivity_ViewBinding<T extends com.talnodex.user.page.login.loginByVerifyCode.LoginByVerifyCodeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the listener; the activity field holds the same view.
   */
  private View viewShowOrHidePassword;

  private View viewBack;

  private View viewComplete;

  @UiThread
  public LoginByVerifyCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    // findRequiredView throws if the id is missing; the text names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.iv_show_or_hide_password, "field 'ivShowOrHidePassword' and method 'onClick'");
    target.ivShowOrHidePassword = Utils.castView(view, R.id.iv_show_or_hide_password, "field 'ivShowOrHidePassword'", ImageView.class);
    viewShowOrHidePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Back and complete have no activity fields, so only their listeners are bound.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_complete, "method 'onClick'");
    viewComplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etPassword = null;
    target.ivShowOrHidePassword = null;

    // Each listener is removed before the stored view reference is dropped.
    viewShowOrHidePassword.setOnClickListener(null);
    viewShowOrHidePassword = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewComplete.setOnClickListener(null);
    viewComplete = null;

    this.target = null;
  }
}
