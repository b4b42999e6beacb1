/*
 * Binds EmpMapActivity's layout: fifteen views go into the activity's fields, and six views get
 * click listeners that each call target.onClick with the clicked view. ll_sheet1, ll_sheet2,
 * ll_sheet3 and btn_clear_search are both stored in fields and made clickable. The clickable views
 * are also kept in private fields here, which only unbind reads.
 */
package com.talnodex.report.empmap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;
import com.talnodex.widget.IndexViewPager;

public class EmpMapActivity_ViewBinding<T extends EmpMapActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listeners set below.
   */
  private View viewTopLeftText;
  private View viewTopRightText;
  private View viewLlSheet1;
  private View viewLlSheet2;
  private View viewLlSheet3;
  private View viewBtnClearSearch;

  @UiThread
  public EmpMapActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view in turn.
    View view;
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", IndexViewPager.class);
    target.llSheet1 = Utils.findRequiredViewAsType(source, R.id.ll_sheet1, "field 'llSheet1'", LinearLayout.class);
    target.tvSheet1 = Utils.findRequiredViewAsType(source, R.id.tv_sheet1, "field 'tvSheet1'", TextView.class);
    target.tvSheet1Text = Utils.findRequiredViewAsType(source, R.id.tv_sheet1_text, "field 'tvSheet1Text'", TextView.class);
    target.llSheet2 = Utils.findRequiredViewAsType(source, R.id.ll_sheet2, "field 'llSheet2'", LinearLayout.class);
    target.tvSheet2 = Utils.findRequiredViewAsType(source, R.id.tv_sheet2, "field 'tvSheet2'", TextView.class);
    target.tvSheet2Text = Utils.findRequiredViewAsType(source, R.id.tv_sheet2_text, "field 'tvSheet2Text'", TextView.class);
    target.llSheet3 = Utils.findRequiredViewAsType(source, R.id.ll_sheet3, "field 'llSheet3'", LinearLayout.class);
    target.tvSheet3Text = Utils.findRequiredViewAsType(source, R.id.tv_sheet3_text, "field 'tvSheet3Text'", TextView.class);
    target.tvSheet3 = Utils.findRequiredViewAsType(source, R.id.tv_sheet3, "field 'tvSheet3'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", LinearLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'etSearch'", TextView.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.bar_search, "field 'searchBar'", LinearLayout.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btn_clear_search, "field 'btnSearch'", ImageButton.class);
    // The quoted text names the method in the exception thrown when this id is missing.
    view = Utils.findRequiredView(source, R.id.top_left_text, "method 'onClick'");
    viewTopLeftText = view;
    // Listeners of this kind share one switch: after a click, further clicks are ignored until the
    // main thread re-enables them, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is forwarded, so one method serves all six views and can see which one
        // was tapped.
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
    view = Utils.findRequiredView(source, R.id.ll_sheet1, "method 'onClick'");
    viewLlSheet1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sheet2, "method 'onClick'");
    viewLlSheet2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sheet3, "method 'onClick'");
    viewLlSheet3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The clear button was already looked up for btnSearch; this second lookup only attaches the
    // click.
    view = Utils.findRequiredView(source, R.id.btn_clear_search, "method 'onClick'");
    viewBtnClearSearch = view;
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
    // Calling unbind twice throws, since target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled so the activity stops referring to views of its old layout.
    target.label = null;
    target.viewPager = null;
    target.llSheet1 = null;
    target.tvSheet1 = null;
    target.tvSheet1Text = null;
    target.llSheet2 = null;
    target.tvSheet2 = null;
    target.tvSheet2Text = null;
    target.llSheet3 = null;
    target.tvSheet3Text = null;
    target.tvSheet3 = null;
    target.info = null;
    target.etSearch = null;
    target.searchBar = null;
    target.btnSearch = null;
    // Each listener captures target, so it is removed from its view before the reference is
    // dropped; otherwise the views would keep the activity reachable.
    viewTopLeftText.setOnClickListener(null);
    viewTopLeftText = null;
    viewTopRightText.setOnClickListener(null);
    viewTopRightText = null;
    viewLlSheet1.setOnClickListener(null);
    viewLlSheet1 = null;
    viewLlSheet2.setOnClickListener(null);
    viewLlSheet2 = null;
    viewLlSheet3.setOnClickListener(null);
    viewLlSheet3 = null;
    viewBtnClearSearch.setOnClickListener(null);
    viewBtnClearSearch = null;

    // Cleared last, which is what the guard above checks on a repeated call.
    this.target = null;
  }
}
