/*
 * Binds ResetPasswordActivity's views and click handlers in the ButterKnife style. The constructor
 * finds each required view in source by id, assigns twelve fields on the target and sets seven
 * click listeners that call the target's handler methods. The clicked views are kept in fields so
 * unbind can detach their listeners. unbind then nulls the target's fields and the target itself,
 * after which the binding cannot be used again.
 */
package com.talnodex.userdefined.setting;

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

public class ResetPasswordActivity_ViewBinding<T extends ResetPasswordActivity> implements Unbinder {
  /**
   * Becomes null once unbind has run, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * The views that received a click listener, kept only so unbind can remove those listeners.
   */
  private View viewBackBtn3;
  private View viewBackBtn2;
  private View viewIvImgVerifyCode;
  private View viewTvVerifyCode;
  private View viewShowPassword;
  private View viewNextStepBtn;
  private View viewTvRequestVerifyCode;

  @UiThread
  public ResetPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.inputPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'inputPassword'", EditText.class);
    target.accountNumText = Utils.findRequiredViewAsType(source, R.id.accountNumText, "field 'accountNumText'", TextView.class);
    target.activityName = Utils.findRequiredViewAsType(source, R.id.activityName, "field 'activityName'", TextView.class);
    target.tvVerifyCode = Utils.findRequiredViewAsType(source, R.id.tvVerifyCode, "field 'tvVerifyCode'", TextView.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tvPhoneNumber, "field 'tvPhoneNumber'", TextView.class);
    target.tvRequestVerifyCode = Utils.findRequiredViewAsType(source, R.id.tvRequestVerifyCode, "field 'tvRequestVerifyCode'", TextView.class);
    target.show_password = Utils.findRequiredViewAsType(source, R.id.show_password, "field 'show_password'", ImageView.class);
    target.etImgVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_img_verify_code, "field 'etImgVerifyCode'", EditText.class);
    target.ivImgVerifyCode = Utils.findRequiredViewAsType(source, R.id.iv_img_verify_code, "field 'ivImgVerifyCode'", ImageView.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'etVerifyCode'", EditText.class);
    target.nextStepBtn = Utils.findRequiredViewAsType(source, R.id.nextStepBtn, "field 'nextStepBtn'", Button.class);
    target.topRightBtn = Utils.findRequiredViewAsType(source, R.id.topRightBtn, "field 'topRightBtn'", Button.class);
    // backBtn_3 and backBtn_2 call different handlers, backBtnClick1 and backBtnClick2.
    view = Utils.findRequiredView(source, R.id.backBtn_3, "method 'backBtnClick1'");
    viewBackBtn3 = view;
    // Debounced so that repeated clicks arriving before the listener re-enables itself do not run
    // the handler again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backBtnClick1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backBtn_2, "method 'backBtnClick2'");
    viewBackBtn2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backBtnClick2(p0);
      }
    });
    // The image verify code view is both a field and a click target. Its handler takes no view
    // argument, unlike the others.
    view = Utils.findRequiredView(source, R.id.iv_img_verify_code, "method 'imgVerifyCodeOnClick'");
    viewIvImgVerifyCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imgVerifyCodeOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvVerifyCode, "method 'showReceiveMethodDialog'");
    viewTvVerifyCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showReceiveMethodDialog(p0);
      }
    });
    // show_password is also bound both as a field and as a click target.
    view = Utils.findRequiredView(source, R.id.show_password, "method 'switchPasswordVisibility'");
    viewShowPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchPasswordVisibility(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nextStepBtn, "method 'nextBtnClick'");
    viewNextStepBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRequestVerifyCode, "method 'requestVerificationCode'");
    viewTvRequestVerifyCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestVerificationCode(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here instead of reaching the view fields below, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After unbind the target holds no views, and code that uses these fields later sees null.
    target.inputPassword = null;
    target.accountNumText = null;
    target.activityName = null;
    target.tvVerifyCode = null;
    target.tvPhoneNumber = null;
    target.tvRequestVerifyCode = null;
    target.show_password = null;
    target.etImgVerifyCode = null;
    target.ivImgVerifyCode = null;
    target.etVerifyCode = null;
    target.nextStepBtn = null;
    target.topRightBtn = null;
    // Each listener holds the target, so a view kept alive elsewhere would otherwise keep the
    // activity alive too.
    viewBackBtn3.setOnClickListener(null);
    viewBackBtn3 = null;
    viewBackBtn2.setOnClickListener(null);
    viewBackBtn2 = null;
    viewIvImgVerifyCode.setOnClickListener(null);
    viewIvImgVerifyCode = null;
    viewTvVerifyCode.setOnClickListener(null);
    viewTvVerifyCode = null;
    viewShowPassword.setOnClickListener(null);
    viewShowPassword = null;
    viewNextStepBtn.setOnClickListener(null);
    viewNextStepBtn = null;
    viewTvRequestVerifyCode.setOnClickListener(null);
    viewTvRequestVerifyCode = null;

    // Marks the binding as cleared for the check at the top.
    this.target = null;
  }
}
