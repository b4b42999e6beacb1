/*
 * Binds ContactListShowActivity's four annotated view fields from its layout and clears them again
 * in unbind(). No listeners are set here, so unbind() only nulls the fields and the target. A
 * second unbind() throws because target is already null.
 */
package com.talnodex.visit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class ContactListShowActivity_ViewBinding<T extends ContactListShowActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ContactListShowActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not the field's type, so the layout
    // must keep these four ids with these types.
    target.topLeftImgBtn = Utils.findRequiredViewAsType(source, R.id.top_left_imgBtn, "field 'topLeftImgBtn'", TextView.class);
    target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.rvCustomerContacts = Utils.findRequiredViewAsType(source, R.id.rv_customer_contacts, "field 'rvCustomerContacts'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topLeftImgBtn = null;
    target.topActivityName = null;
    target.rlTitle = null;
    target.rvCustomerContacts = null;

    this.target = null;
  }
}
