/*
 * Connects ScheduleListActivity's view fields to the views in a source layout and routes clicks on
 * the back arrow, the left title text and the add button to the activity's onViewClicked. The
 * constructor runs on the UI thread and fails if any of the four ids is missing. The three
 * clickable views are kept in fields so that unbind can clear their listeners. unbind nulls every
 * field, both on the activity and here, and a second call throws.
 */
package com.talnodex.customer.detail.schedulelist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class ScheduleListActivity_ViewBinding<T extends ScheduleListActivity> implements Unbinder {
  protected T target;

  private View topLeftBackArrowView;
  private View tvTopLeftView;
  private View tvAddView;
  
  @UiThread
  public ScheduleListActivity_ViewBinding(final T target, View source) {
    this.target = target;
    
    View view;
    // findRequiredView throws when the id is absent, and its message names both the field and the
    // method that need the view.
    view = Utils.findRequiredView(source, R.id.top_left_back_arrow, "field 'topLeftBackArrow' and method 'onViewClicked'");
    target.topLeftBackArrow = Utils.castView(view, R.id.top_left_back_arrow, "field 'topLeftBackArrow'", ImageView.class);
    topLeftBackArrowView = view;
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled and clicks are re-enabled, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_top_left, "field 'tvTopLeft' and method 'onViewClicked'");
    target.tvTopLeft = Utils.castView(view, R.id.tv_top_left, "field 'tvTopLeft'", TextView.class);
    tvTopLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onViewClicked'");
    target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
    tvAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // vLink only serves as the popup anchor, so it needs no cast and gets no click listener.
    target.vLink = Utils.findRequiredView(source, R.id.v_link, "field 'vLink'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: it is null only after unbind, so a repeated unbind is
    // rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topLeftBackArrow = null;
    target.tvTopLeft = null;
    target.tvAdd = null;
    target.vLink = null;

    topLeftBackArrowView.setOnClickListener(null);
    topLeftBackArrowView = null;
    tvTopLeftView.setOnClickListener(null);
    tvTopLeftView = null;
    tvAddView.setOnClickListener(null);
    tvAddView = null;
    this.target = null;
  }
}
