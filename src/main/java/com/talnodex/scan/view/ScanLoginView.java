/*
 * Display actions ScanLoginPresenter calls: close, and show notifications on or off.
 */
package com.talnodex.scan.view;

public interface ScanLoginView {

    void close();

    void showNotificationStopped();

    void showNotificationStarted();
}
