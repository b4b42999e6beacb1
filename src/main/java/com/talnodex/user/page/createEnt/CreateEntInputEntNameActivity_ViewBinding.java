/*
 * Binds CreateEntInputEntNameActivity's views to its fields and its three buttons to its onClick,
 * then undoes both. The constructor looks up the icon, name and enterprise-name views by id as
 * required views of the expected types. It keeps each clicked view so unbind can remove that
 * view's listener. unbind nulls the activity's view fields, clears the listeners and drops the
 * target, so it can succeed only once.
 */
package com.talnodex.user.page.createEnt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class CreateEntInputEntNameActivity_ViewBinding<T extends CreateEntInputEntNameActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these three views is kept only so unbind can detach its click listener.
   */
  private View viewBack;

  private View viewComplete;

  private View viewJoinExistEnterprise;

  @UiThread
  public CreateEntInputEntNameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups: a missing id or a view of another type fails here, with the quoted field
    // or method description in the error.
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.etEntName = Utils.findRequiredViewAsType(source, R.id.et_ent_name, "field 'etEntName'", EditText.class);
    // Each clickable view gets a DebouncingOnClickListener that ignores rapid repeat clicks and
    // forwards to the single target.onClick, which branches on the view id.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    viewBack = view;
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
    // A second unbind finds target already null and throws here instead of touching views that
    // were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivUserIcon = null;
    target.tvUserName = null;
    target.etEntName = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewComplete.setOnClickListener(null);
    viewComplete = null;
    viewJoinExistEnterprise.setOnClickListener(null);
    viewJoinExistEnterprise = null;

    this.target = null;
  }
}
