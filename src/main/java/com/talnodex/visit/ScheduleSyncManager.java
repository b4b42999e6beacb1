/*
 * Keeps the local schedule database in step with the server for four record kinds: plan and
 * execution schedules, each requested with a subordinate flag of "0" (self) or "1" (sub). Each
 * sync method loads its saved last-update time from preferences and posts it with the flag to the
 * plan or execution URL. On a response with status "0" it deletes records whose status is "1",
 * inserts or replaces the rest through a DAO utility, then saves the time from
 * processLastUpdateTime so the next request continues from there. syncAll runs the two self syncs
 * on a cached thread pool through reflection and waits for both. Database writes share a lock on
 * the manager instance, and the clear methods wipe tables together with their saved times.
 */
package com.talnodex.visit;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.util.ExecSelfScheduleDaoUtil;
import com.talnodex.db.util.ExecSubScheduleDaoUtil;
import com.talnodex.db.util.PlanSelfScheduleDaoUtil;
import com.talnodex.db.util.PlanSubScheduleDaoUtil;
import com.talnodex.db.entity.EmployeeBrief;
import com.talnodex.db.entity.ExecSubSchedule;
import com.talnodex.db.entity.Schedule;
import com.talnodex.db.entity.ScheduleBean;
import com.talnodex.db.entity.ScheduleCustom;
import com.talnodex.db.entity.ScheduleDetail;
import com.talnodex.db.entity.ScheduleMemberBrief;
import com.talnodex.db.entity.ScheduleRemind;
import com.talnodex.log.Logger;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.json.JsonArrayWrapper;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.JsonObjectWrapper;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.schedule.ScheduleRepeater;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * One process-wide instance, reached through getInst, holds one request handle and one last-update
 * time for each of the four record kinds.
 */
public class ScheduleSyncManager {

    private static final String TAG = "ScheduleSyncManager";

    /**
     * Null until the first getInst call, and again after clear().
     */
    private static ScheduleSyncManager mManager = null;

    /**
     * Creates the instance lazily on first use and then returns the same instance until clear()
     * drops it.
     */
    public static ScheduleSyncManager getInst() {
        if (mManager == null) {
            mManager = new ScheduleSyncManager();
        }
        return mManager;
    }

    /**
     * Only forgets the instance; database tables and saved preference times stay as they are. The
     * next getInst builds a new manager with zero times and no handles, so a later sync cannot
     * cancel a request still held by the old instance.
     */
    public static void clear() {
        mManager = null;
    }

    /**
     * One handle per kind, so a repeated sync of the same kind can cancel its own earlier request;
     * syncs of different kinds never cancel each other.
     */
    private RequestHandle planRequestHandle, planSelfRH, execSubRH, execSelfRH;

    /**
     * Working copies only: every sync method overwrites its field from preferences before building
     * the request, so a value here matters only between that read, the response, and the write
     * back.
     */
    private long lastUpdateTime_plansub = 0, lastUpdateTime_planself = 0,
            lastUpdateTime_execsub = 0, lastUpdateTime_execself = 0;

    // 构造函数
    private ScheduleSyncManager() {

    }

    /**
     * Wipes all four tables and every last-update time. Example: afterwards syncPlanSelf reads 0
     * from PLAN_SELF_LAST_UPDATE and posts lastUpdateTime 0 instead of the previously saved time.
     */
    public void removeCurrUserAllScheduleInfos() {
        Logger.info(TAG, "removeCurrUserAllScheduleInfos>>>");

        getPlanSubScheduleDaoUtil().clearAll();
        getPlanSelfScheduleDaoUtil().clearAll();
        getExecSubScheduleDaoUtil().clearAll();
        getExecSelfScheduleDaoUtil().clearAll();

        // Zeroing these fields alone would change nothing, because each sync reloads its time from
        // preferences; the putLong calls below are what reset the next request.
        lastUpdateTime_plansub = 0;
        lastUpdateTime_planself = 0;
        lastUpdateTime_execsub = 0;
        lastUpdateTime_execself = 0;

        PreferenceUtil.putLong(PreferenceUtil.PLAN_SUB_LAST_UPDATE, 0);
        PreferenceUtil.putLong(PreferenceUtil.PLAN_SELF_LAST_UPDATE, 0);
        PreferenceUtil.putLong(PreferenceUtil.EXEC_SUB_LAST_UPDATE, 0);
        PreferenceUtil.putLong(PreferenceUtil.EXEC_SELF_LAST_UPDATE, 0);
    }

    /**
     * Same reset as above, limited to the subordinate plan and execution tables and their two
     * times; the self tables and times are left untouched.
     */
    public void clearCurrentUserSubScheduleInfos() {
        // 处理下级日程
        getPlanSubScheduleDaoUtil().clearAll();
        getExecSubScheduleDaoUtil().clearAll();

        lastUpdateTime_plansub = 0;
        lastUpdateTime_execsub = 0;

        PreferenceUtil.putLong(PreferenceUtil.PLAN_SUB_LAST_UPDATE, 0);
        PreferenceUtil.putLong(PreferenceUtil.EXEC_SUB_LAST_UPDATE, 0);
    }

    /**
     * Unchecked wrapper, because run() cannot declare checked exceptions and the reflective call
     * throws several of them.
     */
    class SyncRuntimeException extends RuntimeException {

        public SyncRuntimeException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * 任务执行类，按方法名反射调用同步方法
     */
    class SyncMethodTask implements Runnable {
        /**
         * Instance on which the named method is invoked.
         */
        private ScheduleSyncManager manager;

        private String methodName;

        /**
         * Shared by every task created in one syncAll call; each task counts it down exactly once.
         */
        private CountDownLatch latch;

        public SyncMethodTask(final ScheduleSyncManager manager,
                final String methodName, final CountDownLatch latch) {
            this.manager = manager;
            this.methodName = methodName;
            this.latch = latch;
        }

