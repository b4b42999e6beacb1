/*
 * Connects the ServerExpireActivity views to its fields and click handler, and undoes that on
 * unbind. The constructor looks up each id in the source view, casts it into the target's fields,
 * and gives every clickable view a debouncing listener that forwards to target.onClick, keeping a
 * reference so unbind can detach it later. unbind may be called once; it clears the fields, the
 * listeners and the target.
 */
package com.talnodex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class ServerExpireActivity_ViewBinding<T extends ServerExpireActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which uses it to detect a second call.
   */
  protected T target;

  private View closeView;

  private View contactUsView;

  private View activateView;

  private View logoutView;

  private View dissolveEntView;

  @UiThread
  public ServerExpireActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception ButterKnife throws when the id is not found
    // under source.
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'btn_close' and method 'onClick'");
    target.btn_close = Utils.castView(view, R.id.btn_close, "field 'btn_close'", Button.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_contact_us, "field 'btContactUs' and method 'onClick'");
    target.btContactUs = Utils.castView(view, R.id.bt_contact_us, "field 'btContactUs'", Button.class);
    contactUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_activate, "field 'btActivate' and method 'onClick'");
    target.btActivate = Utils.castView(view, R.id.bt_activate, "field 'btActivate'", Button.class);
    activateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Text views get no click handler, so each is looked up and cast in one step and no view
    // reference is kept.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'tv_title'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.content, "field 'tv_content'", TextView.class);
    target.tv_entCode = Utils.findRequiredViewAsType(source, R.id.entCode, "field 'tv_entCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_dissolve_ent, "field 'btDissolveEnt' and method 'onClick'");
    target.btDissolveEnt = Utils.castView(view, R.id.bt_dissolve_ent, "field 'btDissolveEnt'", Button.class);
    dissolveEntView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Logout has no field on the activity; only its click is bound, and logoutView keeps the view
    // so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'onClick'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws IllegalStateException instead of failing on the nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_close = null;
    target.btContactUs = null;
    target.btActivate = null;
    target.tv_title = null;
    target.tv_content = null;
    target.tv_entCode = null;
    target.btDissolveEnt = null;

    // Listeners are removed so the views no longer forward clicks to the activity after unbind.
    closeView.setOnClickListener(null);
    closeView = null;
    contactUsView.setOnClickListener(null);
    contactUsView = null;
    activateView.setOnClickListener(null);
    activateView = null;
    dissolveEntView.setOnClickListener(null);
    dissolveEntView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;

    this.target = null;
  }
}
