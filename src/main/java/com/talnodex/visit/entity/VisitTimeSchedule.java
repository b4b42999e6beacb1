/*
 * Holds the state behind choosing a visit time slot on one day: the selected day, the
 * participants' busy time lines, the wanted visit length, the free regions found, the selected
 * region, a loading status, and view values such as zoom, scroll offset and scroll flags. Setters
 * return this, so calls can be chained. refreshUsableRegions adds all time lines slot by slot at
 * the draw particle size and turns each run of zero slots into a free region. It then fits the
 * selection to the wanted length and, when reSelectTimeRegion is set, moves the selection to the
 * nearest suitable free region. Times of day are millis from midnight, and each path that sets the
 * selection keeps it from ending past 24:00. timeLines must exist before a refresh, and a duration
 * must be set before selectRegion or getParticleSizeForDuration.
 */
package com.talnodex.visit.entity;

import android.text.TextUtils;

import com.talnodex.util.DateUtil;
import com.talnodex.visit.widget.TimeSelectView;

import java.util.ArrayList;
import java.util.List;

public class VisitTimeSchedule {

    /**
     * Loading starts at LOADING and moves to SUCESS or FAILED through setLoadSuccess and
     * setLoadFailed; setLoading moves it back.
     */
    private static final int LOADING_STATUS_LOADING = 0;
    private static final int LOADING_STATUS_RESULT_FAILED = 1;
    private static final int LOADING_STATUS_RESULT_SUCESS = 2;
    /**
     * Usable regions shorter than this particle size are dropped unless their length is exactly
     * zero.
     */
    private static final ParticleSize timeRegionFilter = ParticleSize.PARTICLE_SIZE_15;

    private int loadingStatus = LOADING_STATUS_LOADING;
    private String failedReason;

    //选中的日期
    private long selectDay = 0L;

    //放大级别
    private TimeSelectView.ZoomLevel zoom;

    //参与计算的所有时间线
    private List<TimeLine> timeLines;

    //开始作图的时间粒度
    private ParticleSize timeParticleSizeOfDraw = ParticleSize.PARTICLE_SIZE_5;
    /**
     * Free regions in millis from midnight; when built by refreshUsableRegions they arrive in
     * ascending order from one left-to-right scan.
     */
    private List<TimeRegion> timeCanBeUsedRegions;

    //用户想要的时长
    private VisitDuration timeDurationWanted;

    //用户选中的时间区间
    private TimeRegion regionSelected;

    //对应的View的滚动距离
    private int scrolledY = 0;
    private int leftSelectAreaPos = 5;
    //当前正在做滚动动画
    private boolean adjustScrolling = false;

    //初始化的时候滚动到特定位置
    private boolean scrollToInitPosEnable = false;

    /**
     * One-shot flag: refreshUsableRegions clears it, then snaps the selection to the nearest
     * usable region.
     */
    private boolean reSelectTimeRegion = false;

    public VisitTimeSchedule() {
        loadingStatus = LOADING_STATUS_LOADING;
    }

    public boolean isScrollToInitPosEnable() {
        return scrollToInitPosEnable;
    }

    public VisitTimeSchedule setScrollToInitPosEnable(boolean scrollToInitPosEnable) {
        this.scrollToInitPosEnable = scrollToInitPosEnable;
        return this;
    }

    public boolean isAdjustScrolling() {
        return adjustScrolling;
    }

    public VisitTimeSchedule setAdjustScrolling(boolean adjustScrolling) {
        this.adjustScrolling = adjustScrolling;
        return this;
    }

    /**
     * Replaces a null reason with an empty string and stores it, so callers never get null.
     */
    public String getFailedReason() {
        if (failedReason == null)
            failedReason = "";
        return failedReason;
    }

    public int getScrolledY() {
        return scrolledY;
    }

    public VisitTimeSchedule setScrolledY(int scrolledY) {
        this.scrolledY = scrolledY;
        return this;
    }

    public int getLeftSelectAreaPos() {
        return leftSelectAreaPos;
    }

    public VisitTimeSchedule setLeftSelectAreaPos(int leftSelectAreaPos) {
        this.leftSelectAreaPos = leftSelectAreaPos;
        return this;
    }

    public VisitTimeSchedule enableReSelectTimeRegion() {
        this.reSelectTimeRegion = true;
        return this;
    }

    public VisitTimeSchedule setReSelectTimeRegion(boolean reSelectTimeRegion) {
        this.reSelectTimeRegion = reSelectTimeRegion;
        return this;
    }

