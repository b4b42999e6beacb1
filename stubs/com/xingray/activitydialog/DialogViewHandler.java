// Stand-in for activitydialog's DialogViewHandler: sets up the dialog's inflated view and can close the dialog.
package com.xingray.activitydialog;

import android.app.Activity;
import android.view.View;

public abstract class DialogViewHandler {
    private Activity host;

    protected abstract void onViewCreated(View v);

    void attach(Activity host, View view) {
        this.host = host;
        onViewCreated(view);
    }

    public void dismiss() {
        if (host != null) {
            host.finish();
        }
    }
}
