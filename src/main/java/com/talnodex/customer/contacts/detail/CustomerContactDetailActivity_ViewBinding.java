/*
 * Connects a CustomerContactDetailActivity to its inflated layout. The constructor fills each view
 * field from the view with the matching id and attaches click listeners to four views, each of
 * which calls onViewClicked. It throws if a required view is missing or has the wrong type. unbind
 * reverses this by clearing the fields, detaching the listeners and dropping the target, and it
 * can succeed only once.
 */
package com.talnodex.customer.contacts.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.IndexViewPager;

public class CustomerContactDetailActivity_ViewBinding<T extends CustomerContactDetailActivity>
        implements Unbinder {
    /**
     * unbind sets this to null, which is how a second unbind call is detected.
     */
    protected T target;
    /**
     * The clickable views are kept here so unbind can remove their listeners; tv_create_schedule
     * has no field on the target, so this is its only reference.
     */
    private View businessCardView;
    private View backView;
    private View moreView;
    private View createScheduleView;

    @UiThread
    public CustomerContactDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description when the id is not in the layout, naming
        // both the field and the click method that need it.
        view = Utils.findRequiredView(source, R.id.iv_business_card, "field 'ivBusinessCard' and method 'onViewClicked'");
        target.ivBusinessCard = Utils.castView(view, R.id.iv_business_card, "field 'ivBusinessCard'", ImageView.class);
        businessCardView = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous click's reset
        // has run on the main thread. That reset is shared by all such listeners, so a fast double
        // tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // findRequiredViewAsType combines the lookup and the type check, failing with the
        // description when either fails.
        target.tvBusinessCard = Utils.findRequiredViewAsType(source, R.id.tv_business_card, "field 'tvBusinessCard'", TextView.class);
        target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
        target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
        target.tlTab = Utils.findRequiredViewAsType(source, R.id.tl_tab, "field 'tlTab'", TabLayout.class);
        target.vpPages = Utils.findRequiredViewAsType(source, R.id.vp_pages, "field 'vpPages'", IndexViewPager.class);
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'onViewClicked'");
        target.tvMore = Utils.castView(view, R.id.tv_more, "field 'tvMore'", TextView.class);
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.vLink = Utils.findRequiredView(source, R.id.v_link, "field 'vLink'");
        target.ablAppBar = Utils.findRequiredViewAsType(source, R.id.abl_appbar, "field 'ablAppBar'", AppBarLayout.class);
        target.rlBottomActionBar = Utils.findRequiredViewAsType(source, R.id.rl_bottom_action_bar, "field 'rlBottomActionBar'", RelativeLayout.class);
        // This view only gets a listener; the activity has no field for it.
        view = Utils.findRequiredView(source, R.id.tv_create_schedule, "method 'onViewClicked'");
        createScheduleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivBusinessCard = null;
        target.tvBusinessCard = null;
        target.tvContactName = null;
        target.tvCustomerName = null;
        target.tlTab = null;
        target.vpPages = null;
        target.tvBack = null;
        target.tvMore = null;
        target.tvTitle = null;
        target.vLink = null;
        target.ablAppBar = null;
        target.rlBottomActionBar = null;

        // Listeners are removed through the views stored here, because the target's fields were
        // cleared above.
        businessCardView.setOnClickListener(null);
        businessCardView = null;
        backView.setOnClickListener(null);
        backView = null;
        moreView.setOnClickListener(null);
        moreView = null;
        createScheduleView.setOnClickListener(null);
        createScheduleView = null;

        // Dropping the target lets the activity be collected and marks the binding as cleared.
        this.target = null;
    }
}
