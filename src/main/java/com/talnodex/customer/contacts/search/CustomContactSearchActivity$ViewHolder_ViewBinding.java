/*
 * Binds the four views of a contact search row into a CustomContactSearchActivity ViewHolder and
 * clears them again. The constructor looks up each view by id under the row's root and stores it
 * in the holder's fields. unbind nulls those fields and drops the target, so it can run only once
 * per binding.
 */
package com.talnodex.customer.contacts.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class CustomContactSearchActivity$ViewHolder_ViewBinding<T extends CustomContactSearchActivity.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CustomContactSearchActivity$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this id or the view is not of the
    // given class. The quoted field name is used in that error message.
    target.pic = Utils.findRequiredViewAsType(source, R.id.contact_head_img, "field 'pic'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'name'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.contact_department, "field 'desc'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.contact_telephone_img, "field 'phone'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pic = null;
    target.name = null;
    target.desc = null;
    target.phone = null;

    this.target = null;
  }
}
