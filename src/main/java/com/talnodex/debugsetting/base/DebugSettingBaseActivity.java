/*
 * Base screen for the debug settings pages. After the parent onCreate, it keeps the activity and
 * the application context. It then runs the subclass hooks in a fixed order: views, then
 * listeners, then data, so listeners attach to views that already exist and the data fills them.
 */
package com.talnodex.debugsetting.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.activity.UserTrackActivity;

public abstract class DebugSettingBaseActivity extends UserTrackActivity {
    protected Context context;
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // context holds the application context; anything that needs a window, such as a dialog,
        // should use activity instead.
        context = getApplicationContext();

        initViews();
        initListeners();
        initData();
    }

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void initData();

    protected void showToast(CharSequence text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        if (!(toast instanceof Toast)) {
            toast.show();

        } else {
            VdsAgent.showToast(toast);
        }
    }
}
