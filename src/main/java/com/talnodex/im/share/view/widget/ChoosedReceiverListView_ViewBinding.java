/*
 * Connects ChoosedReceiverListView's button and RecyclerView fields to the views with matching ids
 * under source, and clears them again on unbind. Construction fails if either id is missing or has
 * the wrong type.
 */
package com.talnodex.im.share.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class ChoosedReceiverListView_ViewBinding<T extends ChoosedReceiverListView> implements Unbinder {
  protected T target;

  @UiThread
  public ChoosedReceiverListView_ViewBinding(T target, View source) {
    this.target = target;

    target.btnSiftConfirm = Utils.findRequiredViewAsType(source, R.id.btn_sift_confirm, "field 'btnSiftConfirm'", Button.class);
    target.choosedRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_choosed, "field 'choosedRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnSiftConfirm = null;
    target.choosedRecyclerView = null;

    this.target = null;
  }
}
