/*
 * Connects the fragment's six view fields to views in its inflated layout by id, and clears them
 * again; the fragment reaches the constructor through ButterKnife.bind in onCreateView and reaches
 * unbind in onDestroyView.
 */
package com.talnodex.report.module.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.report.view.ObservableHoriScrollView;

public class ProjectReportFormFragment_ViewBinding<T extends ProjectReportFormFragment> implements Unbinder {

    protected T target;

    @UiThread
    public ProjectReportFormFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if an id is missing or its view has
        // another type, so a layout lacking any of these six ids cannot be bound.
        target.corner = Utils.findRequiredViewAsType(source, R.id.corner, "field 'corner'", TextView.class);
        target.topTitleScroll = Utils.findRequiredViewAsType(source, R.id.topTitleScroll, "field 'topTitleScroll'", ObservableHoriScrollView.class);
        target.lvLeftTitle = Utils.findRequiredViewAsType(source, R.id.lv_left_title, "field 'lvLeftTitle'", ListView.class);
        target.lvContent = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'lvContent'", ListView.class);
        target.ohsvContent = Utils.findRequiredViewAsType(source, R.id.ohsv_content, "field 'ohsvContent'", ObservableHoriScrollView.class);
        target.llTopTitle = Utils.findRequiredViewAsType(source, R.id.ll_topTitle, "field 'llTopTitle'", LinearLayout.class);
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        // A second unbind throws here, because target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.corner = null;
        target.topTitleScroll = null;
        target.lvLeftTitle = null;
        target.lvContent = null;
        target.ohsvContent = null;
        target.llTopTitle = null;


        // Dropping target releases the binding's hold on the fragment and makes any later unbind
        // call fail at the check above.
        this.target = null;
    }

}
