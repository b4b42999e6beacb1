/*
 * Connects EditFollowersAcitvity to its layout. The constructor fills rvReport and llEmpty,
 * failing if a view is missing or of the wrong type, and gives the back, save and add views a
 * debouncing click listener that calls onViewClicked. unbind reverses this by nulling the fields,
 * removing the listeners and clearing the target, which marks the binding as used up.
 */
package com.talnodex.schedule.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.homepage.widget.recyclerview.WrapRecyclerView;
import com.talnodex.mgm.R;

public class EditFollowersAcitvity_ViewBinding<T extends EditFollowersAcitvity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove their listeners.
     */
    private View viewTvBack;
    private View viewTvSave;
    private View viewFlAdd;

    @UiThread
    public EditFollowersAcitvity_ViewBinding(final T target, View source) {
        this.target = target;

        target.rvReport = Utils.findRequiredViewAsType(source, R.id.rv_report, "field 'rvReport'", WrapRecyclerView.class);
        target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClicked'");
        viewTvBack = view;
        // Debouncing stops rapid repeated taps from calling onViewClicked more than once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save, "method 'onViewClicked'");
        viewTvSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_add, "method 'onViewClicked'");
        viewFlAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails at once instead of touching views that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvReport = null;
        target.llEmpty = null;

        viewTvBack.setOnClickListener(null);
        viewTvBack = null;
        viewTvSave.setOnClickListener(null);
        viewTvSave = null;
        viewFlAdd.setOnClickListener(null);
        viewFlAdd = null;

        this.target = null;
    }
}
