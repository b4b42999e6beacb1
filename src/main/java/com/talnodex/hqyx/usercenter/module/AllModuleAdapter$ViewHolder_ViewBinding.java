/*
 * Wires the item views of one AllModuleAdapter row into its ViewHolder fields and clears them
 * again. The constructor looks each view up by id in the row, casting where the field has a typed
 * view. unbind nulls the same fields and drops the target.
 */
package com.talnodex.hqyx.usercenter.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class AllModuleAdapter$ViewHolder_ViewBinding<T extends AllModuleAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AllModuleAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout; the quoted text names the field
    // in that error.
    target.mIconImg = Utils.findRequiredViewAsType(source, R.id.icon_img, "field 'mIconImg'", ImageView.class);
    target.mIconTips = Utils.findRequiredViewAsType(source, R.id.icon_tips, "field 'mIconTips'", TextView.class);
    target.mIconDesc = Utils.findRequiredViewAsType(source, R.id.icon_desc, "field 'mIconDesc'", TextView.class);
    target.mCover = Utils.findRequiredView(source, R.id.cover, "field 'mCover'");
    target.layout = Utils.findRequiredView(source, R.id.layout_item, "field 'layout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIconImg = null;
    target.mIconTips = null;
    target.mIconDesc = null;
    target.mCover = null;
    target.layout = null;

    this.target = null;
  }
}
