/*
 * Converts between wheel positions and clock values for a minute step. Hours always run 0 to 23
 * whatever the step. Minutes run through multiples of the step below 60. The index and value
 * helpers map wheel positions to hours and minutes and back.
 */
package com.talnodex.visit.entity;

/**
 * 时间选择的粒度：一天按minutes分钟分成若干格，时长选择器的分钟只能取它的整数倍
 */
public enum ParticleSize {
    PARTICLE_SIZE_5(5),
    PARTICLE_SIZE_15(15);

    private static final int MINUTES_OF_DAY = 24 * 60;

    private final int minutes;

    ParticleSize(int minutes) {
        this.minutes = minutes;
    }

    public static ParticleSize create(int minutes) {
        // Any value other than 15 falls back to the 5-minute step; for example, create(10) returns
        // PARTICLE_SIZE_5.
        return minutes == PARTICLE_SIZE_15.minutes ? PARTICLE_SIZE_15 : PARTICLE_SIZE_5;
    }

    public int getMinutes() {
        return minutes;
    }

    public long getMillis() {
        // The 1000L literal makes the result long; for 15 minutes it gives 900000.
        return minutes * 60 * 1000L;
    }

    public int getCount() {
        // Slots per day: 1440 / 15 = 96, and 1440 / 5 = 288.
        return MINUTES_OF_DAY / minutes;
    }

    public int getParticleCount() {
        return getCount();
    }

    public int indexOfHour(int hour) {
        return hour;
    }

    public int indexOfMinute(int minute) {
        // Rounds down to the slot; with a 15-minute step, minute 37 gives index 2.
        return minute / minutes;
    }

    public static String[] hourItems(ParticleSize size) {
        String[] items = new String[24];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(i);
        }
        return items;
    }

    public static String[] minuteItems(ParticleSize size) {
        // 60 / 15 gives 4 items, "0", "15", "30", "45"; the 5-minute step gives 12.
        String[] items = new String[60 / size.minutes];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(i * size.minutes);
        }
        return items;
    }

    /**
     * An hour's index equals the hour, so size is not used.
     */
    public static int hourAt(ParticleSize size, int index) {
        return index;
    }

    public static int minuteAt(ParticleSize size, int index) {
        return index * size.minutes;
    }

    public static int hourValue(ParticleSize size, int index) {
        return hourAt(size, index);
    }

    public static int minuteValue(ParticleSize size, int index) {
        return minuteAt(size, index);
    }
}
