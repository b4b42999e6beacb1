/*
 * Fills the view fields of a CustomerContactsAdapter.ViewHolder from a row view using Butter
 * Knife. The constructor looks up each required view by id and, where a type is given, casts it; a
 * missing view makes the lookup fail. unbind clears every field and the target reference, and a
 * second unbind throws IllegalStateException.
 */
package com.talnodex.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class CustomerContactsAdapter$ViewHolder_ViewBinding<T extends CustomerContactsAdapter.ViewHolder> implements Unbinder {
  /**
   * The holder being bound. It is held until unbind sets it to null.
   */
  protected T target;

  @UiThread
  public CustomerContactsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.catalog = Utils.findRequiredViewAsType(source, R.id.catalog, "field 'catalog'", TextView.class);
    target.topDivider = Utils.findRequiredView(source, R.id.top_divider, "field 'topDivider'");
    target.contactHeadImg = Utils.findRequiredViewAsType(source, R.id.contact_head_img, "field 'contactHeadImg'", ImageView.class);
    target.contactName = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'contactName'", TextView.class);
    target.contactDepartment = Utils.findRequiredViewAsType(source, R.id.contact_department, "field 'contactDepartment'", TextView.class);
    target.contactTelephoneImg = Utils.findRequiredViewAsType(source, R.id.contact_telephone_img, "field 'contactTelephoneImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails here rather than silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.catalog = null;
    target.topDivider = null;
    target.contactHeadImg = null;
    target.contactName = null;
    target.contactDepartment = null;
    target.contactTelephoneImg = null;

    // Drops the holder reference, which also arms the repeated-call check above.
    this.target = null;
  }
}
