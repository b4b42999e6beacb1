/*
 * ButterKnife view binding for the outgoing image message view. The constructor looks up each
 * bound id in the source view and writes the result into the target's fields. unbind clears those
 * fields and its own target reference, so it can run only once.
 */
package com.talnodex.im.message.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.BubbleImageView;

public class ImageSendMessageView_ViewBinding<T extends ImageSendMessageView> implements Unbinder {
  protected T target;

  @UiThread
  public ImageSendMessageView_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws when the id is absent or has another view type; the quoted text
    // names the field in that error.
    target.timestampView = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestampView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", BubbleImageView.class);
    // iv_duang and statusView are declared as plain View, so they use the untyped lookup.
    target.iv_duang = Utils.findRequiredView(source, R.id.iv_duang, "field 'iv_duang'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.percentage = Utils.findRequiredViewAsType(source, R.id.percentage, "field 'percentage'", TextView.class);
    target.statusView = Utils.findRequiredView(source, R.id.msg_status, "field 'statusView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.timestampView = null;
    target.imageView = null;
    target.iv_duang = null;
    target.progressBar = null;
    target.percentage = null;
    target.statusView = null;

    this.target = null;
  }
}
