/*
 * Screen callbacks for saving a visit line, including success with an address code.
 */
package com.talnodex.visit.activity;

public interface NewVisitLineView {
    void showLoading();

    void hideLoading();

    void showToast(String message);

    void onSaveSuccess(String addressCode);

    void finish();
}
