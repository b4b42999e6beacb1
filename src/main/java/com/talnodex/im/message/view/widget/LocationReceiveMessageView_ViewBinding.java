/*
 * ButterKnife view binding for the incoming location view. The constructor fills its four bound
 * fields from the source view and throws if a required id is missing or has the wrong type. unbind
 * nulls those fields and its target reference.
 */
package com.talnodex.im.message.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class LocationReceiveMessageView_ViewBinding<T extends LocationReceiveMessageView> implements Unbinder {
  protected T target;

  @UiThread
  public LocationReceiveMessageView_ViewBinding(T target, View source) {
    this.target = target;

    target.timestampView = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestampView'", TextView.class);
    target.headerImageView = Utils.findRequiredViewAsType(source, R.id.iv_userhead, "field 'headerImageView'", ImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_userid, "field 'nameTextView'", TextView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.timestampView = null;
    target.headerImageView = null;
    target.nameTextView = null;
    target.tv = null;

    this.target = null;
  }
}
