/*
 * Connects the back, download and upload views of an OrganizationTestActivity layout to the
 * target's single onClick through debounced listeners. Each view is kept so that unbind can detach
 * it. The constructor runs on the UI thread with the inflated source view. unbind clears the
 * listeners and all references, and may run only once, because a second call finds target null and
 * throws IllegalStateException.
 */
package com.talnodex.debugsetting.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;

public class OrganizationTestActivity_ViewBinding<T extends OrganizationTestActivity> implements Unbinder {
  protected T target;

  private View viewTvBack;
  private View viewBtnDownload;
  private View viewBtnUpload;

  @UiThread
  public OrganizationTestActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, and the text names the binding in
    // that error.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    viewTvBack = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_download, "method 'onClick'");
    viewBtnDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upload, "method 'onClick'");
    viewBtnUpload = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
    viewBtnDownload.setOnClickListener(null);
    viewBtnDownload = null;
    viewBtnUpload.setOnClickListener(null);
    viewBtnUpload = null;

    // Clearing target last is what makes a repeated unbind hit the check above.
    this.target = null;
  }
}
