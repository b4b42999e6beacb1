/*
 * Connects a WorkItemHolder to its views. The constructor looks up the title, content and
 * image-list views by id in the inflated row and assigns them to the holder, and unbind clears
 * those fields again.
 */
package com.talnodex.customer.detail.workrecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class WorkItemAdapter$WorkItemHolder_ViewBinding<T extends WorkItemAdapter.WorkItemHolder> implements Unbinder {
  protected T target;

  @UiThread
  public WorkItemAdapter$WorkItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong type fails here instead of
    // leaving the field null.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.rvImages = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'rvImages'", RecyclerView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvContent = null;
    target.rvImages = null;

    this.target = null;
  }
}
