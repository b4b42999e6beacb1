/*
 * Binds a LabelSelectRecyclerView.ViewHolder to its layout through ButterKnife's Unbinder
 * contract. The constructor assigns tvLabel from R.id.tv_label and fails if the source view lacks
 * that id. unbind clears tvLabel and the stored target, and a second unbind throws
 * IllegalStateException.
 */
package com.talnodex.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class LabelSelectRecyclerView$ViewHolder_ViewBinding<T extends LabelSelectRecyclerView.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public LabelSelectRecyclerView$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvLabel = null;

        this.target = null;
    }
}