        @Override
        public void run() {

            try {
                // getMethod finds only public methods, and with no parameter types given, only
                // no-argument ones, so each name listed in syncAll must match such a method
                // exactly. Renaming a sync method turns into a NoSuchMethodException here at
                // runtime; an exception thrown inside the sync method arrives wrapped in
                // InvocationTargetException.
                ScheduleSyncManager.class.getMethod(methodName).invoke(manager);
            } catch (Exception e) {
                // Thrown on the pool thread, so syncAll never receives it; the failure is visible
                // only to that thread's handling.
                throw new SyncRuntimeException(e);
            } finally {
                // Counting down in finally means a failing method still releases its slot; without
                // it a single failure would leave syncAll waiting forever in await.
                latch.countDown();
            }
        }
    }

    /**
     * 同步开始
     */
    public void syncAll() {
        // Only the two self syncs run here; syncPlanSub and syncExecSub are not part of syncAll.
        String[] methodNames = { "syncPlanSelf",
                "syncExecSelf" };
        // The count equals the number of names, so await returns once every task has counted down
        // once.
        CountDownLatch latch = new CountDownLatch(methodNames.length);
        for (String methodName : methodNames) {
            ThreadPools.getCachedPool().execute(
                    new SyncMethodTask(this, methodName, latch));
        }
        try {
            // Blocks the calling thread until both sync methods have returned; whether their
            // response handlers have run by then depends on how the HTTP client's post behaves.
            latch.await();
        } catch (InterruptedException e) {
            Logger.error(TAG, e.getMessage(), e);
            // Restores the interrupt flag so callers can still see it; execution continues and the
            // sync time below is still written.
            Thread.currentThread().interrupt();
        }

        // 保存同步日程的时间点
        Calendar cal = Calendar.getInstance();
        // Written even when a task failed or the wait was interrupted, so LAST_SYNC_TIME marks the
        // end of the attempt rather than a successful sync.
        PreferenceUtil.putLong(PreferenceUtil.LAST_SYNC_TIME,
                cal.getTimeInMillis());
    }

    // 下级计划
    public void syncPlanSub() {

        // A previous subordinate plan request that has not been cancelled is cancelled before the
        // new handle replaces it.
        if (planRequestHandle != null && !planRequestHandle.isCancelled()) {
            // 之前的还没完成，先取消掉
            planRequestHandle.cancel(true);

        }
        // Reloaded from preferences so the request uses the last persisted time, not whatever an
        // earlier run left in the field.
        lastUpdateTime_plansub = PreferenceUtil
                .getLong(PreferenceUtil.PLAN_SUB_LAST_UPDATE);
        // Posts subordinate "1" and the saved time to the plan URL.
        RequestParams params = RequestParamsBuilder.getInstance()
                .add("subordinate", (Object) "1")
                .add("lastUpdateTime", lastUpdateTime_plansub).build();
        planRequestHandle = SOSApplication.getInstance().getSyncHttpClient()
                .post(SOSApplication.getAppContext(),
                        ApiUrls.getSchedulePlanUrl(), params,
                        new JsonResponseHandler() {

                            @Override
                            protected void onSuccess(
                                    Object info,
                                    String raw) {
                                // The cast is unchecked because of erasure: if the data elements
                                // are not ScheduleEntity, the ClassCastException appears only when
                                // the loop below reads them.
                                handleSuccess(
                                        (HttpResponse2<List<ScheduleEntity>>) info,
                                        raw);

                            }

                            protected void handleSuccess(
                                    HttpResponse2<List<ScheduleEntity>> httpResponse, String responseString) {
                                // Only status "0" is applied; any other status leaves both the
                                // table and the saved time unchanged.
                                if ("0".equals(httpResponse.getStatus())) {
                                    List<ScheduleEntity> scheduleEntityList;

                                    // Computed before the records are applied but persisted only
                                    // after them. Example: updateTime "900" in the response is
                                    // stored as 900 once the loop finishes.
                                    lastUpdateTime_plansub = processLastUpdateTime(
                                            httpResponse,
                                            responseString);
                                    scheduleEntityList = httpResponse
                                            .getData();

                                    // Null or empty data applies nothing, yet the new time is
                                    // still saved below.
                                    if (scheduleEntityList != null
                                            && !scheduleEntityList.isEmpty()) {
                                        // One Gson instance serves every item in this response.
                                        Gson gson = new Gson();
                                        for (ScheduleEntity scheduleEntity : scheduleEntityList) {
                                            // 状态为1时直接删除
                                            if (!TextUtils
                                                    .isEmpty(scheduleEntity
                                                            .getStatus())
                                                    && "1".equals(scheduleEntity
                                                            .getStatus())) {
                                                // Only a status of exactly "1" deletes, keyed by
                                                // scheduleId; any other, empty or missing status
                                                // goes to insert or replace.
                                                deletePlanSub(scheduleEntity);
                                            } else {
                                                insertOrReplacePlanSub(gson,
                                                        scheduleEntity);

                                            }
                                        }
                                    }
                                    // Reached only after every item was applied; an exception from
                                    // any item leaves the old saved time, so the next request asks
                                    // for the same changes again.
                                    PreferenceUtil
                                            .putLong(
                                                    PreferenceUtil.PLAN_SUB_LAST_UPDATE,
                                                    lastUpdateTime_plansub);

                                }
                            };

                            @Override
                            protected void onFailure(int statusCode,
                                    boolean type, String responseString) {
                                // Failure is only logged; the saved time is untouched, so the next
                                // call repeats the same range.
                                Logger.warn(TAG, "syncPlanSub failure网络请求返回值:"
                                        + responseString);
                            };
                        });
    }

    /**
     * Deletes by exeScheduleId under the shared manager lock.
     */
    public void deleteExecSub(ScheduleEntity excScheduleEntity) {
        synchronized (this) {
            getExecSubScheduleDaoUtil().deleteById(
                    excScheduleEntity.getExeScheduleId());
        }
    }

    public void deleteExecSelf(ScheduleEntity excScheduleEntity) {
        synchronized (this) {
            getExecSelfScheduleDaoUtil().deleteById(
                    excScheduleEntity.getExeScheduleId());
        }
    }

