/*
 * Contract for showing and hiding a loading indicator on screen.
 */
package com.talnodex.im.view;

public interface LoadStateListener {

    void showLoading();

    void hideLoading();
}
