/*
 * Base activity that tracks its resumed state and answers several liveness questions with one
 * test. It routes handler messages through handleMessage, handleMessage2 and handleInviteResult,
 * each a hook a subclass may override; overriding an earlier hook without calling super stops the
 * later ones.
 */
package com.talnodex.activity;

import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.talnodex.base.ui.view.BaseView;
import com.talnodex.lib.authority.check.CompositeRuleChecker;
import com.talnodex.lib.authority.check.DefaultRuleChecker;

/**
 * Base of the program's screens: keeps the resumed state and hands the messages of uiHandler to
 * handleUiMessage on the main thread.
 */
public class UserTrackActivity extends FragmentActivity implements BaseView.MessageHandler {

    public boolean isResumed;

    protected BaseView uiHandler = new BaseView(this);

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so code that runs during the pause already sees false.
        isResumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, so none reach handleUiMessage
        // after destroy.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void handleUiMessage(Message msg) {
        // A message handled after the activity is destroyed is dropped here instead of reaching
        // handleMessage.
        if (!isDestroyed()) {
            handleMessage(msg);
        }
    }

    public void handleMessage(Message msg) {
        handleMessage2(msg);
    }

    public void handleMessage2(Message msg) {
        handleInviteResult(msg);
    }

    public void handleInviteResult(Message msg) {
    }

    /**
     * The four methods below all return this same value.
     */
    public boolean isActivityAlive() {
        return !isFinishing() && !isDestroyed();
    }

    public boolean isAlive() {
        return isActivityAlive();
    }

    public boolean isActive() {
        return isActivityAlive();
    }

    public boolean isActivityValid() {
        return isActivityAlive();
    }

    public boolean canShowDialog() {
        return isActivityAlive();
    }

    public String getTrackTag() {
        return null;
    }

    /**
     * Checks the authority annotations of the screen's class; a screen the user may not open
     * finishes.
     */
    public boolean checkAuthority() {
        if (isAuthorized()) {
            return true;
        }
        finish();
        return false;
    }

    /**
     * Builds a new checker on every call.
     */
    public boolean isAuthorized() {
        return new CompositeRuleChecker(new DefaultRuleChecker()).checkClass(getClass());
    }
}
