/*
 * Binds TitleBarView's six child views and routes taps on right_container and left_container to
 * onRightProcess and onLeftProcess. right_container is both stored in mRightContainerView and
 * given a listener. left_container only gets a listener, so only this binding holds it. unbind
 * clears all six fields and both listeners.
 */
package com.talnodex.im.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class TitleBarView_ViewBinding<T extends TitleBarView> implements Unbinder {
  protected T target;

  private View viewRightContainer;

  private View viewLeftContainer;

  @UiThread
  public TitleBarView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error thrown when right_container
    // is missing.
    view = Utils.findRequiredView(source, R.id.right_container, "field 'mRightContainerView' and method 'onRightProcess'");
    target.mRightContainerView = view;
    viewRightContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightProcess(p0);
      }
    });
    // findRequiredViewAsType also checks the class and fails if back_image is not an ImageView.
    target.mBackImageView = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'mBackImageView'", ImageView.class);
    target.mBackTextView = Utils.findRequiredViewAsType(source, R.id.back_text, "field 'mBackTextView'", TextView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mRightTextView = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'mRightTextView'", TextView.class);
    target.mRightImageView = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'mRightImageView'", ImageView.class);
    // left_container has no matching field, so it is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.left_container, "method 'onLeftProcess'");
    viewLeftContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftProcess(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws, because target is nulled at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRightContainerView = null;
    target.mBackImageView = null;
    target.mBackTextView = null;
    target.mTitleView = null;
    target.mRightTextView = null;
    target.mRightImageView = null;

    viewRightContainer.setOnClickListener(null);
    viewRightContainer = null;
    viewLeftContainer.setOnClickListener(null);
    viewLeftContainer = null;

    this.target = null;
  }
}
