/*
 * Drives a time picker for scheduling a visit across several people. It holds the chosen day,
 * start time and wanted duration, builds one TimeLine per person inside a VisitTimeSchedule, and
 * fetches each person's existing time regions for that day over HTTP. Inputs come from Intent
 * extras written by the static put helpers, or from a Bundle written by saveState; read one of
 * them before load. Schedule changes are made as chained setter calls, most ending in
 * refreshUsableRegions, and pushToView then posts the whole timeline to the view.
 */
package com.talnodex.visit.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;
import com.talnodex.visit.activity.AutoVisitTimeView;
import com.talnodex.visit.entity.ExecutorTimeRegion;
import com.talnodex.visit.entity.ParticleSize;
import com.talnodex.visit.entity.TimeLine;
import com.talnodex.visit.entity.TimeRegion;
import com.talnodex.visit.entity.VisitDuration;
import com.talnodex.visit.entity.VisitTimeSchedule;
import com.talnodex.visit.widget.TimeSelectView;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 自动拜访时间选择
 */

public class VisitTimeSelectPresenter extends BasePresenter<AutoVisitTimeView> {

    /**
     * Wanted visit length in milliseconds. Zero means unset, and rebuildTimeline then defaults it
     * to one hour.
     */
    private long durationMillis;

    /**
     * Selected day or start in epoch milliseconds. Zero means unset, and rebuildTimeline then uses
     * the current time.
     */
    private long startTime;

    /**
     * Set to startTime + durationMillis in rebuildTimeline; saved and restored with the other
     * state.
     */
    private long endTime;

    private VisitTimeSchedule timeline;

    /**
     * People whose timelines are shown, passed under the "peoples" key as a Serializable
     * ArrayList.
     */
    private ArrayList<VisitPerson> people;

    private String notIncludeId;

    /**
     * True until the first successful region response; the first and later responses set the
     * scroll and reselect flags differently.
     */
    private boolean firstLoad = true;

