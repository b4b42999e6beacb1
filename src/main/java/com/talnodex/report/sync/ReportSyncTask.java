package com.talnodex.report.sync;

import com.talnodex.sync.SyncListener;

/**
 * A report sync hears its end as onLoadFinished and its progress as onReportChanged.
 */
public interface ReportSyncTask extends SyncListener {

    void onLoadFinished(boolean result, String dataType);

    void onReportChanged(String dataType, int param);

    @Override
    default void finishTask(boolean success, String tag) {
        onLoadFinished(success, tag);
    }

    @Override
    default void updateProgress(String tag, int progress) {
        onReportChanged(tag, progress);
    }
}
