package com.talnodex.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.RequestHandle;
import com.talnodex.sync.model.MainSyncHandler;

/**
 * Runs a whole data sync for a screen and tells its listener how it goes. The main sync hands it
 * to the steps that share its listener.
 */
public class SyncTask {

    private final SyncListener listener;
    private volatile boolean canceled;
    private MainSyncHandler syncHandler;

    public SyncTask(Context context, SyncListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the sync of every data set. The run is not one request, so no handle is returned;
     * cancel() stops it.
     */
    public RequestHandle start(Object params) {
        canceled = false;
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (canceled || listener == null) {
                    return;
                }
                if (msg.what == MainSyncHandler.SYNC_SUCCESS) {
                    listener.onSyncFinished(true, null);
                } else if (msg.what == MainSyncHandler.SYNC_FAIL) {
                    listener.onSyncFinished(false, null);
                } else if (msg.what == MainSyncHandler.SYNC_PROGRESS && msg.obj instanceof Integer) {
                    listener.onSyncProgress(null, (Integer) msg.obj);
                }
            }
        };
        syncHandler = MainSyncHandler.create(handler);
        syncHandler.start();
        return null;
    }

    public void cancel() {
        canceled = true;
        if (syncHandler != null) {
            syncHandler.cancel();
            syncHandler = null;
        }
    }

    public boolean isCanceled() {
        return canceled;
    }
}
