/*
 * Shows and hides the view of a LoadingPage, acting only when the page reports ready and has a
 * view. Each show schedules an automatic hide after 10 seconds.
 */
package com.talnodex.plugin.loading;

import android.view.View;

public class LoadingPresenter {

    private LoadingPage page;

    private Runnable hideTask;

    private View hideTaskView;

    public LoadingPresenter(LoadingPage page) {
        this.page = page;
    }

    public void hide() {
        if(page.isReady()) {
            View view = page.getView2();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void show() {
        if(page.isReady()) {
            final View view = page.getView2();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                // Cancels the pending hide from an earlier show so only the latest one can fire;
                // hideTaskView keeps the view it was posted on.
                if (hideTask != null) {
                    hideTaskView.removeCallbacks(hideTask);
                }
                hideTaskView = view;
                hideTask = new Runnable() {
                    @Override
                    public void run() {
                        // Skips the hide if the page is no longer ready or the view was already
                        // hidden.
                        if (page.isReady() && view.getVisibility() == View.VISIBLE) {
                            view.setVisibility(View.GONE);
                        }
                    }
                };
                view.postDelayed(hideTask, 10000);
            }
        }
    }
}
