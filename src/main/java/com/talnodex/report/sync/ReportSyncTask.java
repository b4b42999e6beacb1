package com.talnodex.report.sync;

import com.talnodex.sync.SyncListener;

/**
 * Declares nothing beyond SyncListener; it only groups report sync tasks under one type.
 */
public interface ReportSyncTask extends SyncListener {

}
