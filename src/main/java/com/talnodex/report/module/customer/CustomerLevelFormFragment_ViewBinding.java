/*
 * Copies six views out of an inflated layout into the matching fields of a
 * CustomerLevelFormFragment and later clears them. The constructor resolves each id with
 * Utils.findRequiredViewAsType, which throws when a view is missing or has another type, so the
 * layout must hold all six ids. unbind nulls those fields and drops the target. It must run at
 * most once per binding, since a second call finds target null and throws IllegalStateException.
 */
package com.talnodex.report.module.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.report.view.ObservableHoriScrollView;

public class CustomerLevelFormFragment_ViewBinding<T extends CustomerLevelFormFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CustomerLevelFormFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.corner = Utils.findRequiredViewAsType(source,R.id.corner ,"field 'corner'", TextView.class);
    target.topTitleScroll = Utils.findRequiredViewAsType(source,R.id.topTitleScroll ,"field 'topTitleScroll'", ObservableHoriScrollView.class);
    target.lvLeftTitle = Utils.findRequiredViewAsType(source,R.id.lv_left_title ,"field 'lvLeftTitle'", ListView.class);
    target.lvContent = Utils.findRequiredViewAsType(source,R.id.lv_content ,"field 'lvContent'", ListView.class);
    target.ohsvContent = Utils.findRequiredViewAsType(source,R.id.ohsv_content ,"field 'ohsvContent'", ObservableHoriScrollView.class);
    target.llTopTitle = Utils.findRequiredViewAsType(source,R.id.ll_topTitle ,"field 'llTopTitle'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.corner = null;
    target.topTitleScroll = null;
    target.lvLeftTitle = null;
    target.lvContent = null;
    target.ohsvContent = null;
    target.llTopTitle = null;

    // Releasing the target here is what makes a repeated unbind fail fast instead of quietly
    // nulling the fields again.
    this.target = null;
  }
}
