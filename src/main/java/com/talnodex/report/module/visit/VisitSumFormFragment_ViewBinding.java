/*
 * ButterKnife binding for VisitSumFormFragment. The constructor looks up each of the nine bound
 * fields by id in the inflated view and assigns it directly, so those fields cannot be private.
 * unbind nulls the same fields and then forgets the target. Calling unbind a second time throws
 * IllegalStateException.
 */
package com.talnodex.report.module.visit;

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

public class VisitSumFormFragment_ViewBinding<T extends VisitSumFormFragment> implements Unbinder {

	protected T target;

	@UiThread
	public VisitSumFormFragment_ViewBinding(T target, View source) {
		this.target = target;

		// findRequiredViewAsType throws when the id is missing from the layout or the view is not
		// of the given class. The quoted field name is used in that error message.
		target.corner = Utils.findRequiredViewAsType(source, R.id.corner, "field 'corner'", TextView.class);
		target.topTitleScroll = Utils.findRequiredViewAsType(source, R.id.topTitleScroll, "field 'topTitleScroll'", ObservableHoriScrollView.class);
		target.lvLeftTitle = Utils.findRequiredViewAsType(source, R.id.lv_left_title, "field 'lvLeftTitle'", ListView.class);
		target.lvContent = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'lvContent'", ListView.class);
		target.ohsvContent = Utils.findRequiredViewAsType(source, R.id.ohsv_content, "field 'ohsvContent'", ObservableHoriScrollView.class);
		target.llTopTitle = Utils.findRequiredViewAsType(source, R.id.ll_topTitle, "field 'llTopTitle'", LinearLayout.class);
		target.visitSummary = Utils.findRequiredViewAsType(source, R.id.visitSummary, "field 'visitSummary'", TextView.class);
		target.visitDetail = Utils.findRequiredViewAsType(source, R.id.visitDetail, "field 'visitDetail'", TextView.class);
		target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.corner = null;
		target.topTitleScroll = null;
		target.lvLeftTitle = null;
		target.lvContent = null;
		target.ohsvContent = null;
		target.llTopTitle = null;
		target.visitSummary = null;
		target.visitDetail = null;
		target.llBottom = null;

		// Clearing the target is what makes a repeated unbind fail the null check above.
		this.target = null;
	}
}
