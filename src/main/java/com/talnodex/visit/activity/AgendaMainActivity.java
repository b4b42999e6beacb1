/*
 * Hosts the agenda screen, whose layout declares the agenda fragment, and hands every activity
 * result on to that fragment after the activity's own handling.
 */
package com.talnodex.visit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;

/**
 * 日程主页面
 * 包含一个fragment
 */
public class AgendaMainActivity extends UserTrackActivity {

    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agenda_main_activity);

        // Looked up only after setContentView, because the fragment exists only once the layout is
        // inflated; findFragmentById gives null if no fragment has that id.
        fragment = getSupportFragmentManager().findFragmentById(R.id.agenda_fragment);

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers a layout without the fragment; otherwise each result reaches the
        // fragment as well.
        if (null != fragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
