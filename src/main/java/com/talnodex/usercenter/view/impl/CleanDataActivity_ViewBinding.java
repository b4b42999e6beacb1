/*
 * Connects CleanDataActivity's bound fields to views in the given root view and routes clicks on
 * the clear button and the back view to the activity's onClick. The constructor looks up each view
 * by R.id and throws if a required view is missing or has the wrong type. unbind sets each bound
 * field back to null, detaches both listeners and drops the target, so it can run only once.
 */
package com.talnodex.usercenter.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.PieChartView;

public class CleanDataActivity_ViewBinding<T extends CleanDataActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
     */
    protected T target;
    /**
     * This and backView are kept only so unbind can remove the listeners set here.
     */
    private View clearDataView;
    private View backView;

    @UiThread
    public CleanDataActivity_ViewBinding(final T t, View view) {
        this.target = t;
        t.pcvScanStorageResult = Utils.findRequiredViewAsType(view, R.id.pcv_scan_storage_result, "field 'pcvScanStorageResult'", PieChartView.class);
        t.ivScanStorageProgressImg = Utils.findRequiredViewAsType(view, R.id.iv_scan_storage_progress_img, "field 'ivScanStorageProgressImg'", ImageView.class);
        t.tvScanStorageProgressText = Utils.findRequiredViewAsType(view, R.id.tv_scan_storage_progress_text, "field 'tvScanStorageProgressText'", TextView.class);
        t.llStorageItemsBar = Utils.findRequiredViewAsType(view, R.id.ll_storage_items_bar, "field 'llStorageItemsBar'", LinearLayout.class);
        t.tvMgmSpace = Utils.findRequiredViewAsType(view, R.id.tv_mgm_space, "field 'tvMgmSpace'", TextView.class);
        t.tvOtherSpace = Utils.findRequiredViewAsType(view, R.id.tv_other_space, "field 'tvOtherSpace'", TextView.class);
        t.tvUsableSpace = Utils.findRequiredViewAsType(view, R.id.tv_usable_space, "field 'tvUsableSpace'", TextView.class);
        t.llStorageScanResultBar = Utils.findRequiredViewAsType(view, R.id.ll_storage_scan_result_bar, "field 'llStorageScanResultBar'", LinearLayout.class);
        t.tvScanResult = Utils.findRequiredViewAsType(view, R.id.tv_scan_result, "field 'tvScanResult'", TextView.class);
        // The clear button is both a field and a click source, so it is looked up once and then
        // cast, keeping a single reference for both uses.
        View findRequiredView = Utils.findRequiredView(view, R.id.bt_clear_data, "field 'btClearData' and method 'onClick'");
        t.btClearData = Utils.castView(findRequiredView, R.id.bt_clear_data, "field 'btClearData'", Button.class);
        this.clearDataView = findRequiredView;
        // DebouncingOnClickListener ignores further clicks until the first one has been handled on
        // the main thread, so a quick double tap reaches onClick once.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onClick(view);
            }
        });
        t.vMgmIcon = Utils.findRequiredView(view, R.id.v_mgm_icon, "field 'vMgmIcon'");
        t.tvMgmText = Utils.findRequiredViewAsType(view, R.id.tv_mgm_text, "field 'tvMgmText'", TextView.class);
        t.vOtherIcon = Utils.findRequiredView(view, R.id.v_other_icon, "field 'vOtherIcon'");
        t.tvOtherText = Utils.findRequiredViewAsType(view, R.id.tv_other_text, "field 'tvOtherText'", TextView.class);
        t.vUsableIcon = Utils.findRequiredView(view, R.id.v_usable_icon, "field 'vUsableIcon'");
        t.tvUsableText = Utils.findRequiredViewAsType(view, R.id.tv_usable_text, "field 'tvUsableText'", TextView.class);
        // The back view has no field, only a listener, so its description names just the method.
        View findRequiredView2 = Utils.findRequiredView(view, R.id.tv_back, "method 'onClick'");
        this.backView = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        // A second unbind throws here instead of working on references that are already null.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.pcvScanStorageResult = null;
        t.ivScanStorageProgressImg = null;
        t.tvScanStorageProgressText = null;
        t.llStorageItemsBar = null;
        t.tvMgmSpace = null;
        t.tvOtherSpace = null;
        t.tvUsableSpace = null;
        t.llStorageScanResultBar = null;
        t.tvScanResult = null;
        t.btClearData = null;
        t.vMgmIcon = null;
        t.tvMgmText = null;
        t.vOtherIcon = null;
        t.tvOtherText = null;
        t.vUsableIcon = null;
        t.tvUsableText = null;
        // Listeners are removed before the references are dropped, so the views stop calling into
        // the activity after unbinding.
        this.clearDataView.setOnClickListener(null);
        this.clearDataView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
        this.target = null;
    }
}
