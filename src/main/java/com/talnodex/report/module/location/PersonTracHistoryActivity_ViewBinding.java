/*
 * Connects a PersonTracHistoryActivity to its layout. The constructor looks up twenty-five views
 * by id, stores each in a target field, and gives five views a click listener that forwards to
 * target.onClick. The five clicked views are kept in this binding's own fields so unbind can
 * remove their listeners. unbind clears every target field, detaches all five listeners and drops
 * the target.
 */
package com.talnodex.report.module.location;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PersonTracHistoryActivity_ViewBinding<T extends PersonTracHistoryActivity> implements Unbinder {
  protected T target;

  /**
   * Two of these ids, 2131624120 and 2131624302, are also looked up as the target's
   * top_left_imgBtn and bida fields. The other three are bound for clicks only and have no target
   * field.
   */
  private View view2131624120;
  private View view2131624302;
  private View view2131625792;
  private View view2131625793;
  private View view2131625794;

  @UiThread
  public PersonTracHistoryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing from the layout or the view is not of the named
    // class; the quoted field name appears in the message.
    target.rl_title = Utils.findRequiredViewAsType(source, 2131624196, "field 'rl_title'", RelativeLayout.class);
    // The cast is checked, so the view at this id must be a TextView or a subclass of it.
    target.top_left_imgBtn = Utils.findRequiredViewAsType(source, 2131624120, "field 'top_left_imgBtn'", TextView.class);
    target.top_activity_name = Utils.findRequiredViewAsType(source, 2131624122, "field 'top_activity_name'", TextView.class);
    target.bida = Utils.findRequiredViewAsType(source, 2131624302, "field 'bida'", ImageView.class);
    // Typed as a plain View, so any view class at this id is accepted.
    target.fl_zhezhao = Utils.findRequiredViewAsType(source, 2131624301, "field 'fl_zhezhao'", View.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, 2131624304, "field 'appBarLayout'", AppBarLayout.class);
    target.main_content_work_analysis = Utils.findRequiredViewAsType(source, 2131624303, "field 'main_content_work_analysis'", CoordinatorLayout.class);
    target.ll_container = Utils.findRequiredViewAsType(source, 2131625250, "field 'll_container'", FrameLayout.class);
    target.headimage = Utils.findRequiredViewAsType(source, 2131624305, "field 'headimage'", ImageView.class);
    target.tv_pname = Utils.findRequiredViewAsType(source, 2131624306, "field 'tv_pname'", TextView.class);
    target.tv_dept = Utils.findRequiredViewAsType(source, 2131624307, "field 'tv_dept'", TextView.class);
    target.ll_toolbar = Utils.findRequiredViewAsType(source, 2131624308, "field 'll_toolbar'", LinearLayout.class);
    // The next twelve lookups fill four matching groups, numbered 1 to 4, each made of a count, a
    // day text and a status title.
    target.count_day1 = Utils.findRequiredViewAsType(source, 2131624310, "field 'count_day1'", TextView.class);
    target.daytext1 = Utils.findRequiredViewAsType(source, 2131624311, "field 'daytext1'", TextView.class);
    target.status_title1 = Utils.findRequiredViewAsType(source, 2131624312, "field 'status_title1'", TextView.class);
    target.count_day2 = Utils.findRequiredViewAsType(source, 2131624314, "field 'count_day2'", TextView.class);
    target.daytext2 = Utils.findRequiredViewAsType(source, 2131624315, "field 'daytext2'", TextView.class);
    target.status_title2 = Utils.findRequiredViewAsType(source, 2131624316, "field 'status_title2'", TextView.class);
    target.count_day3 = Utils.findRequiredViewAsType(source, 2131624318, "field 'count_day3'", TextView.class);
    target.daytext3 = Utils.findRequiredViewAsType(source, 2131624319, "field 'daytext3'", TextView.class);
    target.status_title3 = Utils.findRequiredViewAsType(source, 2131624320, "field 'status_title3'", TextView.class);
    target.count_day4 = Utils.findRequiredViewAsType(source, 2131624322, "field 'count_day4'", TextView.class);
    target.daytext4 = Utils.findRequiredViewAsType(source, 2131624323, "field 'daytext4'", TextView.class);
    target.status_title4 = Utils.findRequiredViewAsType(source, 2131624324, "field 'status_title4'", TextView.class);
    target.bottom_recycler = Utils.findRequiredViewAsType(source, 2131624329, "field 'bottom_recycler'", RecyclerView.class);
    // The quoted string names onClick for the failure message when this id is missing.
    view = Utils.findRequiredView(source, 2131624120, "method 'onClick'");
    view2131624120 = view;
    // Each listener forwards the clicked view, so target.onClick must tell the five apart by the
    // view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131624302, "method 'onClick'");
    view2131624302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The target has no field for this id or the next two, so their views reach it only through
    // onClick.
    view = Utils.findRequiredView(source, 2131625792, "method 'onClick'");
    view2131625792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131625793, "method 'onClick'");
    view2131625793 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131625794, "method 'onClick'");
    view2131625794 = view;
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
    // target is nulled at the end of unbind, so a second call stops here with an exception instead
    // of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these assignments, any later use of these fields inside the target finds null.
    target.rl_title = null;
    target.top_left_imgBtn = null;
    target.top_activity_name = null;
    target.bida = null;
    target.fl_zhezhao = null;
    target.appBarLayout = null;
    target.main_content_work_analysis = null;
    target.ll_container = null;
    target.headimage = null;
    target.tv_pname = null;
    target.tv_dept = null;
    target.ll_toolbar = null;
    target.count_day1 = null;
    target.daytext1 = null;
    target.status_title1 = null;
    target.count_day2 = null;
    target.daytext2 = null;
    target.status_title2 = null;
    target.count_day3 = null;
    target.daytext3 = null;
    target.status_title3 = null;
    target.count_day4 = null;
    target.daytext4 = null;
    target.status_title4 = null;
    target.bottom_recycler = null;
    // Listeners are detached through this binding's kept references, and then those references are
    // cleared as well.
    view2131624120.setOnClickListener(null);
    view2131624120 = null;
    view2131624302.setOnClickListener(null);
    view2131624302 = null;
    view2131625792.setOnClickListener(null);
    view2131625792 = null;
    view2131625793.setOnClickListener(null);
    view2131625793 = null;
    view2131625794.setOnClickListener(null);
    view2131625794 = null;

    this.target = null;
  }
}
