/*
 * Binds the content text view of a PortableLocationActivity and sends clicks on the back button to
 * its onClick. unbind clears both, so the views no longer reach the activity.
 */
package com.talnodex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;

public class PortableLocationActivity_ViewBinding<T extends PortableLocationActivity> implements Unbinder {
  protected T target;

  private View viewReturnBackImgBtn;

  @UiThread
  public PortableLocationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if source has no view with that id. The quoted string names the
    // field or method in that error.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    view = Utils.findRequiredView(source, R.id.return_back_imgBtn, "method 'onClick'");
    viewReturnBackImgBtn = view;
    // The debouncing listener drops further clicks until the re-enable it posts to the main thread
    // has run, so a quick double tap calls onClick only once.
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
    T target = this.target;
    // A second unbind throws instead of passing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.content = null;
    viewReturnBackImgBtn.setOnClickListener(null);
    viewReturnBackImgBtn = null;

    this.target = null;
  }
}
