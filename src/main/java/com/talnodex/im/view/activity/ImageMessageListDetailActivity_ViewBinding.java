/*
 * Binds the activity's viewPager field to the view with id viewPager, and clears it again on
 * unbind.
 */
package com.talnodex.im.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;

public class ImageMessageListDetailActivity_ViewBinding<T extends ImageMessageListDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ImageMessageListDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a ViewPager, and names the field in the message.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;

    this.target = null;
  }
}
