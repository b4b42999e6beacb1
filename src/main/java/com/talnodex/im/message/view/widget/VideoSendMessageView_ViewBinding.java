/*
 * Connects the sent video view's five fields to the views in its inflated layout, and later clears
 * them. Each id is looked up under source, and any missing view makes the constructor fail. unbind
 * nulls every field and then the target, so a second call throws.
 */
package com.talnodex.im.message.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.im.view.widget.RoundStrokeProgressView;
import com.talnodex.mgm.R;
import com.talnodex.widget.BubbleImageView;

public class VideoSendMessageView_ViewBinding<T extends VideoSendMessageView> implements Unbinder {
  protected T target;

  @UiThread
  public VideoSendMessageView_ViewBinding(T target, View source) {
    this.target = target;

    target.timestampView = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestampView'", TextView.class);
    target.thumbnailImageView = Utils.findRequiredViewAsType(source, R.id.chatting_content_iv, "field 'thumbnailImageView'", BubbleImageView.class);
    // statusView is declared as a plain View, so it is fetched without a type cast, unlike the
    // other four fields.
    target.statusView = Utils.findRequiredView(source, R.id.msg_status, "field 'statusView'");
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressView'", RoundStrokeProgressView.class);
    target.timeLengthView = Utils.findRequiredViewAsType(source, R.id.chatting_length_iv, "field 'timeLengthView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so this stops a double unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.timestampView = null;
    target.thumbnailImageView = null;
    target.statusView = null;
    target.progressView = null;
    target.timeLengthView = null;

    this.target = null;
  }
}
