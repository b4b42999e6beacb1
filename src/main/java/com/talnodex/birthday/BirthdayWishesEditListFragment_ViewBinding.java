/*
 * Connects BirthdayWishesEditListFragment's annotated fields to views in its inflated layout and
 * routes go_back clicks to onViewClicked. unbind reverses this by clearing the fields and the
 * click listener.
 */
package com.talnodex.birthday;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class BirthdayWishesEditListFragment_ViewBinding<T extends BirthdayWishesEditListFragment> implements Unbinder {
    protected T target;

    private View viewGoBack;

    @UiThread
    public BirthdayWishesEditListFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if go_back is absent from the layout; the description string is
        // used in that error message.
        view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onViewClicked'");
        target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", TextView.class);
        viewGoBack = view;
        // The debouncing listener drops rapid repeat clicks before they call onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirmButton, "field 'confirmButton'", TextView.class);
        target.rlList = Utils.findRequiredViewAsType(source, R.id.rl_list, "field 'rlList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of failing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.goBack = null;
        target.titleText = null;
        target.confirmButton = null;
        target.rlList = null;

        // Removing the listener stops go_back from holding a reference to the fragment.
        viewGoBack.setOnClickListener(null);
        viewGoBack = null;

        this.target = null;
    }
}
