/*
 * Binds CreateEntInputNameEntNameActivity's two text fields and three clickable views, then undoes
 * the binding. The constructor finds each view by id as a required view. It routes every click
 * through a debouncing listener to the activity's onClick and keeps each clicked view for later
 * detaching. unbind nulls the fields, removes the listeners and clears the target, so a second
 * call throws.
 */
package com.talnodex.user.page.createEnt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class CreateEntInputNameEntNameActivity_ViewBinding<T extends CreateEntInputNameEntNameActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these views is kept only so unbind can remove its click listener.
   */
  private View viewCancel;

  private View viewComplete;

  private View viewJoinExistEnterprise;

  @UiThread
  public CreateEntInputNameEntNameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etEntName = Utils.findRequiredViewAsType(source, R.id.et_ent_name, "field 'etEntName'", EditText.class);
    // Each button's DebouncingOnClickListener drops rapid repeat clicks and forwards to the shared
    // onClick, which branches on the view id.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_complete, "method 'onClick'");
    viewComplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_join_exist_enterprise, "method 'onClick'");
    viewJoinExistEnterprise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise dereference views already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etName = null;
    target.etEntName = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewComplete.setOnClickListener(null);
    viewComplete = null;
    viewJoinExistEnterprise.setOnClickListener(null);
    viewJoinExistEnterprise = null;

    this.target = null;
  }
}