    public boolean isLoading() {
        return loadingStatus == LOADING_STATUS_LOADING;
    }

    public boolean isLoadFailed() {
        return loadingStatus == LOADING_STATUS_RESULT_FAILED;
    }

    public VisitTimeSchedule setLoading() {
        loadingStatus = LOADING_STATUS_LOADING;
        return this;
    }

    public VisitTimeSchedule setLoadSuccess() {
        loadingStatus = LOADING_STATUS_RESULT_SUCESS;
        return this;
    }

    public VisitTimeSchedule setLoadFailed(String reason) {
        loadingStatus = LOADING_STATUS_RESULT_FAILED;
        failedReason = reason;
        return this;
    }

    /**
     * Requires timeLines to be non-null; each line drops its regions and recomputes its slot
     * values.
     */
    public VisitTimeSchedule refreshTimeLines() {
        for (TimeLine line : timeLines) {
            line.clearTimeRegions().computeLineSet();
        }
        return this;
    }

    public TimeRegion getRegionSelected() {
        return regionSelected;
    }

    /**
     * Moves the selection into region and keeps the wanted length. A selection that ends before
     * the region moves to start at the region's start, and one that starts after the region moves
     * to end at its end. One that overlaps but sticks out moves to start at the region's start,
     * and one already inside is unchanged. Example with one hour wanted and region 13:00–15:00:
     * 10:00–11:00 becomes 13:00–14:00 and 16:00–17:00 becomes 14:00–15:00. timeDurationWanted must
     * already be set, since it is read directly.
     */
    public VisitTimeSchedule selectRegion(TimeRegion region) {
        ensureRegionSelected();
        if (regionSelected.getEndTimeOfDay() < region.getStartTimeOfDay()) {
            selectTimeRange(region.getStartTimeOfDay(), timeDurationWanted.getTimeWantedMillis());
        } else if (regionSelected.getStartTimeOfDay() > region.getEndTimeOfDay()) {
            selectTimeRange(region.getEndTimeOfDay() - timeDurationWanted.getTimeWantedMillis(), timeDurationWanted.getTimeWantedMillis());
        } else if (regionSelected.getStartTimeOfDay() < region.getStartTimeOfDay() || regionSelected.getEndTimeOfDay() > region.getEndTimeOfDay()) {
            selectTimeRange(region.getStartTimeOfDay(), timeDurationWanted.getTimeWantedMillis());
        }
        return this;
    }

    public long getSelectDay() {
        return selectDay;
    }

    /**
     * Compares day starts through DateUtil, so any moment within today counts.
     */
    public boolean isSelectDayToday() {
        return DateUtil.getTodayStartMillis() == DateUtil.getDayStartMillis(selectDay);
    }

    /**
     * Creates the time-line list if absent and passes the day to every line; an existing selection
     * is not moved by this call.
     */
    public VisitTimeSchedule setSelectDay(long selectDay) {
        this.selectDay = selectDay;
        if (timeLines == null) {
            timeLines = new ArrayList<>();
        }
        for (TimeLine line : timeLines) {
            line.setTargetDay(selectDay);
        }
        return this;
    }

    public TimeSelectView.ZoomLevel getZoom() {
        return zoom;
    }

    public VisitTimeSchedule setZoom(TimeSelectView.ZoomLevel zoom) {
        this.zoom = zoom;
        return this;
    }

    public List<TimeLine> getTimeLines() {
        return timeLines;
    }

    /**
     * An empty uid only ensures the list exists. Otherwise the first line whose code equals uid
     * gets the regions and is recomputed, and later lines with the same code are left alone. An
     * unknown uid changes nothing, and each line's code must be non-null for the comparison.
     */
    public VisitTimeSchedule setTimeLineRegions(String uid, List<TimeRegion> timeRegions) {
        if (timeLines == null) {
            timeLines = new ArrayList<>();
        }
        if (TextUtils.isEmpty(uid))
            return this;
        for (TimeLine line : timeLines) {
            if (line.getCode().equals(uid)) {
                line.setTimeRegions(timeRegions).computeLineSet();
                break;
            }
        }
        return this;
    }

    public VisitTimeSchedule addTimeLine(TimeLine line) {
        if (timeLines == null)
            timeLines = new ArrayList<>();
        timeLines.add(line);
        return this;
    }

    public VisitTimeSchedule clearTimeLines() {
        if (timeLines == null)
            timeLines = new ArrayList<>();
        timeLines.clear();
        return this;
    }