    /**
     * Reads the "exeScheduleId" key, so it expects a non-null wrapper.
     */
    public void deleteExecSelf(JsonObjectWrapper excScheduleEntity) {
        synchronized (this) {
            getExecSelfScheduleDaoUtil().deleteById(
                    excScheduleEntity.getString("exeScheduleId"));
        }
    }

    /**
     * Deletes by scheduleId, the same key findInPlanSub looks up.
     */
    public void deletePlanSub(ScheduleEntity planScheduleEntity) {
        synchronized (this) {
            getPlanSubScheduleDaoUtil().deleteById(
                    planScheduleEntity.getScheduleId());
        }
    }

    public void deletePlanSelf(ScheduleEntity planScheduleEntity) {
        synchronized (this) {
            getPlanSelfScheduleDaoUtil().deleteById(
                    planScheduleEntity.getScheduleId());
        }
    }

    /**
     * A null wrapper is ignored; otherwise deletes by the "scheduleId" key.
     */
    public void deletePlanSelf(JsonObjectWrapper planScheduleEntity) {
        if (planScheduleEntity != null) {
            synchronized (this) {
                getPlanSelfScheduleDaoUtil().deleteById(
                        planScheduleEntity.getString("scheduleId"));
            }
        }
    }

    /**
     * Serializing the network entity and parsing it into ScheduleBean copies every field whose
     * JSON name matches. Nested objects are then stored as JSON strings, each only when non-null;
     * a null one keeps whatever the round trip produced.
     */
    public void insertOrReplacePlanSub(Gson gson, ScheduleEntity scheduleEntity) {
        // net to db
        ScheduleBean planSubScheduleEntity = gson.fromJson(
                gson.toJson(scheduleEntity), ScheduleBean.class);

        EmployeeBrief employeeEntity = scheduleEntity.getCreator();
        if (employeeEntity != null) {
            planSubScheduleEntity
                    .setCreatorJsonStr(gson.toJson(employeeEntity));
        }

        ScheduleRemind scheduleRemind = scheduleEntity.getRemind();
        if (scheduleRemind != null) {
            planSubScheduleEntity.setRemindJsonStr(gson.toJson(scheduleRemind));
        }

        ScheduleCustom scheduleCustom = scheduleEntity.getRepeat();
        if (scheduleCustom != null) {
            planSubScheduleEntity.setRepeatJsonStr(gson.toJson(scheduleCustom));
        }

        if (scheduleEntity.getExecutor() != null) {
            planSubScheduleEntity.setExecutorJsonStr(gson.toJson(scheduleEntity
                    .getExecutor()));
        }

        if (scheduleEntity.getProject() != null) {
            planSubScheduleEntity.setProjectJsonStr(gson.toJson(scheduleEntity
                    .getProject()));
        }

        if (scheduleEntity.getCrmProject() != null) {
            planSubScheduleEntity.setCrmprojectJsonStr(gson.toJson(scheduleEntity
                    .getCrmProject()));
        }

        if (scheduleEntity.getCustomer() != null) {
            planSubScheduleEntity.setCustomerJsonStr(gson.toJson(scheduleEntity
                    .getCustomer()));
        }

        // The final time is derived only when the server's value is zero or negative, from the
        // repeat rule and end time through ScheduleRepeater. The test reads the network entity,
        // not the copied bean.
        if (scheduleEntity.getFinalTime() <= 0) {
            planSubScheduleEntity.setFinalTime(ScheduleRepeater.getEndTime(scheduleEntity.getRepeat(),
                    scheduleEntity.getEndTime()));
        }

        if (scheduleEntity.getExtend() != null) {
            planSubScheduleEntity.setExtendJsonStr(gson.toJson(scheduleEntity
                    .getExtend()));
        }

        if (scheduleEntity.getRouteInfo() != null) {
            planSubScheduleEntity.setRouteInfoJsonStr(gson
                    .toJson(scheduleEntity.getRouteInfo()));
        }

        // Building runs outside the lock; only the insert is serialized with other writes made
        // through this manager.
        synchronized (this) {
            getPlanSubScheduleDaoUtil().insertOrReplace(planSubScheduleEntity);
        }

    }

