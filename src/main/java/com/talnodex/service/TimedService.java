/*
 * Drives a repeating tick on the main looper. onStartCommand starts the tick once; each tick may
 * run execute with the latest start intent and then schedules itself again; stopTimer cancels the
 * tick and calls onStop.
 */
package com.talnodex.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * A service that runs execute every getTimeInterval seconds, while needDoWork allows, from its
 * start until stopTimedService. A daemon service asks to be restarted when the system kills it.
 */
public abstract class TimedService extends Service {

    /**
     * Bound to the main looper, so execute and needDoWork run on the main thread.
     */
    private final Handler timer = new Handler(Looper.getMainLooper());
    private boolean daemonService;
    /**
     * Prevents a second tick chain from starting when the service is started again.
     */
    private boolean running;
    private Intent startIntent;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (needDoWork()) {
                execute(startIntent);
            }
            // Checked again because execute may call stopTimedService, which clears running;
            // without this check the tick would reschedule itself after a stop.
            if (running) {
                // Converts seconds to milliseconds: an interval of 30 reschedules 30000 ms later.
                timer.postDelayed(this, getTimeInterval() * 1000);
            }
        }
    };

    public abstract long getTimeInterval();

    public abstract void execute(Intent intent);

    public boolean needDoWork() {
        return true;
    }

    public void onStop() {
    }

    public void setDaemonService(boolean daemonService) {
        this.daemonService = daemonService;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Replaced on every start, so later ticks receive the newest intent; when the system
        // restarts a sticky service this intent is null.
        startIntent = intent;
        if (!running) {
            running = true;
            timer.post(tick);
        }
        // setDaemonService must be called before this line for the restart mode to take effect.
        return daemonService ? START_STICKY : START_NOT_STICKY;
    }

    public void stopTimedService() {
        stopTimer();
        stopSelf();
    }

    private void stopTimer() {
        if (running) {
            running = false;
            timer.removeCallbacks(tick);
            // Runs once for each started timer, because running is cleared first.
            onStop();
        }
    }

    @Override
    public void onDestroy() {
        stopTimer();
        super.onDestroy();
    }
}
