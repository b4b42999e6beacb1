/*
 * Wires ChatFileActivity's views for ButterKnife. The constructor looks up the grid, the refresh
 * container and the empty view by id and stores them in the activity's fields. It also attaches a
 * debouncing click listener to tv_back that calls onViewClicked. unbind clears all of this and can
 * run only once.
 */
package com.talnodex.im.chatfile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.stickygridheaders.StickyGridHeadersGridView;

public class ChatFileActivity_ViewBinding<T extends ChatFileActivity> implements Unbinder {
  protected T target;

  /**
   * The back view is kept so that unbind can remove its click listener.
   */
  private View backView;

  @UiThread
  public ChatFileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or has a different
    // type, naming the field in the message.
    target.gvFiles = Utils.findRequiredViewAsType(source, R.id.gv_files, "field 'gvFiles'", StickyGridHeadersGridView.class);
    target.srlRefreshContainer = Utils.findRequiredViewAsType(source, R.id.srl_refresh_container, "field 'srlRefreshContainer'", SwipeRefreshLayout.class);
    target.llEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'llEmptyView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClicked'");
    backView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one burst of taps calls goBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gvFiles = null;
    target.srlRefreshContainer = null;
    target.llEmptyView = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
