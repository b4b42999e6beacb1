/*
 * Callbacks that give an implementer a context and a root view to bind, and pass it activity
 * results.
 */
package com.talnodex.usercenter.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public interface ActivityCallbacks {
    void attachContext(Context context);

    void bindView(View view);

    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
