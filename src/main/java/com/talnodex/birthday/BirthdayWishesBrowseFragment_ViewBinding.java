/*
 * Binds the browse fragment's header views, list and mask into its fields and makes go_back call
 * the fragment's no-argument onViewClicked(). Only go_back gets a click listener, kept in
 * goBackView so unbind() can remove it; confirmButton is bound as a field only. unbind() nulls the
 * five fields and throws if the bindings were already cleared.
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

public class BirthdayWishesBrowseFragment_ViewBinding<T extends BirthdayWishesBrowseFragment> implements Unbinder {
    protected T target;
    private View goBackView;

    @UiThread
    public BirthdayWishesBrowseFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onViewClicked'");
        target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", TextView.class);
        goBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirmButton, "field 'confirmButton'", TextView.class);
        target.rlList = Utils.findRequiredViewAsType(source, R.id.rl_list, "field 'rlList'", RecyclerView.class);
        // flZhezhao is bound as a plain View with no cast, so any view type with this id is
        // accepted.
        target.flZhezhao = Utils.findRequiredView(source, R.id.fl_zhezhao, "field 'flZhezhao'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.goBack = null;
        target.titleText = null;
        target.confirmButton = null;
        target.rlList = null;
        target.flZhezhao = null;

        // Removing the listener stops a later tap from calling into the fragment after unbinding.
        goBackView.setOnClickListener(null);
        goBackView = null;

        this.target = null;
    }
}
