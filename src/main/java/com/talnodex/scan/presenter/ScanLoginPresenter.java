/*
 * Presenter that reads and flips one notification flag on the shared UserInfo, then tells the view
 * which state to show. Logout clears the stored PC OS type name, stops the PC login check and
 * sends the status broadcast before closing the view.
 */
package com.talnodex.scan.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.talnodex.application.SOSApplication;
import com.talnodex.broadcast.CheckPcLoginReceiver;
import com.talnodex.data.UserInfo;
import com.talnodex.scan.view.ScanLoginView;
import com.talnodex.util.UserSettingsUploadAndSaveUtil;

/**
 * Phone notifications while the PC client is logged in, and the PC session itself. The setting is
 * uploaded, and every change is broadcast so the chat list header redraws the PC status.
 */
public class ScanLoginPresenter {
    private final ScanLoginView view;

    public ScanLoginPresenter(ScanLoginView view) {
        this.view = view;
    }

    public void init() {
        showNotificationState(UserInfo.getUserInfo().isNotificationEnableOnPcClientLogin());
    }

    public void toggleNotification() {
        // The flipped value is stored on UserInfo before uploadPcClientLoginSetting runs, and that
        // call takes no arguments. The view is updated before the broadcast goes out.
        boolean enable = !UserInfo.getUserInfo().isNotificationEnableOnPcClientLogin();
        UserInfo.getUserInfo().setNotificationEnableOnPcClientLogin(enable);
        UserSettingsUploadAndSaveUtil.uploadPcClientLoginSetting();
        showNotificationState(enable);
        notifyStatusChanged();
    }

    public void logout(Activity activity) {
        // The name is cleared before the broadcast is sent.
        UserInfo.getUserInfo().setPcOsTypeName("");
        CheckPcLoginReceiver.stopCheck(activity.getApplicationContext());
        notifyStatusChanged();
        view.close();
    }

    public void close() {
        view.close();
    }

    private void showNotificationState(boolean enable) {
        if (enable) {
            view.showNotificationStarted();
        } else {
            view.showNotificationStopped();
        }
    }

    private void notifyStatusChanged() {
        // Uses the application context, so sending does not depend on the calling activity still
        // being alive.
        LocalBroadcastManager.getInstance(SOSApplication.getAppContext())
                .sendBroadcast(new Intent(CheckPcLoginReceiver.ACTION_STATUS_CHANGED));
    }
}
