/*
 * Binds GestureForgetActivity's views. Six views go into its fields, and debounced clicks on
 * top_left_btn, left_back and verify call backBtnClick1, backBtnClick2 and verify. unbind clears
 * the fields, removes the three listeners and nulls the target, in that order. A second unbind
 * throws IllegalStateException.
 */
package com.talnodex.activity;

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

public class GestureForgetActivity_ViewBinding<T extends GestureForgetActivity> implements Unbinder {
  protected T target;

  private View viewTopLeftBtn;
  private View viewLeftBack;
  private View viewVerify;

  @UiThread
  public GestureForgetActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.topLeftBtn = Utils.findRequiredViewAsType(source, R.id.top_left_btn, "field 'topLeftBtn'", ImageView.class);
    // topRightBtn is bound only as a field and gets no listener here.
    target.topRightBtn = Utils.findRequiredViewAsType(source, R.id.top_right_btn, "field 'topRightBtn'", Button.class);
    target.activityName = Utils.findRequiredViewAsType(source, R.id.activity_name, "field 'activityName'", TextView.class);
    target.leftBack = Utils.findRequiredViewAsType(source, R.id.left_back, "field 'leftBack'", TextView.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.verify = Utils.findRequiredViewAsType(source, R.id.verify, "field 'verify'", Button.class);
    // top_left_btn, left_back and verify are each both a field and a click source, so each id is
    // looked up twice.
    view = Utils.findRequiredView(source, R.id.top_left_btn, "method 'backBtnClick1'");
    viewTopLeftBtn = view;
    // DebouncingOnClickListener drops a click that follows the previous one too closely, so a
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backBtnClick1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.left_back, "method 'backBtnClick2'");
    viewLeftBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backBtnClick2(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.verify, "method 'verify'");
    viewVerify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target.verify(p0) is the method. target.verify on the earlier line is the Button field
        // of the same name.
        target.verify(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topLeftBtn = null;
    target.topRightBtn = null;
    target.activityName = null;
    target.leftBack = null;
    target.password = null;
    target.verify = null;
    // Listeners are removed from the held views, not from the target's fields, which are already
    // null at this point.
    viewTopLeftBtn.setOnClickListener(null);
    viewTopLeftBtn = null;
    viewLeftBack.setOnClickListener(null);
    viewLeftBack = null;
    viewVerify.setOnClickListener(null);
    viewVerify = null;

    this.target = null;
  }
}
