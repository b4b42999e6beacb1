/*
 * Runs CountDownHelper on the main looper, with time moved on by Robolectric, and records each
 * tick: a countdown set by from, to and step; one set by total and start; and a count-up clock
 * that stops when asked.
 */
package com.talnodex.util.timer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class CountDownHelperTest {

    /**
     * JUnit makes a new instance for each test, so each test's list starts empty.
     */
    private final List<String> ticks = new ArrayList<>();

    private CountDownHelper.TickListener recorder() {
        return new CountDownHelper.TickListener() {
            @Override
            public void onTick(long value, boolean running) {
                // A tick is written as its value, with ! appended when running is false, so the
                // last tick of a finished countdown reads 0!.
                ticks.add(value + (running ? "" : "!"));
            }
        };
    }

    @Test
    public void resendCountdownRunsDownToZeroThenStops() {
        CountDownHelper helper = new CountDownHelper().setFrom(3).setTo(0).setStep(1).setInterval(1000)
                .setTickListener(recorder());
        helper.start();
        // Ten seconds is well past three steps of 1000 ms, so the helper has stopped by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("[3, 2, 1, 0!]", ticks.toString());
    }

    @Test
    public void totalWithStartOffsetCountsTheRemainder() {
        new CountDownHelper().setTotal(3).setStart(1).setTickListener(recorder()).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // A total of 3 started at 1 leaves 2, 1 and 0.
        assertEquals("[2, 1, 0!]", ticks.toString());
    }

    @Test
    public void visitClockCountsUpFromTheElapsedTimeUntilStopped() {
        CountDownHelper timer = new CountDownHelper().setTotalTime(Long.MAX_VALUE).setInterval(1000L)
                .setDelay(1000L).setTickListener(recorder()).setStartTime(5000L);
        timer.start();
        // Starting from 5000 ms, the first tick comes after the 1000 ms delay at 6000 and the next
        // at 7000 when 2000 ms have passed; stop at 2500 ms comes before the tick due at 3000 ms,
        // and the further 5 s add no more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        timer.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[6000, 7000]", ticks.toString());
        assertEquals(7000L, timer.getElapsedTime());
    }
}
