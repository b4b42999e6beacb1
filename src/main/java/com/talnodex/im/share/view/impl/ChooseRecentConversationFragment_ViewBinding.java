/*
 * Binds ChooseRecentConversationFragment's RecyclerView field to the recent_chat_list view under
 * the given root, and clears it on unbind. The lookup fails when the view is missing or has the
 * wrong type. unbind nulls the target on the first call, so calling it twice throws
 * IllegalStateException.
 */
package com.talnodex.im.share.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class ChooseRecentConversationFragment_ViewBinding<T extends ChooseRecentConversationFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseRecentConversationFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recentChatRecyclerView = Utils.findRequiredViewAsType(source, R.id.recent_chat_list, "field 'recentChatRecyclerView'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recentChatRecyclerView = null;

    this.target = null;
  }
}
