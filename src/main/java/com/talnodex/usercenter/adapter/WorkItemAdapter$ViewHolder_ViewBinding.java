/*
 * Binds a WorkItemAdapter row holder to its views. The constructor looks up three required views
 * into the holder's fields and routes clicks on the item wrapper to the holder's onClick through a
 * debouncing listener. unbind clears those fields and the listener, and a second call throws
 * because target is already null.
 */
package com.talnodex.usercenter.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;

public class WorkItemAdapter$ViewHolder_ViewBinding<T extends WorkItemAdapter.ViewHolder> implements Unbinder {
  protected T target;

  private View viewFlItemWrapper;

  @UiThread
  public WorkItemAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or has another view type, and the
    // quoted text only names the field in that error.
    target.mIconDesc = Utils.findRequiredViewAsType(source, R.id.tv_item_desc, "field 'mIconDesc'", TextView.class);
    target.mIconImg = Utils.findRequiredViewAsType(source, R.id.iv_item_icon, "field 'mIconImg'", ImageView.class);
    target.mIconTips = Utils.findRequiredViewAsType(source, R.id.tv_item_tips, "field 'mIconTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_item_wrapper, "method 'onClick'");
    // The wrapper is kept so that unbind can take its click listener off again.
    viewFlItemWrapper = view;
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

    target.mIconDesc = null;
    target.mIconImg = null;
    target.mIconTips = null;
    viewFlItemWrapper.setOnClickListener(null);
    viewFlItemWrapper = null;

    this.target = null;
  }
}
