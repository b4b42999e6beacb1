/*
 * Connects SubAgendaFiltersEditActivity's view fields and click handlers to its inflated layout
 * through ButterKnife, and undoes both in unbind. The constructor fails at once when a required id
 * is missing or has the wrong type. unbind clears the fields and listeners and may be called only
 * once; a second call throws.
 */
package com.talnodex.visit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;

public class SubAgendaFiltersEditActivity_ViewBinding<T extends SubAgendaFiltersEditActivity> implements Unbinder {
  protected T target;

  private View viewTopLeftText;
  private View viewTopRightText;

  @UiThread
  public SubAgendaFiltersEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
    target.topRightText = Utils.findRequiredViewAsType(source, R.id.top_right_text, "field 'topRightText'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // Both header texts route to the activity's single onClick, which has to tell them apart from
    // the view it is given. The debouncing listener drops clicks that follow another too quickly.
    view = Utils.findRequiredView(source, R.id.top_left_text, "method 'onClick'");
    viewTopLeftText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // top_right_text is bound both as a field and as a click source.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topActivityName = null;
    target.topRightText = null;
    target.recyclerView = null;
    viewTopLeftText.setOnClickListener(null);
    viewTopLeftText = null;
    viewTopRightText.setOnClickListener(null);
    viewTopRightText = null;

    this.target = null;
  }
}
