package com.talnodex.userdefined.photo;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog titled for the photo record just taken.
 */
public class PhotoRecordDialog extends Dialog {
    public PhotoRecordDialog(Context context, long photoRecordId, String title) {
        super(context);
        setTitle(title);
    }
}
