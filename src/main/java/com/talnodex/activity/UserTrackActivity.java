package com.talnodex.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * Base of the program's screens: keeps the resumed state and hands the messages of uiHandler to
 * handleMessage on the main thread.
 */
public class UserTrackActivity extends FragmentActivity {

    public boolean isResumed;

    protected Handler uiHandler = new UiHandler(this);

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        isResumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void handleMessage(Message msg) {
    }

    public boolean isActivityAlive() {
        return !isFinishing() && !isDestroyed();
    }

    public String getTrackTag() {
        return null;
    }

    private static class UiHandler extends Handler {
        private final WeakReference<UserTrackActivity> activity;

        UiHandler(UserTrackActivity activity) {
            super(Looper.getMainLooper());
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UserTrackActivity target = activity.get();
            if (target != null && !target.isDestroyed()) {
                target.handleMessage(msg);
            }
        }
    }
}
