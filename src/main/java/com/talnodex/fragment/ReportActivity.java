/*
 * Activity that shows the report layout and, once it is created, refreshes department menu data on
 * a background thread.
 */
package com.talnodex.fragment;

import android.os.Bundle;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.mgm.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReportActivity extends UserTrackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firstpage_report_activity_layout);
        runLogFlush();
    }

    private void runLogFlush() {
        // A fresh single-thread executor runs one refresh. Calling shutdown right after still lets
        // the queued task finish but takes no new tasks, so the thread ends once the refresh is
        // done.
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(new LogFlushTask());
        exec.shutdown();
    }

    private static class LogFlushTask implements Runnable {

        @Override
        public void run() {
            DepartmentMenuManager.getInstance().refresh();
        }
    }
}
