/*
 * Binds the six views of a record row into ViewHolder's fields by id and sets them to null on
 * unbind, so the holder keeps no view references afterwards.
 */
package com.talnodex.userdefined.approve.batch.view.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class BatchApproveAdapter$ViewHolder_ViewBinding<T extends BatchApproveAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BatchApproveAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type makes construction throw.
    // top_line is looked up as a plain View, with no type check.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check, "field 'checkBox'", CheckBox.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.top_line = Utils.findRequiredView(source, R.id.top_line, "field 'top_line'");
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.templateName = Utils.findRequiredViewAsType(source, R.id.templateName, "field 'templateName'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
  }

  @Override
  @CallSuper 
  public void unbind() {
    T target = this.target;
    // unbind works only once: target is cleared at the end, so a repeated call throws here.
    // @CallSuper requires subclasses that override unbind to call this through super.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.checkBox = null;
    target.icon = null;
    target.top_line = null;
    target.status = null;
    target.templateName = null;
    target.date = null;

    this.target = null;
  }
}
