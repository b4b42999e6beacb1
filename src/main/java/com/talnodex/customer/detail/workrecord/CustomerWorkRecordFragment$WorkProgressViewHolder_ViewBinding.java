/*
 * Binds the single filter ImageView of a WorkProgressViewHolder from its layout and nulls it on
 * unbind. As with the schedule holder, unbind may be called only once.
 */
package com.talnodex.customer.detail.workrecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class CustomerWorkRecordFragment$WorkProgressViewHolder_ViewBinding<T extends CustomerWorkRecordFragment.WorkProgressViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CustomerWorkRecordFragment$WorkProgressViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws, naming the quoted field, when iv_filter is missing from source or is not an
    // ImageView.
    target.ivFilter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'ivFilter'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivFilter = null;

    this.target = null;
  }
}
