/*
 * Binds FileMessageDetailActivity's four view fields from a root view and wires the operate view's
 * click to downloadOrOpenFile; unbind undoes both. The click goes through a
 * DebouncingOnClickListener. The clicked view is kept in operateClickView so that unbind can
 * remove its listener.
 */
package com.talnodex.im.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class FileMessageDetailActivity_ViewBinding<T extends FileMessageDetailActivity> implements Unbinder {
  protected T target;

  private View operateClickView;

  @UiThread
  public FileMessageDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout lacks R.id.operate; the same
    // view serves as both the field and the click source.
    view = Utils.findRequiredView(source, R.id.operate, "field 'operateView' and method 'downloadOrOpenFile'");
    target.operateView = Utils.castView(view, R.id.operate, "field 'operateView'", TextView.class);
    operateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.downloadOrOpenFile(v);
      }
    });
    target.fileTypeView = Utils.findRequiredViewAsType(source, R.id.chat_item_file_type, "field 'fileTypeView'", ImageView.class);
    target.fileNameView = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'fileNameView'", TextView.class);
    target.fileSizeView = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'fileSizeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or one after the target was cleared, throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.operateView = null;
    target.fileTypeView = null;
    target.fileNameView = null;
    target.fileSizeView = null;

    operateClickView.setOnClickListener(null);
    operateClickView = null;

    this.target = null;
  }
}
