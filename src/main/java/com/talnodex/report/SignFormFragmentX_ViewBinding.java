/*
 * Binds the six view fields of SignFormFragmentX to the views with matching ids in a layout, and
 * clears them again on unbind. The constructor looks each view up with
 * Utils.findRequiredViewAsType, which names the field in its error when a view is missing or of
 * the wrong type. unbind nulls the same fields and may run only once.
 */
package com.talnodex.report;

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

public class SignFormFragmentX_ViewBinding<T extends SignFormFragmentX> implements Unbinder {
    protected T target;

    @UiThread
    public SignFormFragmentX_ViewBinding(T target, View source) {
        this.target = target;

        target.corner = Utils.findRequiredViewAsType(source, R.id.corner, "field 'corner'", TextView.class);
        target.topTitleScroll = Utils.findRequiredViewAsType(source, R.id.topTitleScroll, "field 'topTitleScroll'", ObservableHoriScrollView.class);
        target.lvLeftTitle = Utils.findRequiredViewAsType(source, R.id.lv_left_title, "field 'lvLeftTitle'", ListView.class);
        target.lvContent = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'lvContent'", ListView.class);
        target.ohsvContent = Utils.findRequiredViewAsType(source, R.id.ohsv_content, "field 'ohsvContent'", ObservableHoriScrollView.class);
        target.llTopTitle = Utils.findRequiredViewAsType(source, R.id.ll_topTitle, "field 'llTopTitle'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.corner = null;
        target.topTitleScroll = null;
        target.lvLeftTitle = null;
        target.lvContent = null;
        target.ohsvContent = null;
        target.llTopTitle = null;

        this.target = null;
    }
}
