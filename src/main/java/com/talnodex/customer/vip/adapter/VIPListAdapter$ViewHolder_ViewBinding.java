/*
 * Attaches and detaches the twelve view fields of a VIPListAdapter.ViewHolder for Butterknife. The
 * constructor finds each id under source with Utils, and the AsType calls also cast the found
 * view. A missing id makes the lookup fail, and the error names the quoted field. unbind() sets
 * every field to null and then drops the target, so the views are reachable only between
 * construction and the first unbind.
 */
package com.talnodex.customer.vip.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class VIPListAdapter$ViewHolder_ViewBinding<T extends VIPListAdapter.ViewHolder> implements Unbinder {
  /**
   * The holder whose fields are bound. The constructor sets it and unbind clears it, and unbind
   * uses null here to detect a repeated call.
   */
  protected T target;

  @UiThread
  public VIPListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imIcon = Utils.findRequiredViewAsType(source, R.id.imIcon, "field 'imIcon'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.imType = Utils.findRequiredViewAsType(source, R.id.imType, "field 'imType'", ImageView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvContact = Utils.findRequiredViewAsType(source, R.id.tvContact, "field 'tvContact'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    // These three are kept as plain View, so no cast is made.
    target.typeLineUp = Utils.findRequiredView(source, R.id.typeLineUp, "field 'typeLineUp'");
    target.typeLineBottom = Utils.findRequiredView(source, R.id.typeLineBottom, "field 'typeLineBottom'");
    target.bottomView = Utils.findRequiredView(source, R.id.bottomView, "field 'bottomView'");
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and fails here instead of touching the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imIcon = null;
    target.tvUserName = null;
    target.imType = null;
    target.tvCustomerName = null;
    target.tvTime = null;
    target.tvTitle = null;
    target.tvContact = null;
    target.tvDesc = null;
    target.typeLineUp = null;
    target.typeLineBottom = null;
    target.bottomView = null;
    target.llContent = null;

    this.target = null;
  }
}
