/*
 * Binds SmartMessageFragment's pull-to-refresh frame, list view and empty-state container from the
 * inflated view. unbind clears them again.
 */
package com.talnodex.im.smartmessage.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;

public class SmartMessageFragment_ViewBinding<T extends SmartMessageFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SmartMessageFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has a different type. The
    // quoted field name appears in that error message.
    target.mPullToRefreshView = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_view, "field 'mPullToRefreshView'", PtrClassicDefaultFrameLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.mEmptyContainerView = Utils.findRequiredViewAsType(source, R.id.message_container_empty, "field 'mEmptyContainerView'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled so the fragment does not hold views after its view is destroyed.
    target.mPullToRefreshView = null;
    target.mListView = null;
    target.mEmptyContainerView = null;

    this.target = null;
  }
}
