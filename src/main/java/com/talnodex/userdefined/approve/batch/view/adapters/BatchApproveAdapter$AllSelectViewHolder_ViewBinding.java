/*
 * Binds the select-all row's checkbox (R.id.check) into AllSelectViewHolder.checkBox and clears it
 * again on unbind.
 */
package com.talnodex.userdefined.approve.batch.view.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class BatchApproveAdapter$AllSelectViewHolder_ViewBinding<T extends BatchApproveAdapter.AllSelectViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BatchApproveAdapter$AllSelectViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks that id or the view found is not a
    // CheckBox.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check, "field 'checkBox'", CheckBox.class);
  }

  @Override
  @CallSuper 
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because target is set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.checkBox = null;

    this.target = null;
  }
}
