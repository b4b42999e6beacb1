/*
 * Binds ChooseGroupReceiverActitivity's title bar and chosen-receiver list to their views in the
 * layout, and clears them again. The constructor looks each view up by id in source and fails if
 * one is missing or has the wrong type. unbind nulls both fields and the target, so a second call
 * throws IllegalStateException.
 */
package com.talnodex.im.share.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.im.share.view.widget.ChoosedReceiverListView;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

public class ChooseGroupReceiverActitivity_ViewBinding<T extends ChooseGroupReceiverActitivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseGroupReceiverActitivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBarView = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBarView'", TitleBarView.class);
    target.mChoosedReceiverListView = Utils.findRequiredViewAsType(source, R.id.choosed_receiver_container, "field 'mChoosedReceiverListView'", ChoosedReceiverListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBarView = null;
    target.mChoosedReceiverListView = null;

    this.target = null;
  }
}
