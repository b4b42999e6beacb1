/*
 * Fills and clears the three view fields of a SmartMessageActivity. The constructor looks each
 * view up by id in the source view and casts it to the field's type. unbind sets the fields back
 * to null and clears target. A second unbind therefore throws IllegalStateException.
 */
package com.talnodex.im.smartmessage.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

public class SmartMessageActivity_ViewBinding<T extends SmartMessageActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SmartMessageActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A required lookup fails when the id is absent or has another type. The quoted string names
    // the field in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBarView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    this.target = null;
  }
}
