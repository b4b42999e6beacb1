/*
 * Wires the fragment's map container and checkbox into its fields, routes checkbox changes to
 * onCheckChanged, and resolves the red and green colors. ButterKnife.bind creates it in
 * onCreateView, and unbind is called from onDestroyView to clear the fields and listener.
 */
package com.talnodex.report.module.location;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;

public class EmpTrajMapFragment_ViewBinding<T extends EmpTrajMapFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listener it attached.
   */
  private View viewTvShowCustom;

  @UiThread
  public EmpTrajMapFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", FrameLayout.class);
    View view;
    // Lookup of a required view: a missing id fails here instead of later as a null field.
    view = Utils.findRequiredView(source, R.id.tv_show_custom, "field 'tvShowCustom' and method 'onCheckChanged'");
    target.tvShowCustom = Utils.castView(view, R.id.tv_show_custom, "field 'tvShowCustom'", CheckBox.class);
    viewTvShowCustom = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      @Instrumented
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The instrumentation agent is told about the event before the fragment's handler runs.
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);

        target.onCheckChanged(isChecked);
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.red = ContextCompat.getColor(context, R.color.main_red);
    target.green = ContextCompat.getColor(context, R.color.green);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mapView = null;
    target.tvShowCustom = null;

    ((CompoundButton) viewTvShowCustom).setOnCheckedChangeListener(null);
    viewTvShowCustom = null;

    this.target = null;
  }
}
