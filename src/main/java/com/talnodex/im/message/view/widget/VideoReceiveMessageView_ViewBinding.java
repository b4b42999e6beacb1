/*
 * Connects the received video view's six fields to the views in its inflated layout, and later
 * clears them. The constructor looks each id up under source and casts it to the field's type,
 * failing if any view is absent or of the wrong type. unbind sets every field to null and then
 * drops the target, so it can succeed only once per binding.
 */
package com.talnodex.im.message.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.im.view.widget.RoundStrokeProgressView;
import com.talnodex.mgm.R;
import com.talnodex.widget.BubbleImageView;

public class VideoReceiveMessageView_ViewBinding<T extends VideoReceiveMessageView> implements Unbinder {
  protected T target;

  @UiThread
  public VideoReceiveMessageView_ViewBinding(T target, View source) {
    this.target = target;

    target.timestampView = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestampView'", TextView.class);
    target.headerImageView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerImageView'", ImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", TextView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressView'", RoundStrokeProgressView.class);
    target.thumbnailImageView = Utils.findRequiredViewAsType(source, R.id.chatting_content_iv, "field 'thumbnailImageView'", BubbleImageView.class);
    target.timeLengthView = Utils.findRequiredViewAsType(source, R.id.chatting_length_iv, "field 'timeLengthView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first one nulled target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.timestampView = null;
    target.headerImageView = null;
    target.nameTextView = null;
    target.progressView = null;
    target.thumbnailImageView = null;
    target.timeLengthView = null;

    // Dropping the target releases this binding's reference to the view.
    this.target = null;
  }
}
