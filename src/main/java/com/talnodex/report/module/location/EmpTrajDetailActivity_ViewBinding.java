/*
 * Connects an EmpTrajDetailActivity to its layout. The constructor finds seven views in the root
 * view, stores them in the target's fields and routes clicks on the left and right title texts to
 * target.onClick. unbind reverses all of this and may run only once.
 */
package com.talnodex.report.module.location;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;
import com.talnodex.widget.IndexViewPager;

public class EmpTrajDetailActivity_ViewBinding<T extends EmpTrajDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listeners after the target's fields are cleared.
   */
  private View viewTopLeftText;
  private View viewTopRightText;

  @UiThread
  public EmpTrajDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when a view is absent or of another type, so the layout must
    // contain every one of these ids.
    target.top_activity_name = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'top_activity_name'", TextView.class);
    target.top_left_text = Utils.findRequiredViewAsType(source, R.id.top_left_text, "field 'top_left_text'", TextView.class);
    target.top_right_text = Utils.findRequiredViewAsType(source, R.id.top_right_text, "field 'top_right_text'", TextView.class);
    target.tv_trajstatus = Utils.findRequiredViewAsType(source, R.id.tv_trajstatus, "field 'tv_trajstatus'", TextView.class);
    target.tv_trajsummary = Utils.findRequiredViewAsType(source, R.id.tv_trajsummary, "field 'tv_trajsummary'", TextView.class);
    target.tabl_catogary = Utils.findRequiredViewAsType(source, R.id.tabl_catogary, "field 'tabl_catogary'", TabLayout.class);
    target.ivp_fragments = Utils.findRequiredViewAsType(source, R.id.ivp_fragments, "field 'ivp_fragments'", IndexViewPager.class);
    // The left and right text views bound as fields above also get click listeners; the quoted
    // string names the method in the failure message.
    view = Utils.findRequiredView(source, R.id.top_left_text, "method 'onClick'");
    viewTopLeftText = view;
    // DebouncingOnClickListener filters repeated clicks that arrive together, so a double tap does
    // not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_right_text, "method 'onClick'");
    viewTopRightText = view;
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
    // The target is nulled at the end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.top_activity_name = null;
    target.top_left_text = null;
    target.top_right_text = null;
    target.tv_trajstatus = null;
    target.tv_trajsummary = null;
    target.tabl_catogary = null;
    target.ivp_fragments = null;
    // Listeners are removed through the kept references, since the target's fields are already
    // null by this point.
    viewTopLeftText.setOnClickListener(null);
    viewTopLeftText = null;
    viewTopRightText.setOnClickListener(null);
    viewTopRightText = null;

    this.target = null;
  }
}
