/*
 * Connects the row views of a VisitDetailActivityNew.ViewHolder to its fields through ButterKnife.
 * The constructor finds each view by id under source and checks its type, so a layout missing any
 * of these ids fails here rather than later. unbind nulls every field and drops the target, which
 * makes a second unbind throw IllegalStateException.
 */
package com.talnodex.visit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class VisitDetailActivityNew$ViewHolder_ViewBinding<T extends VisitDetailActivityNew.ViewHolder>
    implements Unbinder {
  protected T target;

  @UiThread
  public VisitDetailActivityNew$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivPoint = Utils.findRequiredViewAsType(source, R.id.iv_point, "field 'ivPoint'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // dividerDown is looked up as a plain View, so no type check applies to it.
    target.dividerDown = Utils.findRequiredView(source, R.id.divider_down, "field 'dividerDown'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivPoint = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.tvDate = null;
    target.tvTime = null;
    target.dividerDown = null;

    this.target = null;
  }
}
