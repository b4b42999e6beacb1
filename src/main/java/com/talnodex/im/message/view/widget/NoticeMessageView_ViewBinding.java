/*
 * ButterKnife view binding for the notice view. It fills the timestamp and text fields from the
 * source view and fails if either id is missing; unbind clears both fields and its target.
 */
package com.talnodex.im.message.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class NoticeMessageView_ViewBinding<T extends NoticeMessageView> implements Unbinder {
  protected T target;

  @UiThread
  public NoticeMessageView_ViewBinding(T target, View source) {
    this.target = target;

    target.timestampView = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestampView'", TextView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.group_change_text, "field 'tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.timestampView = null;
    target.tv = null;

    this.target = null;
  }
}
