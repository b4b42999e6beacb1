/*
 * Butter Knife binding for DirectLeaderActivity. The constructor looks up the list, keyword field,
 * title and right-hand text views by resource id into the activity's fields. It also sends clicks
 * on one more view to onLeftClick through a debouncing listener. unbind nulls those fields,
 * removes the listener and can run only once; a second call throws IllegalStateException.
 */
package com.talnodex.treesift.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DirectLeaderActivity_ViewBinding<T extends DirectLeaderActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View view2131624144;

  @UiThread
  public DirectLeaderActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not found or the view has another type; the
    // string names the field in that error.
    target.rv_emplist = Utils.findRequiredViewAsType(source, 2131626165, "field 'rv_emplist'", RecyclerView.class);
    target.et_keyword = Utils.findRequiredViewAsType(source, 2131625413, "field 'et_keyword'", EditText.class);
    target.top_activity_name = Utils.findRequiredViewAsType(source, 2131624122, "field 'top_activity_name'", TextView.class);
    target.top_right_text = Utils.findRequiredViewAsType(source, 2131624247, "field 'top_right_text'", TextView.class);
    view = Utils.findRequiredView(source, 2131624144, "method 'onLeftClick'");
    view2131624144 = view;
    // The debouncing listener ignores further clicks that arrive before the current one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv_emplist = null;
    target.et_keyword = null;
    target.top_activity_name = null;
    target.top_right_text = null;
    view2131624144.setOnClickListener(null);
    view2131624144 = null;

    this.target = null;
  }
}
