package com.talnodex.widget.dialog;

import android.app.Activity;

/**
 * The waiting dialog of a screen, with the default waiting message.
 */
public class WaitingDialog extends LoadingDialog {

    public WaitingDialog(Activity activity) {
        super(activity);
    }
}
