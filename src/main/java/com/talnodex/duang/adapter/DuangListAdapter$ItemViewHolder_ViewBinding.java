/*
 * Butter Knife view binding for DuangListAdapter.ItemViewHolder. When ItemViewHolder calls
 * ButterKnife.bind, the constructor finds each view of the row layout by id and assigns it to the
 * holder's package-private field of the same name. unbind() nulls all of those fields and then
 * drops the target, so the binding is one-shot: a second unbind fails instead of silently doing
 * nothing.
 */
package com.talnodex.duang.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.groupview.IMGroupHeadView;

/**
 * Generic over T so a subclass of ItemViewHolder can reuse the same binding.
 */
public class DuangListAdapter$ItemViewHolder_ViewBinding<T extends DuangListAdapter.ItemViewHolder> implements Unbinder {
  /**
   * Holds the bound holder until unbind; null afterwards is the marker that the bindings have been
   * cleared.
   */
  protected T target;

  @UiThread
  public DuangListAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from the layout or the view has another
    // class, and the quoted field description goes into that error message. Every field here is
    // therefore mandatory in the row layout.
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    target.iv_head_portrait = Utils.findRequiredViewAsType(source, R.id.iv_head_portrait, "field 'iv_head_portrait'", ImageView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.iv_attachment = Utils.findRequiredViewAsType(source, R.id.iv_attachment, "field 'iv_attachment'", ImageView.class);
    target.rl_biz_layout = Utils.findRequiredViewAsType(source, R.id.rl_biz_layout, "field 'rl_biz_layout'", RelativeLayout.class);
    target.tv_biz_type = Utils.findRequiredViewAsType(source, R.id.tv_biz_type, "field 'tv_biz_type'", TextView.class);
    target.tv_biz_content = Utils.findRequiredViewAsType(source, R.id.tv_biz_content, "field 'tv_biz_content'", TextView.class);
    target.iv_biz_icon = Utils.findRequiredViewAsType(source, R.id.iv_biz_icon, "field 'iv_biz_icon'", ImageView.class);
    // Cast to the custom IMGroupHeadView, so the layout must declare that exact view class for
    // this id.
    target.iv_biz_group_avatar = Utils.findRequiredViewAsType(source, R.id.iv_biz_group_avatar, "field 'iv_biz_group_avatar'", IMGroupHeadView.class);
    target.ll_buttons = Utils.findRequiredViewAsType(source, R.id.ll_buttons, "field 'll_buttons'", LinearLayout.class);
    target.tv_replay_num = Utils.findRequiredViewAsType(source, R.id.tv_replay_num, "field 'tv_replay_num'", TextView.class);
    target.tv_confirm_num = Utils.findRequiredViewAsType(source, R.id.tv_confirm_num, "field 'tv_confirm_num'", TextView.class);
    target.tv_confirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
    target.tv_settime = Utils.findRequiredViewAsType(source, R.id.tv_settime, "field 'tv_settime'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // Reads the field into a local before the check, so the state test and the clearing below act
    // on the same reference.
    T target = this.target;
    // Calling unbind twice throws rather than nulling fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_top = null;
    target.iv_head_portrait = null;
    target.tv_time = null;
    target.tv_name = null;
    target.tv_content = null;
    target.iv_attachment = null;
    target.rl_biz_layout = null;
    target.tv_biz_type = null;
    target.tv_biz_content = null;
    target.iv_biz_icon = null;
    target.iv_biz_group_avatar = null;
    target.ll_buttons = null;
    target.tv_replay_num = null;
    target.tv_confirm_num = null;
    target.tv_confirm = null;
    target.tv_settime = null;

    // Cleared last, so that any later unbind call hits the IllegalStateException above.
    this.target = null;
  }
}
