/*
 * Binds seven views (three EditText, an ImageView, two TextView and a Button) to fields of the
 * target activity. Clicks from five views all go to the single handler target.onViewClicked.
 * unbind undoes this once, clearing the fields, then the listeners, then target.
 */
package com.talnodex.usercenter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;

public class ChangePhoneNumberActivity_ViewBinding<T extends ChangePhoneNumberActivity> implements Unbinder {
  protected T target;

  /**
   * top_left_text has no field in target, so this reference is the only one the binding keeps for
   * unbinding it.
   */
  private View viewTopLeftText;
  private View viewTvRequestVerifyCode;
  private View viewBtnFinish;
  private View viewTvVerifyCode;
  private View viewIvImgVerifyCode;

  @UiThread
  public ChangePhoneNumberActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Lookups fail at once, naming the field, when source lacks the id or holds a view of another
    // type.
    target.etPhoneNumbers = Utils.findRequiredViewAsType(source, R.id.et_phone_numbers, "field 'etPhoneNumbers'", EditText.class);
    target.etImgVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_img_verify_code, "field 'etImgVerifyCode'", EditText.class);
    target.ivImgVerifyCode = Utils.findRequiredViewAsType(source, R.id.iv_img_verify_code, "field 'ivImgVerifyCode'", ImageView.class);
    target.tvVerifyCode = Utils.findRequiredViewAsType(source, R.id.tv_verify_code, "field 'tvVerifyCode'", TextView.class);
    target.tvRequestVerifyCode = Utils.findRequiredViewAsType(source, R.id.tv_request_verify_code, "field 'tvRequestVerifyCode'", TextView.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'etVerifyCode'", EditText.class);
    target.btn_finish = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'btn_finish'", Button.class);
    // All five click sources call onViewClicked with the clicked view, so that method must branch
    // on the view, for example on its getId().
    view = Utils.findRequiredView(source, R.id.top_left_text, "method 'onViewClicked'");
    viewTopLeftText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_request_verify_code, btn_finish, tv_verify_code and iv_img_verify_code are also bound as
    // fields above; these lookups return the same view objects.
    view = Utils.findRequiredView(source, R.id.tv_request_verify_code, "method 'onViewClicked'");
    viewTvRequestVerifyCode = view;
    // The debouncing listener drops a click that comes before it has re-enabled itself after the
    // previous one, so a quick second tap on this view is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_finish, "method 'onViewClicked'");
    viewBtnFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_verify_code, "method 'onViewClicked'");
    viewTvVerifyCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_img_verify_code, "method 'onViewClicked'");
    viewIvImgVerifyCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a repeat call, after which every view field here would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etPhoneNumbers = null;
    target.etImgVerifyCode = null;
    target.ivImgVerifyCode = null;
    target.tvVerifyCode = null;
    target.tvRequestVerifyCode = null;
    target.etVerifyCode = null;
    target.btn_finish = null;
    viewTopLeftText.setOnClickListener(null);
    viewTopLeftText = null;
    viewTvRequestVerifyCode.setOnClickListener(null);
    viewTvRequestVerifyCode = null;
    viewBtnFinish.setOnClickListener(null);
    viewBtnFinish = null;
    viewTvVerifyCode.setOnClickListener(null);
    viewTvVerifyCode = null;
    viewIvImgVerifyCode.setOnClickListener(null);
    viewIvImgVerifyCode = null;

    // Cleared last so the guard catches any later call.
    this.target = null;
  }
}
