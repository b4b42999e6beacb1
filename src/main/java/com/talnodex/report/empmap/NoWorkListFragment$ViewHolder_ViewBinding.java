/*
 * Binds the row views of NoWorkListFragment.ViewHolder to its fields and sends clicks on the phone
 * button and on the whole row to its onClick. The constructor looks each view up by id and fails
 * if one is absent; unbind reverses every assignment. Each clickable view is also kept in a field
 * of its own so that unbind can detach its listener.
 */
package com.talnodex.report.empmap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class NoWorkListFragment$ViewHolder_ViewBinding<T extends NoWorkListFragment.ViewHolder> implements Unbinder {
  /**
   * Holder being bound; set to null by unbind, which is how a second unbind is detected.
   */
  protected T target;

  private View view2131626201;

  private View view2131626200;

  @UiThread
  public NoWorkListFragment$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type throws, with the quoted field
    // name in the message.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDept = Utils.findRequiredViewAsType(source, R.id.tv_dept, "field 'tvDept'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ib_phone, "method 'onClick'");
    view2131626201 = view;
    // Butter Knife's debouncing listener ignores a repeat click in the same frame before calling
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_view, "method 'onClick'");
    view2131626200 = view;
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
    // A second unbind throws instead of quietly running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivIcon = null;
    target.tvName = null;
    target.tvDept = null;
    target.tvDesc = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the holder.
    view2131626201.setOnClickListener(null);
    view2131626201 = null;
    view2131626200.setOnClickListener(null);
    view2131626200 = null;

    this.target = null;
  }
}
