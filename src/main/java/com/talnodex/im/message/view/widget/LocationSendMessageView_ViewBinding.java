/*
 * ButterKnife view binding for the outgoing location view. The constructor fills its four bound
 * fields from the source view and throws if a required id is missing or has the wrong type. unbind
 * nulls those fields and its target reference.
 */
package com.talnodex.im.message.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class LocationSendMessageView_ViewBinding<T extends LocationSendMessageView> implements Unbinder {
  protected T target;

  @UiThread
  public LocationSendMessageView_ViewBinding(T target, View source) {
    this.target = target;

    target.timestampView = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestampView'", TextView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv'", TextView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb_sending, "field 'pb'", ProgressBar.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.msg_status, "field 'statusView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.timestampView = null;
    target.tv = null;
    target.pb = null;
    target.statusView = null;

    this.target = null;
  }
}
