/*
 * Implements every ActivityCallbacks method with an empty body, so it can be passed wherever those
 * callbacks are required but no reaction is wanted.
 */
package com.talnodex.usercenter.view.impl;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talnodex.usercenter.view.ActivityCallbacks;

public class EmptyActivityEventListener implements ActivityCallbacks {
    @Override
    public void bindView(View view) {
        
    }

    @Override
    public void attachContext(Context context) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