    /**
     * Takes the wanted length's remainder after whole hours and returns the coarser size when that
     * remainder is a multiple of the 15-minute size. Example: 1h30m leaves 30m, giving
     * PARTICLE_SIZE_15, while 1h10m leaves 10m, giving PARTICLE_SIZE_5. Reads timeDurationWanted
     * directly, so it must be set.
     */
    public ParticleSize getParticleSizeForDuration() {
        if ((timeDurationWanted.getTimeWantedMillis() % (60 * 60 * 1000)) % ParticleSize.PARTICLE_SIZE_15.getMillis() == 0)
            return ParticleSize.PARTICLE_SIZE_15;
        return ParticleSize.PARTICLE_SIZE_5;
    }

    public ParticleSize getTimeParticleSizeOfDraw() {
        return timeParticleSizeOfDraw;
    }

    public VisitTimeSchedule setTimeParticleSizeOfDraw(ParticleSize timeParticleSizeOfDraw) {
        this.timeParticleSizeOfDraw = timeParticleSizeOfDraw;
        return this;
    }

    public List<TimeRegion> getTimeCanBeUsedRegions() {
        return timeCanBeUsedRegions;
    }

    private void clearUsableRegions() {
        if (timeCanBeUsedRegions == null)
            timeCanBeUsedRegions = new ArrayList<>();
        timeCanBeUsedRegions.clear();
    }

    /**
     * Null regions are ignored; the duration check lets through regions at least timeRegionFilter
     * long and zero-length ones.
     */
    public VisitTimeSchedule addUsableRegion(TimeRegion region) {
        if (timeCanBeUsedRegions == null)
            timeCanBeUsedRegions = new ArrayList<>();
        if (region != null) {
            if (timeRegionFilter.getMillis() <= region.getDuration()) {
                timeCanBeUsedRegions.add(region);
            } else if (region.getDuration() == 0) {
                timeCanBeUsedRegions.add(region);
            }
        }
        return this;
    }

    /**
     * Lazily creates a default VisitDuration, unlike the methods that read the field directly.
     */
    public VisitDuration getTimeDurationWanted() {
        if (timeDurationWanted == null)
            timeDurationWanted = new VisitDuration();
        return timeDurationWanted;
    }

    public VisitTimeSchedule setTimeDurationWanted(VisitDuration timeDurationWanted) {
        this.timeDurationWanted = timeDurationWanted;
        return this;
    }

    public VisitTimeSchedule refreshUsableRegions() {
        if (timeDurationWanted == null)
            timeDurationWanted = new VisitDuration();

        if (zoom == null) {
            zoom = TimeSelectView.ZoomLevel.DEFAULT;
        }

        //把所有时间线按粒度叠加到一条线上，值为0的位置即空闲
        TimeLine freeLine = new TimeLine(timeParticleSizeOfDraw, "free").computeLineSet();
        for (TimeLine line : timeLines) {
            line.setParticleSize(timeParticleSizeOfDraw).computeLineSet();
            for (int i = 0; i < timeParticleSizeOfDraw.getCount(); i++) {
                freeLine.setLine(i, freeLine.getLine(i) + line.getLine(i));
            }
        }

        //分析freeLine，剔除所有的时间区间，按照分针划分的粒度
        clearUsableRegions();
        // Scanning starts at computeStartIndex, so for today the slots up to and including the
        // current 15-minute step are never offered.
        int startV = computeStartIndex();
        TimeRegion candidate = null;
        for (int i = startV; i < timeParticleSizeOfDraw.getCount(); i++) {
            // A run of zero slots opens a candidate at its first slot and closes it at the next
            // busy slot; e.g. zeros at indexes 4–7 and a busy slot at 8 give a region from 4 to 8
            // particle lengths.
            if (freeLine.getLine(i) == 0) {
                if (candidate == null) {
                    candidate = new TimeRegion().setStartTimeOfDay(i * timeParticleSizeOfDraw.getMillis());
                }
            } else {
                if (candidate != null) {
                    candidate.setEndTimeOfDay(i * timeParticleSizeOfDraw.getMillis());
                    addUsableRegion(candidate);
                    candidate = null;
                }
            }
        }

        // A run still open when the scan ends closes at count × particle millis, the end of the
        // line.
        if (candidate != null) {
            candidate.setEndTimeOfDay(timeParticleSizeOfDraw.getMillis() * timeParticleSizeOfDraw.getCount());
            addUsableRegion(candidate);
        }

        //给出初始化的提示时间

        if (timeDurationWanted == null)
            timeDurationWanted = new VisitDuration();

        ensureRegionSelected();

        // Resizes the selection to the wanted length and keeps its start, or pins it to end at
        // 24:00 (86,400,000 ms) when it would reach midnight; e.g. a 23:30 start with one hour
        // wanted gives 23:00–24:00.
        if (regionSelected.getDuration() != timeDurationWanted.getTimeWantedMillis()) {
            if (regionSelected.getStartTimeOfDay() + timeDurationWanted.getTimeWantedMillis() >= 24 * 60 * 60 * 1000) {
                regionSelected.setEndTimeOfDay(24 * 60 * 60 * 1000);
                regionSelected.setStartTimeOfDay(24 * 60 * 60 * 1000 - timeDurationWanted.getTimeWantedMillis());
            } else {
                regionSelected.setEndTimeOfDay(regionSelected.getStartTimeOfDay() + timeDurationWanted.getTimeWantedMillis());
            }
        }

        if (reSelectTimeRegion) {
            reSelectTimeRegion = false;
            selectNearestRegion();
        }
        return this;
    }

