/*
 * Binds ContactReinviteActivity's views. Six views go into the target's fields, and the top-left
 * text, the top-right text and the department button each forward a debounced click to the same
 * onClick, which must tell them apart by the view passed in. unbind clears the six fields, removes
 * the three listeners and nulls the target. A further unbind after that throws
 * IllegalStateException.
 */
package com.talnodex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;

public class ContactReinviteActivity_ViewBinding<T extends ContactReinviteActivity> implements Unbinder {
  protected T target;

  /**
   * Each click view is held here so unbind can remove its listener without depending on the
   * target's fields.
   */
  private View viewTopLeftText;
  private View viewTopRightText;
  private View viewBtnSelectDept;

  @UiThread
  public ContactReinviteActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
    target.topRightText = Utils.findRequiredViewAsType(source, R.id.top_right_text, "field 'topRightText'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.tvTel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'tvTel'", TextView.class);
    target.btnSelectDept = Utils.findRequiredViewAsType(source, R.id.btn_select_dept, "field 'btnSelectDept'", Button.class);
    target.etPos = Utils.findRequiredViewAsType(source, R.id.et_pos, "field 'etPos'", EditText.class);
    view = Utils.findRequiredView(source, R.id.top_left_text, "method 'onClick'");
    viewTopLeftText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // top_right_text is looked up a second time, as a click source, after being bound to
    // topRightText. Both lookups return the view with that id.
    view = Utils.findRequiredView(source, R.id.top_right_text, "method 'onClick'");
    viewTopRightText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select_dept, "method 'onClick'");
    viewBtnSelectDept = view;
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
    // Checked before clearing, so a second unbind stops at once instead of calling
    // setOnClickListener on view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topActivityName = null;
    target.topRightText = null;
    target.etName = null;
    target.tvTel = null;
    target.btnSelectDept = null;
    target.etPos = null;
    viewTopLeftText.setOnClickListener(null);
    viewTopLeftText = null;
    viewTopRightText.setOnClickListener(null);
    viewTopRightText = null;
    viewBtnSelectDept.setOnClickListener(null);
    viewBtnSelectDept = null;

    this.target = null;
  }
}
