/*
 * Builds a one-day occupancy line for a title such as a person or customer: time regions are set,
 * then computeLineSet marks each minute of targetDay covered by any region and folds those minutes
 * into fixed-size particles. Read with getLine only after computeLineSet, because lineSet is
 * created there; changing regions, target day or particle size needs another computeLineSet call.
 */
package com.talnodex.visit.entity;

import com.talnodex.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class TimeLine {
    private static final int DAY_TIME = 1440; // 一天总长：单位为分钟
    // 本行内容表示的主题，可以为自己名字、客户、地点等
    private String title;
    // 目标日期的时间戳，只统计落在该天内的时间段
    private long targetDay;
    // 用于表示该时序线中知名的code：对于客户，该字段应表征客户编号
    private String code;
    // 时间颗粒大小
    private ParticleSize timeParticleSize = ParticleSize.PARTICLE_SIZE_5;
    // 时间颗粒记录的数组，有填写为1，无填写为0
    private int[] lineSet;
    // 时间段集合
    private List<TimeRegion> timeRegions;

    public TimeLine(ParticleSize timeParticleSize, String title) {
        this.timeParticleSize = timeParticleSize;
        // A null size falls back to PARTICLE_SIZE_5.
        if (this.timeParticleSize == null) {
            this.timeParticleSize = ParticleSize.PARTICLE_SIZE_5;
        }

        this.title = title;
    }

    public TimeLine setTargetDay(long targetDay) {
        this.targetDay = targetDay;
        return this;
    }

    public String getCode() {
        return code;
    }

    public TimeLine setCode(String code) {
        this.code = code;
        return this;
    }

    public ParticleSize getParticleSize() {
        return this.timeParticleSize;
    }

    public int getLine(int no) {
        return this.lineSet[no];
    }

    public TimeLine setLine(int no, int value) {
        this.lineSet[no] = value;
        return this;
    }

    public TimeLine setParticleSize(ParticleSize timeParticleSize) {
        this.timeParticleSize = timeParticleSize;
        return this;
    }

    public TimeLine setTimeRegions(List<TimeRegion> timeRegions) {
        this.timeRegions = timeRegions;
        return this;
    }

    /**
     * Keeps the existing list object, so a list passed to setTimeRegions is emptied in place.
     */
    public TimeLine clearTimeRegions() {
        if (this.timeRegions != null) {
            this.timeRegions.clear();
        } else {
            this.timeRegions = new ArrayList<>();
        }

        return this;
    }

    public String getTitle() {
        return title;
    }

    public TimeLine computeLineSet() {
        int[] oneDay = new int[DAY_TIME];
        if (this.timeRegions != null) {
            for (TimeRegion tr : timeRegions) {
                // 跳过超出指定天的时间段对象
                if (DateUtil.getDayStartMillis(tr.getStartTime()) > DateUtil.getDayStartMillis(this.targetDay) ||
                    DateUtil.getDayStartMillis(tr.getEndTime()) < DateUtil.getDayStartMillis(this.targetDay)
                ) {
                    continue;
                }

                // Minute of its own day the region starts at, seconds truncated; a region begun on
                // an earlier day starts at minute 0.
                long ds = (tr.getStartTime() - DateUtil.getDayStartMillis(tr.getStartTime())) / (60 * 1000);
                if (DateUtil.getDayStartMillis(tr.getStartTime()) < DateUtil.getDayStartMillis(this.targetDay)) {
                    ds = 0l;
                }
                // End minute is exclusive, and a region running past targetDay ends at 1440. For
                // 09:00 to 10:30 on targetDay, minutes 540 through 629 are marked.
                long de = (tr.getEndTime() - DateUtil.getDayStartMillis(tr.getEndTime())) / (60 * 1000);
                if (DateUtil.getDayStartMillis(tr.getEndTime()) > DateUtil.getDayStartMillis(this.targetDay)) {
                    de = DAY_TIME;
                }
                for (int i = (int) ds; i < de; i++) {
                    oneDay[i]++;
                }
            }
        }

        // Each covered minute sets its particle to 1, so overlap counts are lost; with getMinutes
        // of 5, minutes 540 to 629 fill slots 108 to 125.
        this.lineSet = new int[this.timeParticleSize.getParticleCount()];
        for (int i = 0; i < DAY_TIME; i++) {
            if (oneDay[i] > 0) {
                this.lineSet[i / this.timeParticleSize.getMinutes()] = 1;
            }
        }

        return this;
    }
}