    /**
     * Returns 0 for any day other than today. For today it counts whole 15-minute steps since
     * midnight, adds one and multiplies by 3, counting three draw slots per 15-minute step; e.g.
     * at 09:07 that is (36 + 1) × 3 = 111.
     */
    private int computeStartIndex() {
        long tts = DateUtil.getTodayStartMillis();
        if (tts != DateUtil.getDayStartMillis(selectDay)) {
            return 0;
        }

        //是今天，那么起始点就是提前忽略某一部分的时间
        long currentTimeMs = System.currentTimeMillis() - tts;
        return (int) (currentTimeMs / ParticleSize.PARTICLE_SIZE_15.getMillis() + 1) * 3;
    }

    //选择最接近当前选区的可用区域
    private void selectNearestRegion() {
        // Relies on timeDurationWanted being set. With no usable regions, another day gets 08:00.
        // Today gets 08:00 before 07:45 and after that the next 15-minute mark strictly after now,
        // e.g. both 09:00 and 09:07 give 09:15.
        ensureRegionSelected();

        if (timeCanBeUsedRegions == null || timeCanBeUsedRegions.size() == 0) {
            //说明今天啥都选不到
            if (DateUtil.getDayStartMillis(selectDay) != DateUtil.getTodayStartMillis()) {
                selectTimeRange(8 * 3600000L, timeDurationWanted.getTimeWantedMillis());
            } else {
                long currentMillis = System.currentTimeMillis();
                if (currentMillis - DateUtil.getDayStartMillis(currentMillis)
                        <
                        (8 * 60 * 60) * 1000 - ParticleSize.PARTICLE_SIZE_15.getMillis()) {
                    selectTimeRange(8 * 3600000L, timeDurationWanted.getTimeWantedMillis());
                } else {
                    //选择当前时刻之后的下一个15分钟刻度
                    selectTimeRange((((currentMillis - DateUtil.getDayStartMillis(currentMillis)) / ParticleSize.PARTICLE_SIZE_15.getMillis() + 1) * ParticleSize.PARTICLE_SIZE_15.getMillis()), timeDurationWanted.getTimeWantedMillis());
                }
            }
            return;
        }

        // y holds the best distance so far and starts at one day; the strict comparison keeps the
        // earliest region on ties.
        long y = 24 * 60 * 60 * 1000L;
        int newSelectedIndex = -1;
        for (int i = 0; i < timeCanBeUsedRegions.size(); i++) {
            TimeRegion target = timeCanBeUsedRegions.get(i);
            // Regions shorter than the wanted length are skipped, and the first one containing the
            // whole selection wins at once.
            if (target.getDuration() < timeDurationWanted.getTimeWantedMillis()) {
                continue;
            }
            //直接在可用区间内，最优
            if (target.getStartTimeOfDay() <= regionSelected.getStartTimeOfDay()
                    && target.getEndTimeOfDay() >= regionSelected.getEndTimeOfDay()
                    ) {
                newSelectedIndex = i;
                break;
            }

            //选区在候选区间之后
            if (target.getStartTimeOfDay() <= regionSelected.getStartTimeOfDay()
                    && target.getEndTimeOfDay() <= regionSelected.getEndTimeOfDay()) {
                // Region lies earlier: the distance is how far its end falls before the
                // selection's end.
                long x = regionSelected.getEndTimeOfDay() - target.getEndTimeOfDay();
                if (x < y) {
                    y = x;
                    newSelectedIndex = i;
                }
            } else
            //选区在候选区间之前
            if (target.getStartTimeOfDay() >= regionSelected.getStartTimeOfDay()
                    && target.getEndTimeOfDay() >= regionSelected.getEndTimeOfDay()) {
                // Region lies later: the distance runs from the selection's start to the region's
                // start.
                long x = target.getStartTimeOfDay() - regionSelected.getStartTimeOfDay();
                if (x < y) {
                    y = x;
                    newSelectedIndex = i;
                }
            }
        }

        // When no region was scored, y is still one day and index 0 is the default; the region
        // whose length is closest to the wanted length is taken, e.g. with 60m wanted and regions
        // of 30m and 45m, the 45m one.
        if (newSelectedIndex < 0) {
            newSelectedIndex = 0;
            for (int i = 0; i < timeCanBeUsedRegions.size(); i++) {
                long duration = timeCanBeUsedRegions.get(i).getDuration();
                long d = Math.abs(duration - timeDurationWanted.getTimeWantedMillis());
                if (d < y) {
                    newSelectedIndex = i;
                    y = d;
                }
            }
        }

        // The selection then moves into the chosen region as in selectRegion, with one difference:
        // a selection overlapping the region's end side is placed to end at the region's end
        // rather than start at its start.
        TimeRegion newSelected = timeCanBeUsedRegions.get(newSelectedIndex);
        //按照选中的位置，调整bar
        if (regionSelected.getEndTimeOfDay() < newSelected.getStartTimeOfDay()) {
            //bar在new之前
            selectTimeRange(newSelected.getStartTimeOfDay(), timeDurationWanted.getTimeWantedMillis());
            return;
        }
        if (regionSelected.getStartTimeOfDay() > newSelected.getEndTimeOfDay()) {
            //bar在new之后
            selectTimeRange(newSelected.getEndTimeOfDay() - timeDurationWanted.getTimeWantedMillis(), timeDurationWanted.getTimeWantedMillis());
            return;
        }

        if (regionSelected.getStartTimeOfDay() >= newSelected.getStartTimeOfDay()
                && regionSelected.getEndTimeOfDay() <= newSelected.getEndTimeOfDay()) {
            //新区间完全包含所选区间，那么不变
            return;
        }

        if (newSelected.getStartTimeOfDay() >= regionSelected.getStartTimeOfDay()
                && newSelected.getEndTimeOfDay() >= regionSelected.getEndTimeOfDay()) {
            selectTimeRange(newSelected.getStartTimeOfDay(), timeDurationWanted.getTimeWantedMillis());
            return;
        }
        selectTimeRange(newSelected.getEndTimeOfDay() - timeDurationWanted.getTimeWantedMillis(), timeDurationWanted.getTimeWantedMillis());

    }

