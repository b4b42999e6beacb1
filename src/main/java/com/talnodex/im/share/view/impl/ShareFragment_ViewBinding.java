/*
 * Assigns the fragment's three view fields by looking up their ids in the inflated layout. Each
 * lookup fails if the view is missing or of another type, and unbind sets the fields back to null.
 */
package com.talnodex.im.share.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.im.share.view.widget.ChoosedReceiverListView;
import com.talnodex.im.share.view.widget.ShareHeaderView;
import com.talnodex.im.view.widget.ShareTitlebar;
import com.talnodex.mgm.R;

public class ShareFragment_ViewBinding<T extends ShareFragment> implements Unbinder {
  /**
   * Kept so unbind clears the fields of the same fragment that was bound.
   */
  protected T target;

  @UiThread
  public ShareFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", ShareTitlebar.class);
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.header_container, "field 'mHeaderView'", ShareHeaderView.class);
    target.mChoosedReceiverListView = Utils.findRequiredViewAsType(source, R.id.choosed_receiver_container, "field 'mChoosedReceiverListView'", ChoosedReceiverListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mHeaderView = null;
    target.mChoosedReceiverListView = null;

    this.target = null;
  }
}
