/*
 * Base for report screens. onResume calls the subclass hook onFirstResume exactly once, on the
 * first resume. Subclasses must also supply refresh and menu-confirm handlers.
 */
package com.talnodex.report;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.report.module.ReportQueryParams;

public abstract class ReportBaseActivity extends UserTrackActivity {

	private ReportQueryParams reportModule;
	public boolean finished = false;
	public boolean firstResume = true;
	/**
	 * Turns a LoadingDialog action into a call to onRefreshRequested.
	 */
	private final LoadingDialog.ActionListener listener = new LoadingDialog.ActionListener() {
		@Override
		public void onAction() {
			onRefreshRequested();
		}
	};

	public ReportQueryParams getReportModule() {
		return reportModule;
	}

	public abstract void onFirstResume();

	public abstract void onRefreshRequested();

	public abstract void onMenuConfirm();


	public void markFinished() {
		this.finished = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the hook runs, so later resumes skip onFirstResume.
		if(firstResume) {
			firstResume = false;
			onFirstResume();
		}
	}

}
