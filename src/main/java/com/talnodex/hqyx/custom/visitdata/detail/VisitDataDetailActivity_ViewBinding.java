/*
 * Connects VisitDataDetailActivity's annotated fields and click methods to views found under a
 * source view. Each field is looked up as a required view and cast to its declared type. The back
 * button and the two rows get debounced click listeners that call onBackClick or onViewClicked.
 * unbind later nulls every field and listener, and works only once.
 */
package com.talnodex.hqyx.custom.visitdata.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class VisitDataDetailActivity_ViewBinding<T extends VisitDataDetailActivity> implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  protected T target;

  /**
   * These three views are kept only so that unbind can detach their click listeners.
   */
  private View viewTopLeftText;

  private View viewSchedule;

  private View viewCustomer;

  @UiThread
  public VisitDataDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The quoted text names the
    // field and method in that error message.
    view = Utils.findRequiredView(source, R.id.top_left_text, "field 'topLeftText' and method 'onBackClick'");
    target.topLeftText = Utils.castView(view, R.id.top_left_text, "field 'topLeftText'", TextView.class);
    viewTopLeftText = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so a double tap on
    // back triggers onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    target.topRightText = Utils.findRequiredViewAsType(source, R.id.top_right_text, "field 'topRightText'", TextView.class);
    target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
    target.topContainer = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'topContainer'", RelativeLayout.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvLog = Utils.findRequiredViewAsType(source, R.id.tv_log, "field 'tvLog'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    // line and h5_loading are declared as plain View fields, so they are bound without a cast.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.tvCustomerNameLable = Utils.findRequiredViewAsType(source, R.id.tv_customer_name_lable, "field 'tvCustomerNameLable'", TextView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
    target.webViewContainer = Utils.findRequiredViewAsType(source, R.id.webViewContainer, "field 'webViewContainer'", LinearLayout.class);
    target.h5_loading = Utils.findRequiredView(source, R.id.h5_loading, "field 'h5_loading'");
    // rl_schedule and rl_customer have no fields; they are only wired to onViewClicked, which
    // tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.rl_schedule, "method 'onViewClicked'");
    viewSchedule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_customer, "method 'onViewClicked'");
    viewCustomer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLeftText = null;
    target.topRightText = null;
    target.topActivityName = null;
    target.topContainer = null;
    target.ivHead = null;
    target.tvName = null;
    target.tvLog = null;
    target.tvTime = null;
    target.tvAddress = null;
    target.line = null;
    target.tvCustomerNameLable = null;
    target.tvCustomerName = null;
    target.webViewContainer = null;
    target.h5_loading = null;

    // Listeners are detached before the references are dropped, so the views no longer point back
    // to the activity.
    viewTopLeftText.setOnClickListener(null);
    viewTopLeftText = null;
    viewSchedule.setOnClickListener(null);
    viewSchedule = null;
    viewCustomer.setOnClickListener(null);
    viewCustomer = null;
  }
}
