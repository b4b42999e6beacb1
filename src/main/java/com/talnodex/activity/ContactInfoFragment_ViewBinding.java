/*
 * Binds ContactInfoFragment's role text and role edit view into its fields, and makes a debounced
 * click on rl_role call editRole. unbind clears both fields and the listener once. Calling it
 * again throws IllegalStateException.
 */
package com.talnodex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;

public class ContactInfoFragment_ViewBinding<T extends ContactInfoFragment> implements Unbinder {
  protected T target;

  private View viewRlRole;

  @UiThread
  public ContactInfoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRoleDetailTextView = Utils.findRequiredViewAsType(source, R.id.tv_role_detail, "field 'mRoleDetailTextView'", TextView.class);
    // Typed as plain View, so any view with this id passes the type check.
    target.mRoleEditView = Utils.findRequiredViewAsType(source, R.id.iv_role_edit, "field 'mRoleEditView'", View.class);
    view = Utils.findRequiredView(source, R.id.rl_role, "method 'editRole'");
    viewRlRole = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editRole(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy is checked before anything is cleared, so a repeated unbind fails before it
    // touches the target.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRoleDetailTextView = null;
    target.mRoleEditView = null;
    viewRlRole.setOnClickListener(null);
    viewRlRole = null;

    this.target = null;
  }
}
