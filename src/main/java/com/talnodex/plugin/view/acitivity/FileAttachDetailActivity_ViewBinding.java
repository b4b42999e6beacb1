/*
 * Binds FileAttachDetailActivity's views by id and wires the operate button's click to
 * downloadOrOpenFile, then unbinds by clearing those fields and the click listener. The
 * constructor needs every listed view to be present in source.
 */
package com.talnodex.plugin.view.acitivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

public class FileAttachDetailActivity_ViewBinding<T extends FileAttachDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the operate view.
   */
  private View view;

  @UiThread
  public FileAttachDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when R.id.operate is missing, naming both the field and the method
    // that need it.
    view = Utils.findRequiredView(source, R.id.operate, "field 'operateView' and method 'downloadOrOpenFile'");
    target.operateView = Utils.castView(view, R.id.operate, "field 'operateView'", TextView.class);
    this.view = view;
    // DebouncingOnClickListener filters rapid repeat taps, so a double tap does not start
    // downloadOrOpenFile twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadOrOpenFile(p0);
      }
    });
    target.fileTypeView = Utils.findRequiredViewAsType(source, R.id.chat_item_file_type, "field 'fileTypeView'", ImageView.class);
    target.fileNameView = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'fileNameView'", TextView.class);
    target.fileSizeView = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'fileSizeView'", TextView.class);
    target.titleBarView = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBarView'", TitleBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.operateView = null;
    target.fileTypeView = null;
    target.fileNameView = null;
    target.fileSizeView = null;
    target.titleBarView = null;

    view.setOnClickListener(null);
    view = null;

    this.target = null;
  }
}
