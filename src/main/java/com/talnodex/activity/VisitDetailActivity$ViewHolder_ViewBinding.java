/*
 * Fills the six view fields of a VisitDetailActivity.ViewHolder from an item view and sets them
 * back to null on unbind.
 */
package com.talnodex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;

public class VisitDetailActivity$ViewHolder_ViewBinding<T extends VisitDetailActivity.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if source holds no view with that id or the view is of another type, so the
   * item layout must contain all six.
   */
  @UiThread
  public VisitDetailActivity$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.ivPoint = Utils.findRequiredViewAsType(source, R.id.iv_point, "field 'ivPoint'", ImageView.class);
    target.dividerDown = Utils.findRequiredViewAsType(source, R.id.divider_down, "field 'dividerDown'", View.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping these references means the holder no longer points at the item's views.
    target.ivPoint = null;
    target.dividerDown = null;
    target.tvDate = null;
    target.tvTime = null;
    target.tvTitle = null;
    target.tvDesc = null;

    this.target = null;
  }
}
