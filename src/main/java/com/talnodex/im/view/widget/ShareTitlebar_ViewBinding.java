/*
 * Binds a ShareTitlebar's left text, title and right text views from a layout source, and routes
 * taps on the two side texts to the target's onLeftProcess and onRightProcess. The constructor
 * assigns the views and keeps the two clickable ones so that unbind can clear their listeners, and
 * unbind nulls every reference.
 */
package com.talnodex.im.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class ShareTitlebar_ViewBinding<T extends ShareTitlebar> implements Unbinder {
  protected T target;

  private View viewLeftText;

  private View viewRightText;

  @UiThread
  public ShareTitlebar_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when left_text is missing, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.left_text, "field 'mLeftTextView' and method 'onLeftProcess'");
    target.mLeftTextView = Utils.castView(view, R.id.left_text, "field 'mLeftTextView'", TextView.class);
    viewLeftText = view;
    // The debouncing wrapper collapses rapid repeat taps into one call to the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftProcess(p0);
      }
    });
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_text, "field 'mRightTextView' and method 'onRightProcess'");
    target.mRightTextView = Utils.castView(view, R.id.right_text, "field 'mRightTextView'", TextView.class);
    viewRightText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightProcess(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLeftTextView = null;
    target.mTitleView = null;
    target.mRightTextView = null;

    viewLeftText.setOnClickListener(null);
    viewLeftText = null;
    viewRightText.setOnClickListener(null);
    viewRightText = null;

    this.target = null;
  }
}