    /**
     * Same flow as syncPlanSub with subordinate "0", but the response body is parsed item by item
     * as JSON instead of typed entities.
     */
    public void syncPlanSelf() {
        if (planSelfRH != null && !planSelfRH.isCancelled()) {
            // 之前的还没完成，先取消掉
            planSelfRH.cancel(true);
        }

        // Reloaded from preferences for the same reason as in syncPlanSub.
        lastUpdateTime_planself = PreferenceUtil
                .getLong(PreferenceUtil.PLAN_SELF_LAST_UPDATE);

        RequestParams params = RequestParamsBuilder.getInstance()
                .add("subordinate", (Object) "0")
                .add("lastUpdateTime", lastUpdateTime_planself).build();

        planSelfRH = SOSApplication.getInstance().getSyncHttpClient()
                .post(SOSApplication.getAppContext(),
                        ApiUrls.getSchedulePlanUrl(), params,
                        new JsonResponseHandler() {

                            @Override
                            protected void onSuccess(
                                    Object info,
                                    String raw) {
                                handleSuccess(
                                        (HttpResponse2<ArrayList<JsonObjectWrapper>>) info,
                                        raw);

                            }

                            protected void handleSuccess(
                                    HttpResponse2<ArrayList<JsonObjectWrapper>> httpResponse, String responseString) {

                                JsonArrayWrapper jsonArray;

                                // Only status "0" is applied; other statuses change neither the
                                // table nor the saved time.
                                if ("0".equals(httpResponse.getStatus())) {
                                    lastUpdateTime_planself = processLastUpdateTime(
                                            httpResponse, responseString);

                                    try {
                                        // Works from the raw body text; the typed data list is not
                                        // read here.
                                        jsonArray = new JsonArrayWrapper(httpResponse
                                                .getRaw().toString());

                                        // An empty array applies nothing, but the time is still
                                        // saved below.
                                        if (jsonArray != null
                                                && jsonArray.size() > 0) {
                                            int arraySize = jsonArray.size();
                                            for (int i = 0; i < arraySize; i++) {
                                                try {
                                                final JsonObjectWrapper jsonObject = jsonArray
                                                        .getObject(i);
                                                // 状态为1时直接删除
                                                if (!TextUtils
                                                        .isEmpty(jsonObject
                                                                .getString("status"))
                                                        && "1".equals(jsonObject
                                                                .getString("status"))) {
                                                    // Status exactly "1" deletes by the item's
                                                    // "scheduleId".
                                                    deletePlanSelf(jsonObject);
                                                } else {
                                                    // Any other status, including empty or missing,
                                                    // inserts or replaces.
                                                    insertOrReplacePlanSelf(jsonObject);
                                                }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        // An error on one item skips only that item; a parse error
                                        // of the body skips all. The timestamp below is saved anyway, so
                                        // the next incremental request starts after them.
                                        e.printStackTrace();
                                    }
                                    PreferenceUtil
                                            .putLong(
                                                    PreferenceUtil.PLAN_SELF_LAST_UPDATE,
                                                    lastUpdateTime_planself);

                                }
                            };

                            @Override
                            protected void onFailure(int statusCode,
                                    boolean type, String responseString) {
                                // Failure is only logged; the saved time stays as it was.
                                Logger.warn(TAG, "syncPlanSelf failure网络请求返回值:"
                                        + responseString);
                            };
                        });

    }

    /**
     * Copies fields one by one from a network entity; getType2 and getName2 feed type and name.
     * Each absent nested object is stored as null, so a replace clears that column. poi info is
     * not set by this builder.
     */
    private ScheduleDetail buildPlanSelfScheduleEntityFromScheduleEntity(
            Gson gson, ScheduleEntity scheduleEntity) {
        ScheduleDetail planSelfScheduleEntity = new ScheduleDetail();
        planSelfScheduleEntity.setScheduleId(scheduleEntity.getScheduleId());
        planSelfScheduleEntity
                .setExeScheduleId(scheduleEntity.getExeScheduleId());
        planSelfScheduleEntity.setEntCode(scheduleEntity.getEntCode());
        planSelfScheduleEntity.setType(scheduleEntity.getType2());
        planSelfScheduleEntity.setName(scheduleEntity.getName2());
        planSelfScheduleEntity.setIsAllday(scheduleEntity.getIsAllday());
        planSelfScheduleEntity.setIsEach(scheduleEntity.getIsEach());
        planSelfScheduleEntity.setIsRepeat(scheduleEntity.getIsRepeat());
        planSelfScheduleEntity.setPlace(scheduleEntity.getPlace());
        planSelfScheduleEntity.setStartTime(scheduleEntity.getStartTime());
        planSelfScheduleEntity.setEndTime(scheduleEntity.getEndTime());
        planSelfScheduleEntity.setDescribe(scheduleEntity.getDescribe());
        planSelfScheduleEntity.setTempId(scheduleEntity.getTempId());
        planSelfScheduleEntity.setIsRevoke(scheduleEntity.getIsRevoke());
        planSelfScheduleEntity.setVisitType(scheduleEntity.getVisitType());
        planSelfScheduleEntity.setExecuteDate(scheduleEntity.getExecuteDate());
        planSelfScheduleEntity.setCreateon(scheduleEntity.getCreateon());
        // Always recomputed here from the repeat rule and end time, unlike insertOrReplacePlanSub,
        // which keeps a positive server value.
        planSelfScheduleEntity.setFinalTime(ScheduleRepeater.getEndTime(scheduleEntity.getRepeat(),
                scheduleEntity.getEndTime()));

        planSelfScheduleEntity
                .setRemindJsonStr(scheduleEntity.getRemind() == null ? null
                        : gson.toJson(scheduleEntity.getRemind()));
        planSelfScheduleEntity
                .setRepeatJsonStr(scheduleEntity.getRepeat() == null ? null
                        : gson.toJson(scheduleEntity.getRepeat()));
        planSelfScheduleEntity
                .setCreatorJsonStr(scheduleEntity.getCreator() == null ? null
                        : gson.toJson(scheduleEntity.getCreator()));
        planSelfScheduleEntity
                .setProjectJsonStr(scheduleEntity.getProject() == null ? null
                        : gson.toJson(scheduleEntity.getProject()));
        planSelfScheduleEntity.setCrmprojectJsonStr(scheduleEntity.getCrmProject() == null ? null : gson.toJson(scheduleEntity.getCrmProject()));
        planSelfScheduleEntity
                .setExecutorJsonStr(scheduleEntity.getExecutor() == null ? null
                        : gson.toJson(scheduleEntity.getExecutor()));
        planSelfScheduleEntity
                .setCustomerJsonStr(scheduleEntity.getCustomer() == null ? null
                        : gson.toJson(scheduleEntity.getCustomer()));
        planSelfScheduleEntity
                .setExtendJsonStr(scheduleEntity.getExtend() == null ? null
                        : gson.toJson(scheduleEntity.getExtend()));
        planSelfScheduleEntity
                .setRouteInfoJsonStr(scheduleEntity.getRouteInfo() == null ? null
                        : gson.toJson(scheduleEntity.getRouteInfo()));

        planSelfScheduleEntity.setRepScheduleId(scheduleEntity.getRepScheduleId());
        planSelfScheduleEntity.setRepStartTime(scheduleEntity.getRepStartTime());
        planSelfScheduleEntity.setRepEndTime(scheduleEntity.getRepEndTime());
        planSelfScheduleEntity.setIsLocation(scheduleEntity.getIsLocation());

        return planSelfScheduleEntity;
    }

    /**
     * JSON variant of the builder above. Nested values are stored as whatever getString returns
     * for their key, and poi info is also filled from "poi_info".
     */
    private ScheduleDetail buildPlanSelfScheduleEntityFromScheduleEntity(
            JsonObjectWrapper scheduleEntity) {
        ScheduleDetail planSelfScheduleEntity = new ScheduleDetail();
        planSelfScheduleEntity.setScheduleId(scheduleEntity
                .getString("scheduleId"));
        planSelfScheduleEntity.setExeScheduleId(scheduleEntity
                .getString("exeScheduleId"));
        planSelfScheduleEntity.setEntCode(scheduleEntity.getString("entCode"));
        planSelfScheduleEntity.setType(scheduleEntity.getString("type"));
        planSelfScheduleEntity.setName(scheduleEntity.getString("name"));
        planSelfScheduleEntity
                .setIsAllday(scheduleEntity.getString("isAllday"));
        planSelfScheduleEntity.setIsEach(scheduleEntity.getString("isEach"));
        planSelfScheduleEntity
                .setIsRepeat(scheduleEntity.getString("isRepeat"));
        planSelfScheduleEntity.setPlace(scheduleEntity.getString("place"));
        planSelfScheduleEntity.setStartTime(scheduleEntity.getLong("startTime"));
        planSelfScheduleEntity.setEndTime(scheduleEntity.getLong("endTime"));
        planSelfScheduleEntity
                .setDescribe(scheduleEntity.getString("describe"));
        planSelfScheduleEntity.setTempId(scheduleEntity.getString("tempId"));
        planSelfScheduleEntity
                .setIsRevoke(scheduleEntity.getString("isRevoke"));
        planSelfScheduleEntity.setVisitType(scheduleEntity
                .getString("visitType"));
        planSelfScheduleEntity.setExecuteDate(scheduleEntity
                .getLong("executeDate"));
        planSelfScheduleEntity.setCreateon(scheduleEntity.getLong("createon"));
        // The repeat value is read as a JSON object for this computation and again as a string for
        // its stored column.
        planSelfScheduleEntity.setFinalTime(ScheduleRepeater.getEndTime(
                scheduleEntity.getJsonObject("repeat"),
                scheduleEntity.getLong("endTime")));

        planSelfScheduleEntity.setRemindJsonStr(scheduleEntity
                .getString("remind"));
        planSelfScheduleEntity.setRepeatJsonStr(scheduleEntity
                .getString("repeat"));
        planSelfScheduleEntity.setCreatorJsonStr(scheduleEntity
                .getString("creator"));
        planSelfScheduleEntity.setProjectJsonStr(scheduleEntity
                .getString("project"));

        planSelfScheduleEntity.setCrmprojectJsonStr(scheduleEntity.getString("crmProject"));

        planSelfScheduleEntity.setExecutorJsonStr(scheduleEntity
                .getString("executor"));
        planSelfScheduleEntity.setCustomerJsonStr(scheduleEntity
                .getString("customer"));
        planSelfScheduleEntity.setExtendJsonStr(scheduleEntity
                .getString("extend"));
        planSelfScheduleEntity.setRouteInfoJsonStr(scheduleEntity
                .getString("routeInfo"));

        planSelfScheduleEntity.setRepScheduleId(scheduleEntity.getString("repScheduleId"));
        planSelfScheduleEntity.setRepStartTime(scheduleEntity.getString("repStartTime"));
        planSelfScheduleEntity.setRepEndTime(scheduleEntity.getString("repEndTime"));
        planSelfScheduleEntity.setIsLocation(scheduleEntity.getString("isLocation"));
        planSelfScheduleEntity.setPoiInfoJsonStr(scheduleEntity.getString("poi_info"));
        return planSelfScheduleEntity;
    }

    /**
     * A null object is ignored; otherwise the row is built outside the lock and written under it.
     */
    public void insertOrReplacePlanSelf(
            JsonObjectWrapper scheduleJsonObject) {
        if (scheduleJsonObject != null) {
            ScheduleDetail planSelfScheduleEntity = buildPlanSelfScheduleEntityFromScheduleEntity(scheduleJsonObject);
            synchronized (this) {
                getPlanSelfScheduleDaoUtil().insertOrReplace(
                        planSelfScheduleEntity);
            }
        }
    }

    /**
     * Typed counterpart of the method above; it goes through the Gson builder, so poi info is not
     * written.
     */
    public void insertOrReplacePlanSelf(Gson gson, ScheduleEntity scheduleEntity) {
        ScheduleDetail planSelfScheduleEntity = buildPlanSelfScheduleEntityFromScheduleEntity(
                gson, scheduleEntity);
        synchronized (this) {
            getPlanSelfScheduleDaoUtil().insertOrReplace(
                    planSelfScheduleEntity);
        }

    }

    /**
     * Mirrors syncPlanSub, with subordinate "1" posted to the execution URL; response handling is
     * delegated to onSyncExecSubSuccess.
     */
    public void syncExecSub() {

        if (execSubRH != null && !execSubRH.isCancelled()) {
            // 之前的还没完成，先取消掉
            execSubRH.cancel(true);
        }

        // Reloaded from preferences so the request carries the last persisted time.
        lastUpdateTime_execsub = PreferenceUtil
                .getLong(PreferenceUtil.EXEC_SUB_LAST_UPDATE);

        RequestParams params = RequestParamsBuilder.getInstance()
                .add("subordinate", (Object) "1")
                .add("lastUpdateTime", lastUpdateTime_execsub).build();

        execSubRH = SOSApplication.getInstance().getSyncHttpClient()
                .post(SOSApplication.getAppContext(),
                        ApiUrls.getScheduleExecUrl(), params,
                        new JsonResponseHandler() {

                            @Override
                            protected void onSuccess(
                                    Object info,
                                    String raw) {
                                handleSuccess(
                                        (HttpResponse2<List<ScheduleEntity>>) info,
                                        raw);

                            }

                            protected void handleSuccess(
                                    HttpResponse2<List<ScheduleEntity>> response, String raw) {
                                onSyncExecSubSuccess(response, raw);
                            };

                            @Override
                            protected void onFailure(int statusCode,
                                    boolean type, String responseString) {
                                // Failure is only logged; EXEC_SUB_LAST_UPDATE is untouched.
                                Logger.warn(TAG, "syncExecSub failure网络请求返回值:"
                                        + responseString);
                            };
                        });
    }

    /**
     * The status check sits here rather than in the handler. The time is saved only if
     * update2dbByListFromNet returns normally, so an item exception leaves the old time and the
     * same range is requested again.
     */
    private void onSyncExecSubSuccess(HttpResponse2<List<ScheduleEntity>> httpResponse,
                                      String responseString) {
        if ("0".equals(httpResponse.getStatus())) {
            lastUpdateTime_execsub = processLastUpdateTime(httpResponse,
                    responseString);
            update2dbByListFromNet(httpResponse.getData());

            PreferenceUtil.putLong(PreferenceUtil.EXEC_SUB_LAST_UPDATE,
                    lastUpdateTime_execsub);

        }
    }

    /**
     * Null or empty lists do nothing. Status exactly "1" deletes by exeScheduleId; every other
     * item is inserted or replaced, sharing one Gson.
     */
    private void update2dbByListFromNet(List<ScheduleEntity> scheduleEntityList) {
        if (scheduleEntityList != null && !scheduleEntityList.isEmpty()) {
            Gson gson = new Gson();
            for (ScheduleEntity scheduleEntity : scheduleEntityList) {
                // 状态为1时直接删除
                if (!TextUtils.isEmpty(scheduleEntity.getStatus())
                        && "1".equals(scheduleEntity.getStatus())) {
                    deleteExecSub(scheduleEntity);
                } else {
                    insertOrReplaceExecSub(gson, scheduleEntity);

                }
            }
        }
    }

    /**
     * Gson round trip into ExecSubSchedule, then nested objects as JSON strings when non-null. The
     * primary key joins exeScheduleId and executeDate. Example: exeScheduleId "e7" with
     * executeDate 3 gives "e7_3", so each execution date becomes its own row.
     */
    public void insertOrReplaceExecSub(Gson gson, ScheduleEntity scheduleEntity) {
        ExecSubSchedule execSubScheduleEntity = gson.fromJson(
                gson.toJson(scheduleEntity), ExecSubSchedule.class);

        ScheduleMemberBrief memberEntity = scheduleEntity.getSubmitter();
        if (memberEntity != null) {
            execSubScheduleEntity.setSubmitterJsonStr(gson.toJson(memberEntity));
        }

        EmployeeBrief employeeEntity = scheduleEntity.getCreator();
        if (employeeEntity != null) {
            execSubScheduleEntity
                    .setCreatorJsonStr(gson.toJson(employeeEntity));
        }

        if (scheduleEntity.getExecutor() != null) {
            execSubScheduleEntity.setExecutorJsonStr(gson
                    .toJson(scheduleEntity.getExecutor()));
        }

        if (scheduleEntity.getProject() != null) {
            execSubScheduleEntity.setProjectJsonStr(gson
                    .toJson(scheduleEntity.getProject()));
        }

        if (scheduleEntity.getCrmProject() != null) {
            execSubScheduleEntity.setCrmprojectJsonStr(gson
                    .toJson(scheduleEntity.getCrmProject()));
        }

        if (scheduleEntity.getCustomer() != null) {
            execSubScheduleEntity.setCustomerJsonStr(gson
                    .toJson(scheduleEntity.getCustomer()));
        }

        if (scheduleEntity.getExtend() != null) {
            execSubScheduleEntity.setExtendJsonStr(gson.toJson(scheduleEntity
                    .getExtend()));
        }

        if (scheduleEntity.getRouteInfo() != null) {
            execSubScheduleEntity.setRouteInfoJsonStr(gson
                    .toJson(scheduleEntity.getRouteInfo()));
        }

        // 设置主键
        execSubScheduleEntity.setExePrimaryId(scheduleEntity.getExeScheduleId()
                + "_" + scheduleEntity.getExecuteDate());

        // 计划的结束时间
        if (execSubScheduleEntity.getFinalTime() <= 0) {
            // The test reads the copied entity, so a positive final time carried over by the round
            // trip is kept; only zero or negative values are recomputed.
            execSubScheduleEntity.setFinalTime(ScheduleRepeater.getEndTime(scheduleEntity.getRepeat(),
                    scheduleEntity.getEndTime()));
        }

        synchronized (this) {
            // db操作
            getExecSubScheduleDaoUtil().insertOrReplace(execSubScheduleEntity);
        }
    }

    /**
     * Mirrors syncPlanSelf on the execution URL; the status "0" check happens in the handler
     * before onSyncExecSelfSuccess is called.
     */
    public void syncExecSelf() {

        if (execSelfRH != null && !execSelfRH.isCancelled()) {
            // 之前的还没完成，先取消掉
            execSelfRH.cancel(true);
        }

        // Reloaded from preferences so the request carries the last persisted time.
        lastUpdateTime_execself = PreferenceUtil
                .getLong(PreferenceUtil.EXEC_SELF_LAST_UPDATE);

        RequestParams params = RequestParamsBuilder.getInstance()
                .add("subordinate", (Object) "0")
                .add("lastUpdateTime", lastUpdateTime_execself).build();

        execSelfRH = SOSApplication.getInstance().getSyncHttpClient()
                .post(SOSApplication.getAppContext(),
                        ApiUrls.getScheduleExecUrl(), params,
                        new JsonResponseHandler() {

                            @Override
                            protected void onSuccess(
                                    Object info,
                                    String raw) {
                                handleSuccess(
                                        (HttpResponse2<ArrayList<JsonObjectWrapper>>) info,
                                        raw);

                            }

                            protected void handleSuccess(
                                    HttpResponse2<ArrayList<JsonObjectWrapper>> response, String raw) {
                                if ("0".equals(response.getStatus())) {
                                    onSyncExecSelfSuccess(response, raw);
                                }
                            };

                            @Override
                            protected void onFailure(int statusCode,
                                    boolean type, String responseString) {
                                // Failure is only logged; EXEC_SELF_LAST_UPDATE is untouched.
                                Logger.warn(TAG, "syncExecSelf failure网络请求返回值:"
                                        + responseString);
                            };
                        });

    }

    /**
     * Parses the raw body as a JSON array and applies each item inside its own try, so a bad item
     * is skipped and the rest still apply. One DAO utility is fetched before the loop and used for
     * every item.
     */
    private void onSyncExecSelfSuccess(
            HttpResponse2<ArrayList<JsonObjectWrapper>> httpResponse, String responseString) {
        JsonObjectWrapper scheduleJsonObject;
        JsonArrayWrapper jsonArray;
        lastUpdateTime_execself = processLastUpdateTime(httpResponse,
                responseString);

        try {
            // json字符串逐条解析
            jsonArray = new JsonArrayWrapper(httpResponse.getRaw()
                    .toString());

            // An empty array skips the loop, but the time is still saved below.
            if (jsonArray.size() > 0) {
                int arraySize = jsonArray.size();
                ExecSelfScheduleDaoUtil execSelfScheduleDaoUtil = getExecSelfScheduleDaoUtil();
                for (int i = 0; i < arraySize; i++) {
                    try {
                    scheduleJsonObject = jsonArray.getObject(i);

                    // 状态为1时直接删除
                    if (!TextUtils.isEmpty(scheduleJsonObject
                            .getString("status"))
                            && "1".equals(scheduleJsonObject
                                    .getString("status"))) {
                        // Status exactly "1" deletes by "exeScheduleId" under the shared lock.
                        synchronized (this) {
                            execSelfScheduleDaoUtil.deleteById(scheduleJsonObject
                                    .getString("exeScheduleId"));
                        }
                    } else {
                        // Built outside the lock; only the insert is serialized.
                        Schedule currentUserSubScheduleEntity = buildExecSelfScheduleEntityFromScheduleEntity(scheduleJsonObject);

                        synchronized (this) {
                            execSelfScheduleDaoUtil.insertOrReplace(currentUserSubScheduleEntity);
                        }
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Saved even when parsing the whole body failed, so those changes are not requested again.
        PreferenceUtil.putLong(PreferenceUtil.EXEC_SELF_LAST_UPDATE,
                lastUpdateTime_execself);

    }

    /**
     * A null object is ignored; otherwise the same build and locked insert as in
     * onSyncExecSelfSuccess.
     */
    public void insertOrReplaceExecSelf(JsonObjectWrapper scheduleJsonObject) {

        if (scheduleJsonObject != null) {

            final Schedule currentUserSubScheduleEntity = buildExecSelfScheduleEntityFromScheduleEntity(scheduleJsonObject);

            synchronized (this) {
                getExecSelfScheduleDaoUtil().insertOrReplace(
                        currentUserSubScheduleEntity);
            }
        }
    }

    /**
     * Row for a self execution. Its key joins scheduleId and exeScheduleId, unlike the subordinate
     * key of exeScheduleId and executeDate. Nested values are stored as whatever getString
     * returns, and submitter, empCode and "poi_info" are also filled.
     */
    private Schedule buildExecSelfScheduleEntityFromScheduleEntity(
            JsonObjectWrapper scheduleJsonObject) {
        Schedule currentUserSubScheduleEntity = new Schedule();

        currentUserSubScheduleEntity.setScheduleId(scheduleJsonObject
                .getString("scheduleId"));
        currentUserSubScheduleEntity.setExeScheduleId(scheduleJsonObject
                .getString("exeScheduleId"));
        currentUserSubScheduleEntity.setExePrimaryId(scheduleJsonObject
                .getString("scheduleId")
                + "_"
                + scheduleJsonObject.getString("exeScheduleId"));
        currentUserSubScheduleEntity.setEntCode(scheduleJsonObject
                .getString("entCode"));
        currentUserSubScheduleEntity.setType(scheduleJsonObject
                .getString("type"));
        currentUserSubScheduleEntity.setName(scheduleJsonObject
                .getString("name"));
        currentUserSubScheduleEntity.setIsAllday(scheduleJsonObject
                .getString("isAllday"));
        currentUserSubScheduleEntity.setIsEach(scheduleJsonObject
                .getString("isEach"));
        currentUserSubScheduleEntity.setIsRepeat(scheduleJsonObject
                .getString("isRepeat"));
        currentUserSubScheduleEntity.setPlace(scheduleJsonObject
                .getString("place"));
        currentUserSubScheduleEntity.setStartTime(scheduleJsonObject
                .getLong("startTime"));
        currentUserSubScheduleEntity.setEndTime(scheduleJsonObject
                .getLong("endTime"));
        currentUserSubScheduleEntity.setDescribe(scheduleJsonObject
                .getString("describe"));
        currentUserSubScheduleEntity.setTempId(scheduleJsonObject
                .getString("tempId"));
        currentUserSubScheduleEntity.setIsRevoke(scheduleJsonObject
                .getString("isRevoke"));
        currentUserSubScheduleEntity.setVisitType(scheduleJsonObject
                .getString("visitType"));
        currentUserSubScheduleEntity.setExecuteDate(scheduleJsonObject
                .getLong("executeDate"));
        currentUserSubScheduleEntity
                .setCreateon(scheduleJsonObject.getLong("createon"));
        // Always recomputed from the repeat object and end time; no server final time is read
        // here.
        currentUserSubScheduleEntity.setFinalTime(ScheduleRepeater.getEndTime(
                scheduleJsonObject.getJsonObject("repeat"),
                scheduleJsonObject.getLong("endTime")));

        currentUserSubScheduleEntity.setSubmitterJsonStr(scheduleJsonObject
                .getString("submitter"));
        currentUserSubScheduleEntity.setEmpCode(scheduleJsonObject
                .getString("empCode"));

        currentUserSubScheduleEntity.setCreatorJsonStr(scheduleJsonObject
                .getString("creator"));

        currentUserSubScheduleEntity.setProjectJsonStr(scheduleJsonObject
                .getString("project"));

        currentUserSubScheduleEntity.setCrmprojectJsonStr(scheduleJsonObject
                .getString("crmProject"));

        currentUserSubScheduleEntity.setExecutorJsonStr(scheduleJsonObject
                .getString("executor"));
        currentUserSubScheduleEntity.setCustomerJsonStr(scheduleJsonObject
                .getString("customer"));

        currentUserSubScheduleEntity.setExtendJsonStr(scheduleJsonObject
                .getString("extend"));
        currentUserSubScheduleEntity.setRouteInfoJsonStr(scheduleJsonObject
                .getString("routeInfo"));

        currentUserSubScheduleEntity.setRepScheduleId(scheduleJsonObject.getString("repScheduleId"));
        currentUserSubScheduleEntity.setRepStartTime(scheduleJsonObject.getString("repStartTime"));
        currentUserSubScheduleEntity.setRepEndTime(scheduleJsonObject.getString("repEndTime"));
        currentUserSubScheduleEntity.setIsLocation(scheduleJsonObject.getString("isLocation"));
        currentUserSubScheduleEntity.setPoiInfoJsonStr(scheduleJsonObject.getString("poi_info"));

        return currentUserSubScheduleEntity;
    }

    /**
     * Key example: scheduleId "s1" and exeScheduleId "e1" give exePrimaryId "s1_e1", as in the
     * JSON builder.
     */
    public void insertOrReplaceExecSelf(Gson gson, ScheduleEntity scheduleEntity) {
        // Gson round trip into Schedule, then nested objects as JSON strings, each only when
        // non-null.
        Schedule currentUserSubScheduleEntity = gson.fromJson(
                gson.toJson(scheduleEntity), Schedule.class);

        ScheduleMemberBrief memberEntity = scheduleEntity.getSubmitter();
        if (memberEntity != null) {
            currentUserSubScheduleEntity.setSubmitterJsonStr(gson
                    .toJson(memberEntity));
        }

        EmployeeBrief employeeEntity = scheduleEntity.getCreator();
        if (employeeEntity != null) {
            currentUserSubScheduleEntity.setCreatorJsonStr(gson
                    .toJson(employeeEntity));
        }

        if (scheduleEntity.getExecutor() != null) {
            currentUserSubScheduleEntity.setExecutorJsonStr(gson
                    .toJson(scheduleEntity.getExecutor()));
        }

        if (scheduleEntity.getProject() != null) {
            currentUserSubScheduleEntity.setProjectJsonStr(gson
                    .toJson(scheduleEntity.getProject()));
        }

        if (scheduleEntity.getCrmProject() != null) {
            currentUserSubScheduleEntity.setCrmprojectJsonStr(gson
                    .toJson(scheduleEntity.getCrmProject()));
        }

        if (scheduleEntity.getCustomer() != null) {
            currentUserSubScheduleEntity.setCustomerJsonStr(gson
                    .toJson(scheduleEntity.getCustomer()));
        }

        if (scheduleEntity.getExtend() != null) {
            currentUserSubScheduleEntity.setExtendJsonStr(gson
                    .toJson(scheduleEntity.getExtend()));
        }

        if (scheduleEntity.getRouteInfo() != null) {
            currentUserSubScheduleEntity.setRouteInfoJsonStr(gson
                    .toJson(scheduleEntity.getRouteInfo()));
        }

        // 设置主键
        currentUserSubScheduleEntity
                .setExePrimaryId(scheduleEntity.getScheduleId() + "_"
                        + scheduleEntity.getExeScheduleId());

        // 计划的结束时间
        if (currentUserSubScheduleEntity.getFinalTime() <= 0) {
            // Recomputed only when the copied value is zero or negative; a positive final time
            // from the round trip is kept.
            currentUserSubScheduleEntity
                    .setFinalTime(ScheduleRepeater.getEndTime(scheduleEntity.getRepeat(),
                            scheduleEntity.getEndTime()));
        }

        synchronized (this) {
            getExecSelfScheduleDaoUtil().insertOrReplace(
                    currentUserSubScheduleEntity);
        }

    }

    /**
     * Prefers the response's update time and falls back to "serverTime" in the raw body. Example:
     * updateTime "900" returns 900; updateTime empty with body {"serverTime":500} returns 500;
     * with neither it returns -1, and callers store that value unchanged.
     */
    private long processLastUpdateTime(HttpResponse2 httpResponse,
            String originalString) {
        // Starts at -1, so the fallback below runs whenever updateTime is missing.
        long lut = -1;
        String updateTimeString = httpResponse.getUpdateTime();

        if (!TextUtils.isEmpty(updateTimeString)) {
            // A non-numeric update time throws NumberFormatException, which is not caught here and
            // leaves the caller's handler before the time is saved.
            lut = Long.parseLong(updateTimeString);
        }

        // Also covers a parsed value of 0 or a negative one, not only a missing string.
        if (lut <= 0) {
            try {
                lut = new JsonObjectWrapper(originalString)
                        .getLong("serverTime");
            } catch (JsonException e) {

                // On a parse error the current value is kept, either -1 or the non-positive parsed
                // time.
                Logger.error(TAG, e.getMessage(), e);
            }
        }

        return lut;
    }

    /**
     * Looks up by primary key without the manager lock, through a newly created DAO utility.
     */
    public ScheduleDetail findInPlanSelf(String primaryId) {
        return getPlanSelfScheduleDaoUtil().findById(primaryId);
    }

    // 按主键scheduleId获取下级计划
    public ScheduleBean findInPlanSub(String primaryId) {
        return getPlanSubScheduleDaoUtil().findById(primaryId);
    }

    /**
     * Each getter returns a new DAO utility on every call; the manager caches none of them, so
     * callers that loop can fetch one first, as onSyncExecSelfSuccess does.
     */
    public PlanSubScheduleDaoUtil getPlanSubScheduleDaoUtil() {
        return new PlanSubScheduleDaoUtil();
    }

    public PlanSelfScheduleDaoUtil getPlanSelfScheduleDaoUtil() {
        return new PlanSelfScheduleDaoUtil();
    }

    public ExecSubScheduleDaoUtil getExecSubScheduleDaoUtil() {
        return new ExecSubScheduleDaoUtil();
    }

    public ExecSelfScheduleDaoUtil getExecSelfScheduleDaoUtil() {
        return new ExecSelfScheduleDaoUtil();
    }
}
