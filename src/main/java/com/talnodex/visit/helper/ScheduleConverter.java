/*
 * Converts stored schedule records of four types into ScheduleEntity objects. ScheduleBean and
 * ScheduleDetail are copied field by field. ExecSubSchedule and Schedule go through a Gson round
 * trip: the source is written to JSON and read back as ScheduleEntity, so fields match by their
 * JSON names. Each list method returns a new ArrayList in input order, and the list is empty for
 * null or empty input.
 */
package com.talnodex.visit.helper;

import com.google.gson.Gson;
import com.talnodex.db.entity.ExecSubSchedule;
import com.talnodex.db.entity.Schedule;
import com.talnodex.db.entity.ScheduleBean;
import com.talnodex.db.entity.ScheduleDetail;
import com.talnodex.visit.entity.ScheduleEntity;

import java.util.ArrayList;
import java.util.List;

public class ScheduleConverter {

    /**
     * Gson ignores JSON keys that ScheduleEntity lacks and leaves fields absent from the JSON at
     * their defaults. The Gson instance is passed in so list conversions reuse one.
     */
    public static ScheduleEntity copyViaGson(Gson gson, ExecSubSchedule schedule) {
        String jsonStr = gson.toJson(schedule);
        return gson.fromJson(jsonStr, ScheduleEntity.class);
    }

    public static ScheduleEntity copyViaGson(Gson gson, Schedule s) {
        String jsonStr = gson.toJson(s);
        return gson.fromJson(jsonStr, ScheduleEntity.class);
    }

    /**
     * Copies 14 fields. The executor and extend JSON strings are not copied here. A null record
     * throws NullPointerException on the first getter.
     */
    public static ScheduleEntity fromRecord(ScheduleBean record) {
        ScheduleEntity schedule = new ScheduleEntity();
        schedule.setType(record.getType());
        schedule.setName(record.getName());
        schedule.setScheduleId(record.getScheduleId());
        schedule.setStartTime(record.getStartTime());
        schedule.setEndTime(record.getEndTime());
        schedule.setVisitType(record.getVisitType());
        schedule.setIsRevoke(record.getIsRevoke());
        schedule.setIsAllday(record.getIsAllday());
        schedule.setRepeatJsonStr(record.getRepeatJsonStr());
        schedule.setRouteInfoJsonStr(record.getRouteInfoJsonStr());
        schedule.setRepStartTime(record.getRepStartTime());
        schedule.setRepEndTime(record.getRepEndTime());
        schedule.setRepScheduleId(record.getRepScheduleId());
        schedule.setPoiInfoJsonStr(record.getPoiInfoJsonStr());
        return schedule;
    }

    /**
     * Copies the same fields as fromRecord plus the executor and extend JSON strings, 16 in all.
     */
    public static ScheduleEntity fromLegacyRecord(ScheduleDetail record) {
        ScheduleEntity schedule = new ScheduleEntity();
        schedule.setType(record.getType());
        schedule.setName(record.getName());
        schedule.setScheduleId(record.getScheduleId());
        schedule.setStartTime(record.getStartTime());
        schedule.setEndTime(record.getEndTime());
        schedule.setVisitType(record.getVisitType());
        schedule.setIsRevoke(record.getIsRevoke());
        schedule.setIsAllday(record.getIsAllday());
        schedule.setExecutorJsonStr(record.getExecutorJsonStr());
        schedule.setRepeatJsonStr(record.getRepeatJsonStr());
        schedule.setRouteInfoJsonStr(record.getRouteInfoJsonStr());
        schedule.setRepStartTime(record.getRepStartTime());
        schedule.setRepEndTime(record.getRepEndTime());
        schedule.setRepScheduleId(record.getRepScheduleId());
        schedule.setPoiInfoJsonStr(record.getPoiInfoJsonStr());
        schedule.setExtendJsonStr(record.getExtendJsonStr());
        return schedule;
    }

    public static List<ScheduleEntity> planSubToSchedules(List<ScheduleBean> busScheduleList) {
        List<ScheduleEntity> busSchedule = new ArrayList<ScheduleEntity>();
        if (busScheduleList != null && busScheduleList.size() > 0) {
            // Each element goes through fromRecord, so a null element throws.
            for (int i = 0, N = busScheduleList.size(); i < N; i++) {
                busSchedule.add(fromRecord(busScheduleList.get(i)));
            }
        }
        return busSchedule;
    }

    public static List<ScheduleEntity> planSelfToSchedules(List<ScheduleDetail> list) {
        List<ScheduleEntity> busSchedule = new ArrayList<ScheduleEntity>();
        if (list != null && list.size() > 0) {
            new Gson();
            for (int i = 0, N = list.size(); i < N; i++) {
                busSchedule.add(fromLegacyRecord(list.get(i)));
            }
        }
        return busSchedule;
    }

    public static List<ScheduleEntity> execSubToSchedules(List<ExecSubSchedule> list) {
        List<ScheduleEntity> busSchedule = new ArrayList<ScheduleEntity>();
        if (list != null && list.size() > 0) {
            // One Gson is built per call and reused for every element.
            Gson gson = new Gson();
            for (int i = 0, N = list.size(); i < N; i++) {
                ScheduleEntity schedule = copyViaGson(gson, list.get(i));
                busSchedule.add(schedule);
            }
        }
        return busSchedule;
    }

    /**
     * Same as execSubToSchedules, for cached Schedule rows.
     */
    public static List<ScheduleEntity> execSelfToSchedules(List<Schedule> list) {
        List<ScheduleEntity> busSchedule = new ArrayList<ScheduleEntity>();
        if (list != null && list.size() > 0) {
            Gson gson = new Gson();
            for (int i = 0, N = list.size(); i < N; i++) {
                ScheduleEntity schedule = copyViaGson(gson, list.get(i));
                busSchedule.add(schedule);
            }
        }
        return busSchedule;
    }

}
