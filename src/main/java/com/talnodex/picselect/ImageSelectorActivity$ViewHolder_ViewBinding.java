/*
 * Binds a grid cell holder to its layout. The constructor looks up the image view and checkbox by
 * id, stores them in the holder's fields and forwards their click and checked-change events to the
 * holder's handlers; unbind undoes all of this. The two views are also kept here, so unbind can
 * still detach their listeners after it nulls the holder's fields.
 */
package com.talnodex.picselect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;

public class ImageSelectorActivity$ViewHolder_ViewBinding<T extends ImageSelectorActivity.ViewHolder> implements Unbinder {
  protected T target;

  private View imgQueueSelectedView;

  private View imgQueueMultiSelectedChkView;

  @UiThread
  public ImageSelectorActivity$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imgQueue, "field 'imgQueue' and method 'onClick'");
    target.imgQueue = Utils.castView(view, R.id.imgQueue, "field 'imgQueue'", ImageView.class);
    imgQueueSelectedView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has run the re-enable
    // it posts, so a burst of taps reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgQueueMultiSelected, "field 'imgQueueMultiSelected' and method 'onCheckedChanged'");
    target.imgQueueMultiSelected = Utils.castView(view, R.id.imgQueueMultiSelected, "field 'imgQueueMultiSelected'", CheckBox.class);
    imgQueueMultiSelectedChkView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      @Instrumented
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, button, isChecked);
        // VdsAgent is notified before the holder's handler runs.
        target.onCheckedChanged(button, isChecked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgQueue = null;
    target.imgQueueMultiSelected = null;

    imgQueueSelectedView.setOnClickListener(null);
    imgQueueSelectedView = null;
    ((CompoundButton) imgQueueMultiSelectedChkView).setOnCheckedChangeListener(null);
    imgQueueMultiSelectedChkView = null;

    this.target = null;
  }
}
