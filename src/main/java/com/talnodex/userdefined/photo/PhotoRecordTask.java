/*
 * Holds a photo record id and title, and start shows a PhotoRecordDialog for them.
 */
package com.talnodex.userdefined.photo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Opens the form of a saved photo record on the main thread.
 */
public class PhotoRecordTask {

    private final Context context;
    private final long photoRecordId;
    private final String title;

    public PhotoRecordTask(Context context, long photoRecordId, String title) {
        this.context = context;
        this.photoRecordId = photoRecordId;
        this.title = title;
    }

    public void start() {
        // Posting to the main looper lets start be called from any thread, since a dialog must be
        // shown on the main thread. The dialog appears on a later loop pass, not inside start.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new PhotoRecordDialog(context, photoRecordId, title).show();
            }
        });
    }
}