    /**
     * Creates the selection once, with its start set from selectDay through setStartTime and
     * lasting the wanted length, pinned to end at 24:00 if it would reach midnight.
     * timeDurationWanted must be set, and later changes to selectDay do not recreate the
     * selection.
     */
    private void ensureRegionSelected() {
        if (regionSelected == null) {
            regionSelected = new TimeRegion();
            regionSelected.setStartTime(selectDay);
            if (regionSelected.getStartTimeOfDay() + timeDurationWanted.getTimeWantedMillis() >= 24 * 60 * 60 * 1000) {
                regionSelected.setEndTimeOfDay(24 * 60 * 60 * 1000);
                regionSelected.setStartTimeOfDay(24 * 60 * 60 * 1000 - timeDurationWanted.getTimeWantedMillis());
            } else {
                regionSelected.setEndTimeOfDay(regionSelected.getStartTimeOfDay() + timeDurationWanted.getTimeWantedMillis());
            }
        }
    }

    //选中区间
    private void selectTimeRange(long timeStart, long timeDiff) {
        // Sets the selection to timeStart plus timeDiff; if that passes 24:00, the end is pinned
        // to 24:00 and the start moved back by timeDiff, e.g. 23:45 plus 30m becomes 23:30–24:00.
        ensureRegionSelected();
        if (timeStart + timeDiff > 24 * 60 * 60 * 1000) {
            regionSelected.setEndTimeOfDay(24 * 60 * 60 * 1000).setStartTimeOfDay(regionSelected.getEndTimeOfDay() - timeDiff);
        } else {
            regionSelected.setStartTimeOfDay(timeStart).setEndTimeOfDay(timeStart + timeDiff);
        }
    }


}