    private void rebuildTimeline() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }

        if (durationMillis > 0) {
            VisitDuration visitDuration = timeline.getTimeDurationWanted();
            // Example: 5,400,000 ms / 60,000 = 90 minutes wanted.
            visitDuration.setTimeWanted((int) (durationMillis / (60 * 1000)));
            timeline.setTimeDurationWanted(visitDuration);
        } else {
            // Default of 3,600,000 ms. In this branch the timeline's wanted duration is left as it
            // was.
            durationMillis = 60 * 60 * 1000;
        }

        endTime = startTime + durationMillis;

        // Lines are cleared before being re-added, so calling load twice doesn't duplicate people.
        timeline.setTimeParticleSizeOfDraw(ParticleSize.PARTICLE_SIZE_5)
                .setSelectDay(startTime)
                .clearTimeLines();

        if (people == null) {
            people = new ArrayList<>();
        }

        // Each line is tagged with the person's code; post2Remote later matches ExecutorTimeRegion
        // codes against it.
        for (VisitPerson person : people) {
            timeline.addTimeLine(
                    new TimeLine(timeline.getTimeParticleSizeOfDraw(), person.getName())
                            .setCode(person.getCode())
                            .computeLineSet()
            );
        }
        timeline.refreshUsableRegions();
    }

    /**
     * Returns null for a null target. peoples must be non-null, because it is iterated.
     */
    public static Intent putPeoples(Intent target, List<MenuItem> peoples) {
        if (target == null) {
            return null;
        }

        ArrayList<VisitPerson> visitPeoples = new ArrayList<>();
        for (MenuItem item : peoples) {
            visitPeoples.add(new VisitPerson(item.getCode(), item.getName()));
        }
        target.putExtra("peoples", visitPeoples);
        return target;
    }

    public static Intent putNotIncludeId(Intent target, String notIncludeId) {
        target.putExtra("notIncludeId", notIncludeId);
        return target;
    }

    public static Intent putTimeRange(Intent target, long timeLasted, long startTime) {
        // Only the part under one day is kept: 25 hours (90,000,000 ms) becomes 3,600,000 ms.
        target.putExtra("lasted_time", timeLasted % (1000 * 60 * 60 * 24));
        target.putExtra("start_time", startTime);

        return target;
    }

    public static Intent putSinglePerson(Intent target, String name, String code) {
        if (target == null) {
            return null;
        }

        ArrayList<VisitPerson> visitPeoples = new ArrayList<>();
        visitPeoples.add(new VisitPerson(code, name));
        target.putExtra("peoples", visitPeoples);

        return target;
    }

    public VisitTimeSelectPresenter(AutoVisitTimeView view) {
        super();
        this.attachView(view);
        timeline = new VisitTimeSchedule();
    }

    public void readFromIntent(Intent data) {
        // Keys match the put helpers. Those helpers don't write end_time, and rebuildTimeline
        // recomputes endTime anyway.
        people = (ArrayList<VisitPerson>) data.getSerializableExtra("peoples");
        startTime = data.getLongExtra("start_time", 0);
        endTime = data.getLongExtra("end_time", 0);
        durationMillis = data.getLongExtra("lasted_time", 0);
        notIncludeId = data.getStringExtra("notIncludeId");
    }

    public void readFromBundle(Bundle data) {
        // Reads the same keys that saveState writes.
        people = (ArrayList<VisitPerson>) data.getSerializable("peoples");
        startTime = data.getLong("start_time");
        endTime = data.getLong("end_time");
        durationMillis = data.getLong("lasted_time");
        notIncludeId = data.getString("notIncludeId", null);
    }

    /**
     * rebuildTimeline needs the timeline made by the constructor and the fields set by
     * readFromIntent or readFromBundle.
     */
    public void load() {
        rebuildTimeline();
        pushToView();
    }

    public void saveState(Bundle outState) {
        outState.putSerializable("peoples", people);
        outState.putLong("start_time", startTime);
        outState.putLong("end_time", endTime);
        outState.putLong("lasted_time", durationMillis);
        outState.putString("notIncludeId", notIncludeId);
    }

    public void setDurationMinutes(int minutes) {
        VisitDuration duration = timeline.getTimeDurationWanted();
        // Ignores a value equal to the current one or shorter than the PARTICLE_SIZE_15 span. It
        // doesn't push to the view; a later push shows the change.
        if (minutes == duration.getTimeWanted() || minutes * 60 * 1000L < ParticleSize.PARTICLE_SIZE_15.getMillis()) {
            return;
        } else {
            duration.setTimeWanted(minutes);
            timeline.setTimeDurationWanted(duration);
            durationMillis = minutes * 60 * 1000L;
        }
    }

    public void setStartTime(int hour, int minute) {
        VisitDuration duration = timeline.getTimeDurationWanted();
        // Hour and minute become the wanted duration, not the start: 1 and 30 give 90 minutes, or
        // 5,400,000 ms. startTime is left unchanged.
        duration.setTimeWanted(hour * 60 + minute);
        timeline.setTimeDurationWanted(duration);
        durationMillis = (hour * 60 + minute) * 60 * 1000L;
        timeline.enableReSelectTimeRegion();
    }

    public void addRegion(TimeRegion region) {
        if (region != null) {
            timeline.selectRegion(region);
        }
    }

    public void setAllDay(boolean isAllDay) {
        // Forwards the flag to setScrollToInitPosEnable without refreshing or pushing to the view.
        timeline.setScrollToInitPosEnable(isAllDay);
    }

    public void setRegionType(int type) {
        // Forwards the type to setScrolledY without refreshing or pushing to the view.
        timeline.setScrolledY(type);
    }

    public void setRegionCount(int count) {
        // Forwards the count to setLeftSelectAreaPos without refreshing or pushing to the view.
        timeline.setLeftSelectAreaPos(count);
    }


    public void reset() {
        // Recomputes and redisplays from the regions already loaded, without a new request.
        timeline.refreshUsableRegions();
        pushToView();
    }

    private RequestParams buildRequestParams(long time) {
        JSONArray array = new JSONArray();
        // people must be non-null here; load makes sure of that through rebuildTimeline.
        for (int i = 0; i < people.size(); i++) {
            array.put(people.get(i).getCode());
        }

        long startTime = DateUtil.getDayStartMillis(time);
        // The window covers the whole day up to its last minute: day start T to T + 86,340,000 ms.
        long endTime = (startTime + 1000 * 60 * 60 * 24) - (60 * 1000);

        RequestParamsBuilder params = RequestParamsBuilder.create()
                .put("startTime", startTime)
                .put("endTime", endTime)
                .put("empCodes", array);

        // The exclusion id is sent only when it is non-empty.
        if (!TextUtils.isEmpty(notIncludeId)) {
            params.put("notIncludeId", (Object) notIncludeId);
        }

        return params.build();
    }

    public void reloadDay() {
        // Does nothing until a day has been chosen.
        if (startTime > 0) {
            loadDay(startTime);
        }
    }

    public void loadDay(long day) {
        startTime = day;
        // The loading state is set and pushed before the request, so the view shows it while the
        // request is pending.
        timeline.setSelectDay(startTime)
                .setLoading()
                .setScrollToInitPosEnable(false)
                .refreshTimeLines()
                .refreshUsableRegions();

        pushToView();
        post2Remote(day);
    }

    private void post2Remote(final long time) {

        SOSApplication.getInstance().getHttpClient()
                .post(ApiUrls.getExecutorTimeRegionUrl(), buildRequestParams(time), new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object o, String s) {
                        // Unchecked cast of the parsed body to the expected list of regions.
                        HttpResponse2<ArrayList<ExecutorTimeRegion>> response = (HttpResponse2<ArrayList<ExecutorTimeRegion>>) o;
                        handleResponse(response, s);
                    }

                    protected void handleResponse(HttpResponse2<ArrayList<ExecutorTimeRegion>> response, String s) {
                        if (response.isSuccess()) {
                            ArrayList<ExecutorTimeRegion> times = response.getData();
                            // Regions are assigned per person by code; an empty or null list
                            // changes no lines.
                            if (times != null && times.size() > 0) {
                                for (ExecutorTimeRegion regions : times) {
                                    timeline.setTimeLineRegions(regions.getCode(), regions.getTimeList());
                                }
                            }

                            // The first success turns off both scroll-to-initial-position and
                            // reselection; every later success turns both on.
                            if (firstLoad) {
                                firstLoad = false;
                                timeline.setLoadSuccess()
                                        .setAdjustScrolling(true)
                                        .setScrollToInitPosEnable(false)
                                        .setReSelectTimeRegion(false)
                                        .refreshUsableRegions();
                            } else {
                                timeline.setLoadSuccess()
                                        .setAdjustScrolling(true)
                                        .setScrollToInitPosEnable(true)
                                        .enableReSelectTimeRegion()
                                        .refreshUsableRegions();
                            }

                        } else {
                            // A response the server marks as unsuccessful shows the server's
                            // message.
                            timeline.setLoadFailed(response.getMessage())
                                    .refreshUsableRegions();
                        }
                        pushToView();
                    }

                    @Override
                    protected void onFailure(int i, boolean b, String s) {
                        // A transport failure shows a fixed string resource instead of a server
                        // message.
                        timeline.setLoadFailed(StringResources.getString(R.string.get_failed_please_check))
                                .refreshUsableRegions();
                        pushToView();
                    }
                });
    }

    public void setSliderPosition(double resultedProgress) {
        // The new zoom is derived from the current zoom and the slider progress.
        timeline.setScrollToInitPosEnable(false)
                .setZoom(TimeSelectView.ZoomLevel.slide(timeline.getZoom(), resultedProgress))
                .refreshUsableRegions();
        pushToView();
    }

    public void selectFullDay() {
        timeline.setAdjustScrolling(true)
                .setScrollToInitPosEnable(false)
                .setZoom(TimeSelectView.ZoomLevel.fullDay(timeline.getZoom()))
                .refreshUsableRegions();
        pushToView();
    }

    public void selectHalfDay() {
        timeline.setAdjustScrolling(true)
                .setScrollToInitPosEnable(false)
                .setZoom(TimeSelectView.ZoomLevel.halfDay(timeline.getZoom()))
                .refreshUsableRegions();
        pushToView();
    }

    private void pushToView() {
        // The same timeline object is posted every time; the view reads its current state when the
        // runnable runs.
        post2(new Runnable() {
            @Override
            public void run() {
                getView().showVisitTime(timeline);
            }
        });
    }

    /**
     * Serializable so an ArrayList of these can travel in Intent extras and Bundles.
     */
    public static class VisitPerson implements Serializable {
        private String code;
        private String name;

        public VisitPerson(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
