/*
 * Binds the annotated view fields of CustomerPoiSearchActivity to views found under a source view,
 * and routes back-button clicks to onViewClicked. The constructor fills every field and keeps the
 * back view so that unbind can remove its listener. unbind nulls all fields and the target so the
 * activity's views are released. unbind may run once, and a second call throws.
 */
package com.talnodex.customer.map.page.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.text.SelectionSearchBar;

public class CustomerPoiSearchActivity_ViewBinding<T extends CustomerPoiSearchActivity> implements Unbinder {

    protected T target;
    private View backClickView;

    @UiThread
    public CustomerPoiSearchActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when tv_back is missing from the layout, and the description
        // string names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
        // Kept only so that unbind can detach the click listener set below.
        this.backClickView = view;
        // DebouncingOnClickListener drops rapid repeat taps and forwards a single click to
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.topContainer = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'topContainer'", RelativeLayout.class);
        target.ssbSearchBar = Utils.findRequiredViewAsType(source, R.id.ssb_search_bar, "field 'ssbSearchBar'", SelectionSearchBar.class);
        target.rvPoiList = Utils.findRequiredViewAsType(source, R.id.rv_poi_list, "field 'rvPoiList'", RecyclerView.class);
        target.llEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'llEmptyView'", LinearLayout.class);
        target.tvAddAddress = Utils.findRequiredViewAsType(source, R.id.tv_add_address, "field 'tvAddAddress'", TextView.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target also serves as the bound flag, and null means unbind has already run.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.tvBack = null;
        target.tvTitle = null;
        target.topContainer = null;
        target.ssbSearchBar = null;
        target.rvPoiList = null;
        target.llEmptyView = null;
        target.tvAddAddress = null;
        target.tvHint = null;

        this.backClickView.setOnClickListener(null);
        this.backClickView = null;

        this.target = null;
    }
}
