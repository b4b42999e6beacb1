/*
 * Binds LoadingActivity's ten views into its fields and routes debounced clicks on the cancel
 * text, the failure layout and the video player to one onClick. unbind undoes this exactly once:
 * it nulls the fields, strips the three listeners and finally drops the target. A later call
 * throws IllegalStateException.
 */
package com.talnodex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;
import com.talnodex.widget.MyVideoView;

public class LoadingActivity_ViewBinding<T extends LoadingActivity> implements Unbinder {
  protected T target;

  /**
   * These three hold the click views so unbind can strip their listeners. cancel, faild_layout and
   * videoPlayer are also bound as cancelText, mFailLinearLayout and videoPlayer.
   */
  private View viewCancel;
  private View viewFaildLayout;
  private View viewVideoPlayer;

  @UiThread
  public LoadingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view is of another
    // class, so a layout change shows up here at bind time.
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.videoPlayer, "field 'videoPlayer'", MyVideoView.class);
    target.playimg = Utils.findRequiredViewAsType(source, R.id.playimg, "field 'playimg'", ImageView.class);
    target.arrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
    target.retryText = Utils.findRequiredViewAsType(source, R.id.tryagain, "field 'retryText'", TextView.class);
    target.percentagetext = Utils.findRequiredViewAsType(source, R.id.percentagetext, "field 'percentagetext'", TextView.class);
    target.cancelText = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelText'", TextView.class);
    // loading_percent, faild_layout and progress_layout are all cast to RelativeLayout, and
    // loadingbg to FrameLayout. The layout must use those classes.
    target.loading_percent = Utils.findRequiredViewAsType(source, R.id.loading_percent, "field 'loading_percent'", RelativeLayout.class);
    target.mFailLinearLayout = Utils.findRequiredViewAsType(source, R.id.faild_layout, "field 'mFailLinearLayout'", RelativeLayout.class);
    target.loadingbg = Utils.findRequiredViewAsType(source, R.id.loadingbg, "field 'loadingbg'", FrameLayout.class);
    target.progress_layout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progress_layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.faild_layout, "method 'onClick'");
    viewFaildLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.videoPlayer, "method 'onClick'");
    viewVideoPlayer = view;
    // The video player gets a click listener too, so a tap on it reaches onClick just like the two
    // text controls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local and checking it first makes a second unbind throw before any
    // view field, already null, is used.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.videoPlayer = null;
    target.playimg = null;
    target.arrow = null;
    target.retryText = null;
    target.percentagetext = null;
    target.cancelText = null;
    target.loading_percent = null;
    target.mFailLinearLayout = null;
    target.loadingbg = null;
    target.progress_layout = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewFaildLayout.setOnClickListener(null);
    viewFaildLayout = null;
    viewVideoPlayer.setOnClickListener(null);
    viewVideoPlayer = null;

    this.target = null;
  }
}
