/*
 * ButterKnife binding for ChatActivity: the constructor finds two required views in the source
 * view and assigns them to the activity's fields, and unbind clears those fields and the target.
 */
package com.talnodex.im.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.im.view.widget.ChatMessageComingView;
import com.talnodex.widget.ptrListview.PtrClassicFrameLayout;

public class ChatActivity_ViewBinding<T extends ChatActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChatActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given type,
    // naming the field in its message.
    target.mPullToRefreshContainerView = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.pull_to_refresh_container, "field 'mPullToRefreshContainerView'", PtrClassicFrameLayout.class);
    target.messageComingContainerView = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.message_coming_container, "field 'messageComingContainerView'", ChatMessageComingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is nulled below, a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPullToRefreshContainerView = null;
    target.messageComingContainerView = null;

    this.target = null;
  }
}
