package com.talnodex.usercenter.view;

/**
 * Shows, hides and labels a progress indicator while scanning runs.
 */
public interface ScanProgressView {
    void hideProgress();

    void setProgressText(String text);

    void showProgress();
}
