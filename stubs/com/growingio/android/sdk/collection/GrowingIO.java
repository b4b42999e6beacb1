// Stand-in for the GrowingIO analytics SDK's entry point (analytics: records nothing here).
package com.growingio.android.sdk.collection;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class GrowingIO {

    private static final GrowingIO INSTANCE = new GrowingIO();

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public GrowingIO ignoreFragment(Activity activity, Fragment fragment) {
        return this;
    }
}
