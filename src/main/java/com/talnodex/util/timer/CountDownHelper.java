/*
 * Drives a counter on the main thread by reposting one Runnable through a Handler and reporting
 * each value to a TickListener. The setters only store configuration. start turns it into a
 * current value, a target and a signed per-tick delta. Each tick adds the delta, clamps at the
 * target and reposts itself until it gets there. stop and a finished count both clear the running
 * flag, which the tick checks first so that a stray post does nothing.
 */
package com.talnodex.util.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程上的计数器，每interval毫秒回调一次当前值：
 * 设了totalTime时从startTime起按毫秒正计时；设了total时从total - start倒数到0；
 * 否则从from（或start）按step数到to（或end）。结束时再回调一次，第二个参数为false
 */
public class CountDownHelper {

    public interface TickListener {
        void onTick(long value, boolean running);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    private long total;
    private long start;
    /**
     * Boxed so that null means never set, which lets start fall back to the start field.
     */
    private Long from;
    private long to;
    private long step = 1;
    private long interval = 1000;
    private long delay;
    private long totalTime;
    private long startTime;
    private TickListener listener;

    private long value;
    private long target;
    private long delta;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            value += delta;
            boolean finished = delta > 0 ? value >= target : value <= target;
            if (finished) {
                value = target;
                running = false;
            }
            if (listener != null) {
                listener.onTick(value, running);
            }
            if (running) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public CountDownHelper setTotal(long total) {
        this.total = total;
        return this;
    }

    public CountDownHelper setDuration(long duration) {
        return setTotal(duration);
    }

    public CountDownHelper setStart(long start) {
        this.start = start;
        return this;
    }

    public CountDownHelper setStartValue(long start) {
        return setStart(start);
    }

    public CountDownHelper setFrom(long from) {
        this.from = from;
        return this;
    }

    public CountDownHelper setTo(long to) {
        this.to = to;
        return this;
    }

    public CountDownHelper setEnd(long end) {
        return setTo(end);
    }

    public CountDownHelper setStep(long step) {
        this.step = step;
        return this;
    }

    public CountDownHelper setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public CountDownHelper setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public CountDownHelper setTotalTime(long totalTime) {
        this.totalTime = totalTime;
        return this;
    }

    public CountDownHelper setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public CountDownHelper setTickListener(TickListener listener) {
        this.listener = listener;
        return this;
    }

    public CountDownHelper setListener(TickListener listener) {
        return setTickListener(listener);
    }

    public void start() {
        // Removing any pending tick first keeps a restart from running two chains of posts at
        // once.
        handler.removeCallbacks(tick);
        if (totalTime > 0) {
            value = startTime;
            target = totalTime;
            // Counts up in milliseconds. With the default step of 1, delta becomes interval:
            // startTime 0, totalTime 5000 and interval 1000 report 1000, 2000 and so on up to
            // 5000. A step above 1 is used as the per-tick increment instead.
            delta = step > 1 ? step : interval;
        } else if (total > 0) {
            // Example: total 10 and start 3 give 7, then the ticks report 6, 5 and so on down to
            // 0, the last one with running false.
            value = total - start;
            target = 0;
            delta = -step;
        } else {
            value = from != null ? from : start;
            target = to;
            // Direction follows the endpoints, so from 2 to 5 counts up by step. Equal endpoints
            // count up, finish on the first tick and are clamped back to the target.
            delta = value > target ? -step : step;
        }
        running = true;
        // With a delay, the first callback is the first tick, which is already one delta past the
        // starting value.
        if (listener != null && delay == 0) {
            listener.onTick(value, true);
        }
        handler.postDelayed(tick, delay > 0 ? delay : interval);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void cancel() {
        stop();
    }

    public long getElapsedTime() {
        return value;
    }
}
