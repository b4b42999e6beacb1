/*
 * Runs WelcomeActivity's onCreate, then replaces the screen's content with the about_welcome
 * layout.
 */
package com.talnodex.userdefined.about;

import android.os.Bundle;

import com.talnodex.mgm.R;
import com.talnodex.user.page.welcome.WelcomeActivity;

public class AboutWelcomeActivity extends WelcomeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_welcome);
    }
}
