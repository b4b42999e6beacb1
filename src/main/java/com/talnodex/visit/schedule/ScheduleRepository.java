/*
 * Turns the server's schedule-list JSON into ScheduleEntity objects, storing each one locally
 * through ScheduleSyncManager while parsing. It also sends refusal and detail requests. Plan
 * entries come from "planSchedule" and execution entries from "exeSchedule". In both, "selfSubDiv"
 * decides whether an entry goes to the own store, the subordinate store or both. A single eagerly
 * created instance is shared through getInstance.
 */
package com.talnodex.visit.schedule;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.application.SOSApplication;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.visit.ScheduleSyncManager;
import com.talnodex.visit.entity.ScheduleEntity;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleRepository {

    private static ScheduleRepository instance = new ScheduleRepository();

    private ScheduleRepository() {

    }

    public static ScheduleRepository getInstance() {
        return instance;
    }

    /**
     * A missing or non-array "planSchedule" field yields a new empty list, and nothing is stored.
     */
    public ArrayList<ScheduleEntity> parsePlanSchedules(JSONObject response) {
        JSONArray planJA = response.optJSONArray("planSchedule");
        if (planJA == null || planJA.length() < 0) {
            return new ArrayList<>();
        }
        return savePlanSchedules(planJA);
    }

    public ArrayList<ScheduleEntity> parseExecSchedules(JSONObject response) {
        JSONArray exeJA = response.optJSONArray("exeSchedule");
        if (exeJA == null || exeJA.length() < 0) {
            return new ArrayList<>();
        }
        return saveExecSchedules(exeJA);
    }

    /**
     * Every element is returned, but only selfSubDiv values "1", "2" and "3" are stored: "1" goes
     * to the own plan store, "2" to the subordinate store and "3" to both. Any other value is
     * returned without being stored. One Gson instance serves the whole array and is also handed
     * to the store calls.
     */
    private ArrayList<ScheduleEntity> savePlanSchedules(JSONArray planJA) {
        ArrayList<ScheduleEntity> entities = new ArrayList<>();
        int length = planJA.length();
        Gson gson = new Gson();
        for (int i = 0; i < length; i++) {
            JSONObject planJsonObj = planJA.optJSONObject(i);
            ScheduleEntity planSchedule = gson.fromJson(planJsonObj.toString(), ScheduleEntity.class);
            String selfSubDiv = planJsonObj.optString("selfSubDiv");
            if ("1".equals(selfSubDiv)) {
                // self:自己的计划
                ScheduleSyncManager.getInst().insertOrReplacePlanSelf(gson, planSchedule);
            } else if ("2".equals(selfSubDiv)) {
                // sub:下级的计划
                ScheduleSyncManager.getInst().insertOrReplacePlanSub(gson, planSchedule);
            } else if ("3".equals(selfSubDiv)) {
                ScheduleSyncManager.getInst().insertOrReplacePlanSelf(gson, planSchedule);
                ScheduleSyncManager.getInst().insertOrReplacePlanSub(gson, planSchedule);
            }
            entities.add(planSchedule);
        }
        return entities;
    }

    private ArrayList<ScheduleEntity> saveExecSchedules(JSONArray exeJA) {
        ArrayList<ScheduleEntity> entities = new ArrayList<>();
        Gson gson = new Gson();
        int length = exeJA.length();
        for (int i = 0; i < length; i++) {
            JSONObject execJSONObj = exeJA.optJSONObject(i);
            ScheduleEntity execSchedule = parseExecSchedule(execJSONObj, gson);
            entities.add(execSchedule);
        }
        return entities;
    }

    /**
     * A non-positive executeDate is replaced by startTime before storing, so the stored and
     * returned entities agree. Example: executeDate 0 and startTime 5000 give executeDate 5000.
     * selfSubDiv then routes the entity the same way as for plans.
     */
    public ScheduleEntity parseExecSchedule(JSONObject execJSONObj, Gson gson) {
        ScheduleEntity execSchedule = gson.fromJson(execJSONObj.toString(), ScheduleEntity.class);
        if (execSchedule.getExecuteDate() <= 0) {
            execSchedule.setExecuteDate(execSchedule.getStartTime());
        }
        String selfSubDiv = execJSONObj.optString("selfSubDiv");
        if ("1".equals(selfSubDiv)) {
            ScheduleSyncManager.getInst().insertOrReplaceExecSelf(gson, execSchedule);
        } else if ("2".equals(selfSubDiv)) {
            ScheduleSyncManager.getInst().insertOrReplaceExecSub(gson, execSchedule);
        } else if ("3".equals(selfSubDiv)) {
            ScheduleSyncManager.getInst().insertOrReplaceExecSelf(gson, execSchedule);
            ScheduleSyncManager.getInst().insertOrReplaceExecSub(gson, execSchedule);
        }
        return execSchedule;
    }

    /**
     * A schedule tied to a route is sent by routeInstanceId to the route endpoint. Otherwise it is
     * sent by id to the single-schedule endpoint, and the same routeInfo check picks both the key
     * and the URL. agree true sends isRefuse "1" together with refuseReason, while false sends "2"
     * with no reason.
     */
    public void submitRefusal(boolean agree, String refuseReason, ScheduleEntity scheduleEntity, Context context, JsonResponseHandler<JsonElement> jsonResponseHandler) {
        RequestParamsBuilder refuseMap = RequestParamsBuilder.create();
        if (scheduleEntity.getRouteInfo() != null) {
            refuseMap.put("routeInstanceId", scheduleEntity.getRouteInfo().getInstanceId());
        } else {
            refuseMap.put("id", scheduleEntity.getScheduleId());
        }

        refuseMap.put("isRefuse", agree ? "1" : "2");
        if (agree) {
            refuseMap.put("refuseReason", refuseReason);
        }
        String refuseAction = scheduleEntity.getRouteInfo() != null ? ApiUrls.getRefuseRouteUrl() : ApiUrls.getRefuseScheduleUrl();
        RequestParams refuseParams = refuseMap.build();
        SOSApplication.getInstance().getHttpClient().post(context, refuseAction, refuseParams, jsonResponseHandler);
    }

    /**
     * scheduleType 0 requests plan detail by scheduleId, and any other value requests execution
     * detail by exeScheduleId. The response goes straight to the caller's handler.
     */
    public void fetchScheduleDetail(String id, int scheduleType, Context context, JsonResponseHandler<ScheduleEntity> scheduleEntityJsonResponseHandler) {
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        String uri;
        if (scheduleType == 0) {
            builder.put("scheduleId", id);
            uri = ApiUrls.getScheduleDetailUrl();
        } else {
            builder.put("exeScheduleId", id);
            uri = ApiUrls.getExecScheduleDetailUrl();
        }
        RequestParams params = builder.build();
        SOSApplication.getInstance().getHttpClient().post(context, uri, params, scheduleEntityJsonResponseHandler);
    }

}
