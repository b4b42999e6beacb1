package com.talnodex.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.talnodex.activity.LoadingActivity;
import com.talnodex.activity.UserTrackActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Shown at start, then hands on to LoadingActivity. A start through a link (its data URI) is
 * routed by the link's path, with the link's query parameters.
 */
public class SplashActivity extends UserTrackActivity {

    private static final long SPLASH_MILLIS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigateImmediately(SPLASH_MILLIS);
    }

    protected void navigateImmediately(long waitMs) {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Uri data = getIntent().getData();
                if (data != null && data.getPath() != null) {
                    Map<String, String> params = new HashMap<>();
                    for (String name : data.getQueryParameterNames()) {
                        params.put(name, data.getQueryParameter(name));
                    }
                    navigateByPath(data.getPath(), params);
                } else {
                    navigateToDefault();
                }
            }
        }, waitMs);
    }

    protected void navigateByPath(String path, Map<String, String> params) {
        navigateToTarget();
    }

    /**
     * Opens the loading screen with this start's link and extras, for the page the link names.
     */
    protected void navigateToTarget() {
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.setData(getIntent().getData());
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    protected void navigateToDefault() {
        startActivity(new Intent(this, LoadingActivity.class));
        finish();
    }
}
