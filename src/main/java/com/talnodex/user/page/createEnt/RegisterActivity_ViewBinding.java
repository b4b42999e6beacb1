/*
 * Binds RegisterActivity's views with ButterKnife. The constructor looks up eight views by id into
 * the activity's fields and hooks six clickable views to the activity's single onClick; unbind
 * clears both. Four of the clickable views are also bound fields and are looked up twice, which
 * finds the same view. The six private view fields exist only so that unbind can remove their
 * listeners.
 */
package com.talnodex.user.page.createEnt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as cleared.
   */
  protected T target;

  private View viewTvCancel;
  private View viewTvRequestVerifyCode;
  private View viewIvShowOrHidePassword;
  private View viewBtNext;
  private View viewTvVerifyCode;
  private View viewIvImgVerifyCode;

  @UiThread
  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is of another class; the
    // quoted text names the field in that error.
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
    target.etImgVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_img_verify_code, "field 'etImgVerifyCode'", EditText.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'etVerifyCode'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.tvVerifyCode = Utils.findRequiredViewAsType(source, R.id.tv_verify_code, "field 'tvVerifyCode'", TextView.class);
    target.ivImgVerifyCode = Utils.findRequiredViewAsType(source, R.id.iv_img_verify_code, "field 'ivImgVerifyCode'", ImageView.class);
    target.tvRequestVerifyCode = Utils.findRequiredViewAsType(source, R.id.tv_request_verify_code, "field 'tvRequestVerifyCode'", TextView.class);
    target.ivShowOrHidePassword = Utils.findRequiredViewAsType(source, R.id.iv_show_or_hide_password, "field 'ivShowOrHidePassword'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    viewTvCancel = view;
    // DebouncingOnClickListener ignores a tap that arrives too soon after one it has just handled,
    // so a double tap does not fire onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click lands in the same onClick, which must tell the views apart by id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_request_verify_code, "method 'onClick'");
    viewTvRequestVerifyCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_show_or_hide_password, "method 'onClick'");
    viewIvShowOrHidePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_next, "method 'onClick'");
    viewBtNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_verify_code, "method 'onClick'");
    viewTvVerifyCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_img_verify_code, "method 'onClick'");
    viewIvImgVerifyCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than touching views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etPhoneNumber = null;
    target.etImgVerifyCode = null;
    target.etVerifyCode = null;
    target.etPassword = null;
    target.tvVerifyCode = null;
    target.ivImgVerifyCode = null;
    target.tvRequestVerifyCode = null;
    target.ivShowOrHidePassword = null;
    // Listeners are removed before the references are dropped, so a view that outlives the
    // activity no longer holds it through the anonymous listener.
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvRequestVerifyCode.setOnClickListener(null);
    viewTvRequestVerifyCode = null;
    viewIvShowOrHidePassword.setOnClickListener(null);
    viewIvShowOrHidePassword = null;
    viewBtNext.setOnClickListener(null);
    viewBtNext = null;
    viewTvVerifyCode.setOnClickListener(null);
    viewTvVerifyCode = null;
    viewIvImgVerifyCode.setOnClickListener(null);
    viewIvImgVerifyCode = null;

    this.target = null;
  }
}
