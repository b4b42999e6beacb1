/*
 * Connects six fields of the received voice view to the views in its inflated layout, and later
 * clears them. The constructor looks each id up under source and casts it, failing if any view is
 * absent or of the wrong type. unbind sets every field to null and then drops the target, so only
 * the first call succeeds.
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

public class VoiceReceiveMessageView_ViewBinding<T extends VoiceReceiveMessageView> implements Unbinder {
  protected T target;

  @UiThread
  public VoiceReceiveMessageView_ViewBinding(T target, View source) {
    this.target = target;

    target.headerImageView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerImageView'", ImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", TextView.class);
    target.timestampView = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestampView'", TextView.class);
    // Fields iv, tv and iv_read_status are bound from ids iv_voice, tv_length and iv_unread_voice,
    // so field and id names differ here.
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'iv'", ImageView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv_length, "field 'tv'", TextView.class);
    target.iv_read_status = Utils.findRequiredViewAsType(source, R.id.iv_unread_voice, "field 'iv_read_status'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one cleared target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headerImageView = null;
    target.nameTextView = null;
    target.timestampView = null;
    target.iv = null;
    target.tv = null;
    target.iv_read_status = null;

    this.target = null;
  }
}
