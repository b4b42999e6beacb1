/*
 * Butter Knife binding that fills five view fields of a LabelSelectRecyclerView from its layout
 * when it is constructed, and sets them back to null in unbind. The fields must be visible to this
 * class, and the binding holds the target until unbind runs.
 */
package com.talnodex.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;

public class LabelSelectRecyclerView_ViewBinding<T extends LabelSelectRecyclerView> implements Unbinder {
  protected T target;

  @UiThread
  public LabelSelectRecyclerView_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the error message
    // names the quoted field.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'mTitleTv'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mDialogTv = Utils.findRequiredViewAsType(source, R.id.tv_label_tips, "field 'mDialogTv'", TextView.class);
    target.mSidebar = Utils.findRequiredViewAsType(source, R.id.sb_sidebar, "field 'mSidebar'", SideBar.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleTv = null;
    target.mRecyclerView = null;
    target.mDialogTv = null;
    target.mSidebar = null;
    target.mEmptyView = null;

    this.target = null;
  }
}
