/*
 * Looks up a row's poi_name and poi_address views and stores them in
 * CommonPoiSearchActivity.ViewHolder's name and address fields. unbind clears both fields and the
 * held target. ButterKnife.bind, called in the ViewHolder constructor, looks this class up by
 * name.
 */
package com.talnodex.map.page.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class CommonPoiSearchActivity$ViewHolder_ViewBinding<T extends CommonPoiSearchActivity.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CommonPoiSearchActivity$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Both lookups are required, so a row layout lacking either id fails here instead of later in
    // getView.
    target.name = Utils.findRequiredViewAsType(source, R.id.poi_name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.poi_address, "field 'address'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.address = null;

    this.target = null;
  }
}
