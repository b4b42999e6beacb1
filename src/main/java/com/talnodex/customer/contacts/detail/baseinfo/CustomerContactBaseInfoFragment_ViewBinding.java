/*
 * Binds CustomerContactBaseInfoFragment's annotated fields to views in an inflated layout and
 * wires three click targets to its onViewClicked. The constructor looks each id up in source and
 * casts it to the field's type, failing with a message that names the field when a view is missing
 * or of the wrong type. unbind reverses this by nulling the fields and click listeners, and it may
 * be called only once per binding.
 */
package com.talnodex.customer.contacts.detail.baseinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class CustomerContactBaseInfoFragment_ViewBinding<T extends CustomerContactBaseInfoFragment> implements Unbinder {
    protected T target;

    /**
     * Kept apart from the target's fields so unbind can still clear the listeners after it has
     * nulled those fields.
     */
    private View viewCallIcon;
    private View viewPhoneNumberTitle;
    private View viewPhoneNumber;

    @UiThread
    public CustomerContactBaseInfoFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_call_icon, "field 'ivCallIcon' and method 'onViewClicked'");
        target.ivCallIcon = Utils.castView(view, R.id.iv_call_icon, "field 'ivCallIcon'", ImageView.class);
        viewCallIcon = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // first, so a rapid double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_phone_number_title, "field 'tvPhoneNumberTitle' and method 'onViewClicked'");
        target.tvPhoneNumberTitle = Utils.castView(view, R.id.tv_phone_number_title, "field 'tvPhoneNumberTitle'", TextView.class);
        viewPhoneNumberTitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_phone_number, "field 'tvPhoneNumber' and method 'onViewClicked'");
        target.tvPhoneNumber = Utils.castView(view, R.id.tv_phone_number, "field 'tvPhoneNumber'", TextView.class);
        viewPhoneNumber = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The remaining views get no listener, so only their fields are assigned.
        target.tvPhoneNumberRelative = Utils.findRequiredViewAsType(source, R.id.tv_phone_number_relative, "field 'tvPhoneNumberRelative'", RelativeLayout.class);
        target.webViewContainer = Utils.findRequiredViewAsType(source, R.id.webViewContainer, "field 'webViewContainer'", LinearLayout.class);
        target.h5Image = Utils.findRequiredViewAsType(source, R.id.h5_image, "field 'h5Image'", ImageView.class);
        target.llCustomItemContainer = Utils.findRequiredViewAsType(source, R.id.ll_custom_item_container, "field 'llCustomItemContainer'", LinearLayout.class);
        target.h5Loading = Utils.findRequiredView(source, R.id.h5_loading, "field 'h5Loading'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since target is nulled at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivCallIcon = null;
        target.tvPhoneNumberTitle = null;
        target.tvPhoneNumber = null;
        target.tvPhoneNumberRelative = null;
        target.webViewContainer = null;
        target.h5Image = null;
        target.llCustomItemContainer = null;
        target.h5Loading = null;

        // Listeners are removed so the views no longer hold a reference to the target.
        viewCallIcon.setOnClickListener(null);
        viewCallIcon = null;
        viewPhoneNumberTitle.setOnClickListener(null);
        viewPhoneNumberTitle = null;
        viewPhoneNumber.setOnClickListener(null);
        viewPhoneNumber = null;

        this.target = null;
    }
}
