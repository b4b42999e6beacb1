package com.talnodex.visit.schedule;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.visit.util.ScheduleHelper;
import com.talnodex.data.UserCache;
import com.talnodex.data.UserInfo;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.dao.ScheduleDraftDao;
import com.talnodex.db.entity.ExecSubSchedule;
import com.talnodex.db.entity.Schedule;
import com.talnodex.db.entity.ScheduleBean;
import com.talnodex.db.entity.ScheduleCustomer;
import com.talnodex.db.entity.ScheduleDetail;
import com.talnodex.db.entity.ScheduleDraft;
import com.talnodex.db.entity.ScheduleRefuse;
import com.talnodex.deprecated._customernew.entity.CustomerModel;
import com.talnodex.entity.ScheduleRecordResult;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtil;
import com.talnodex.util.DateUtils;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.ToastUtils;
import com.talnodex.util.cache.ReportCache;
import com.talnodex.visit.ScheduleSyncManager;
import com.talnodex.visit.VisitFilter;
import com.talnodex.visit.VisitNavigator;
import com.talnodex.visit.entity.RouteInfo;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.VisitState;
import com.talnodex.visit.event.DraftSyncedEvent;
import com.talnodex.visit.helper.ScheduleAuthority;
import com.talnodex.visit.helper.ScheduleConverter;
import com.talnodex.visit.helper.VisitPrefs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供日程本地数据存取
 *
 */

public class ScheduleDataManager {
    private static final String TAG = ScheduleDataManager.class.getSimpleName();

    /**
     * Shared instance. getInstance creates it on first use and release sets it back to null.
     */
    private static ScheduleDataManager instance = null;
    /**
     * Maps "scheduleId_startTime_endTime" to true for every draft row. It stays null until
     * refreshDraftCache builds it, and readers and writers lock on the map object itself.
     */
    private HashMap<String,Boolean> draftCache=null;

    private ScheduleDataManager() {

    }

    public static ScheduleDataManager getInstance() {
        if (instance == null) {
            instance = new ScheduleDataManager();
        }
        return instance;
    }

    /**
     * The draft map is cleared and dropped together with the instance, so the next getInstance
     * starts without a map and the first draft lookup reloads it from the draft table.
     */
    public static void release() {
        if (instance != null && instance.draftCache != null) {
            instance.draftCache.clear();
            instance.draftCache = null;
        }

        instance = null;
    }

    /**
     * 拉取后端草稿，并根据exeScheduleId获取schedule
     */
    public void fetchDraftSchedule(final Activity activity, final WebViewFragment.VisitParams extData) {
        // Uploads the local draft that has not yet been matched to a server execution, stores the
        // returned execution, and posts it on the EventBus. Nothing is shown and nothing runs
        // while templates are syncing.
        if (TemplateManager.getInstance().isSyncing()) return;

        // The loading dialog is cancelable. Every exit below dismisses it, but only while the
        // activity is not finishing.
        LoadingDialog.with(activity).show(
                activity.getResources().getString(R.string.log_in_show_progress_tips),
                StringResources.getString(R.string.zhengzaijiazai___));
        LoadingDialog.with(activity).setCancelable(true);

        // The JSON parsing, database query and request setup run on the cached pool so the
        // caller's thread is not blocked.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {


                JSONObject json = null;
                String customCode;
                String crmProjectId;

                // extData carries a JSON string. When it is empty or cannot be parsed, json stays
                // null and the task only dismisses the dialog.
                String extData1 = extData.extData;

                try {
                    if (!TextUtils.isEmpty(extData1)) json = new JSONObject(extData1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json == null) {
                    if (activity != null && !activity.isFinishing()) {
                        LoadingDialog.with(activity).dismiss();
                    }
                    return;
                }

                customCode = json.optString("customCode");
                crmProjectId = json.optString("crmProject");

                //获取本地草稿
                ScheduleDraftDao scheduleDraftDao = DatabaseManager.getInstance().getScheduleDraftDao();
                // A draft that has not been uploaded stores this template key as both its
                // scheduleId and its exeScheduleId. The success handler below overwrites both ids,
                // so a draft that has been uploaded no longer matches this query.
                String lastStartTime = VisitNavigator.buildTemplateKey(customCode, crmProjectId);
                final List<ScheduleDraft> drafts = scheduleDraftDao.queryBuilder().where(ScheduleDraftDao.Properties.ScheduleId.eq(lastStartTime), ScheduleDraftDao.Properties.ExeScheduleId.eq(lastStartTime)).list();
                if (drafts == null || drafts.size() <= 0) {
                    if (activity != null && !activity.isFinishing()) {
                        LoadingDialog.with(activity).dismiss();
                    }
                    return;
                }

                // The first row of the query result is uploaded here, while syncScheduleDraft
                // takes the last row.
                final ScheduleDraft draft = drafts.get(0);
                uploadScheduleDraft(draft, new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object result, String content) {
                        handleResponse((HttpResponse2) result, content);
                    }

                    // The raw content is parsed again with org.json rather than read from the
                    // typed result. Only a top-level result of "0" with a data object leads to any
                    // change.
                    protected void handleResponse(final HttpResponse2<JsonElement> response, String content) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(content);
                        } catch (Exception e) {

                        }
                        if (jsonObject != null) {
                            if ("0".equals(jsonObject.optString("result"))) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data != null) {
                                    JSONObject exeSchedule = data.optJSONObject("exeSchedule");
                                    // The server's exeSchedule object is mapped onto
                                    // ScheduleEntity by Gson. execTime is copied from startTime
                                    // before the row is inserted into or replaced in the exec-self
                                    // table.
                                    ScheduleEntity schedule = new Gson().fromJson(exeSchedule.toString(), ScheduleEntity.class);
                                    schedule.setExecTime(schedule.getStartTime());
                                    ScheduleSyncManager.getInst().insertOrReplaceExecSelf(new Gson(), schedule);
                                    ScheduleDraftDao scheduleDraftDao = DatabaseManager.getInstance().getScheduleDraftDao();
                                    // The draft row takes the server's ids and its times as
                                    // decimal strings. Those strings are the form the draft-map
                                    // keys and hasDraft lookups use, so the updated draft is found
                                    // for the new execution.
                                    draft.setScheduleId(schedule.getScheduleId());
                                    draft.setExeScheduleId(schedule.getExeScheduleId());
                                    draft.setStartTime("" + schedule.getStartTime());
                                    draft.setEndTime("" + schedule.getEndTime());//拉取草稿，更新对应的exeScheduleId
                                    scheduleDraftDao.update(draft);
                                    // addDraftCache may rebuild the whole map from the table
                                    // first. It then adds this key and, for drafts of type
                                    // "visit", posts a CustomerModel event.
                                    getInstance().addDraftCache(draft);
                                    EventBus.getDefault().post(schedule);
                                }

                            }
                        }
                        // Reached after success and also after a non-"0" result or unparsable
                        // content, so the dialog closes in each of those cases.
                        if (activity != null && !activity.isFinishing()) {
                            LoadingDialog.with(activity).dismiss();
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean isHttpSuccess, String content) {
                        if (activity != null && !activity.isFinishing()) {
                            LoadingDialog.with(activity).dismiss();
                            ToastUtils.showShortToastFromApplication(activity, activity.getResources().getString(R.string.report_service_timeout_exception));
                        }
                    }
                }, crmProjectId);

            }
        });


    }

    /**
     * 同步草稿
     *
     * @param postEvent 是否发送事件
     */
    public void syncScheduleDraft(final Activity activity, final String customCode, final String crmProjectId,
                                  final ScheduleCallback callback, final boolean postEvent) {
        // Same upload as fetchDraftSchedule, without a dialog. On success it goes on to load the
        // schedule detail and passes it to callback. While templates are syncing it returns at
        // once and callback is not called.
        if (TemplateManager.getInstance().isSyncing()) return;


        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                //获取本地草稿
                ScheduleDraftDao scheduleDraftDao = DatabaseManager.getInstance().getScheduleDraftDao();
                String lastStartTime = VisitNavigator.buildTemplateKey(customCode, crmProjectId);
                // Same not-yet-uploaded query as in fetchDraftSchedule: the template key must
                // match both id columns.
                List<ScheduleDraft> drafts = scheduleDraftDao.queryBuilder().where(ScheduleDraftDao.Properties.ScheduleId.eq(lastStartTime), ScheduleDraftDao.Properties.ExeScheduleId.eq(lastStartTime)).list();
                // With no matching draft the task ends without calling callback.
                if (CollectionUtils.isEmpty(drafts)) {
                    return;
                }
                // The last row of the query result is the one that gets uploaded.
                final ScheduleDraft draft = drafts.get(drafts.size() - 1);
                uploadScheduleDraft(draft, new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object result, String content) {
                        handleResponse((HttpResponse2) result, content);
                    }

                    protected void handleResponse(final HttpResponse2<JsonElement> response, String content) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (jsonObject != null) {
                            // When the result is not "0", the data object is missing, or the
                            // content cannot be parsed, neither callback method runs.
                            if ("0".equals(jsonObject.optString("result"))) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data != null) {
                                    JSONObject exeSchedule = data.optJSONObject("exeSchedule");
                                    ScheduleEntity schedule = new Gson().fromJson(exeSchedule.toString(), ScheduleEntity.class);
                                    schedule.setExecTime(schedule.getStartTime());
                                    ScheduleSyncManager.getInst().insertOrReplaceExecSelf(new Gson(), schedule);
                                    ScheduleDraftDao scheduleDraftDao = DatabaseManager.getInstance().getScheduleDraftDao();
                                    // The draft is rewritten with the server's ids and times
                                    // before loadScheduleDetail reads them from it. Reordering
                                    // these steps would send the template key instead of the
                                    // execution id.
                                    draft.setScheduleId(schedule.getScheduleId());
                                    draft.setExeScheduleId(schedule.getExeScheduleId());
                                    Logger.info("tempVisitTest1", "ExeScheduleId:" + schedule.getExeScheduleId());
                                    draft.setStartTime("" + schedule.getStartTime());
                                    draft.setEndTime("" + schedule.getEndTime());//拉取草稿，更新对应的exeScheduleId
                                    scheduleDraftDao.update(draft);
                                    getInstance().addDraftCache(draft);

                                    // DraftSyncedEvent is posted only when the caller asked for
                                    // it. The draft-map update above happens either way.
                                    if (postEvent) EventBus.getDefault().post(new DraftSyncedEvent());
                                    // The detail request runs on another pool thread. callback
                                    // receives its outcome, not the outcome of the upload.
                                    loadScheduleDetail(draft, callback);

                                }

                            }
                        }

                    }

                    @Override
                    protected void onFailure(int statusCode, boolean isHttpSuccess, String content) {
                        if (activity != null && !activity.isFinishing()) {
                            ToastUtils.showShortToastFromApplication(activity, activity.getResources().getString(R.string.report_service_timeout_exception));
                            callback.onFailure();
                        }
                    }
                }, crmProjectId);

            }
        });


    }

    /**
     * 上传日程草稿
     */
    public void uploadScheduleDraft(final ScheduleDraft draft, JsonResponseHandler<JsonElement> handler, String crmProjectId) {
        // Sends the draft's customer code and its start and end time strings, plus the given
        // crmProjectId, to the upload URL. The draft's ids are not sent. The request goes through
        // the application's shared AsyncHttpClient, and all response handling belongs to handler.
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        builder.put("custCode", (Object) draft.getCustomerCode()).put("startTime", (Object) draft.getStartTime()).put("endTime", (Object) draft.getEndTime()).put("crmProjectId", (Object) crmProjectId);
        SOSApplication.getInstance().getHttpClient().post(SOSApplication.getAppContext(), ApiUrls.getUploadScheduleDraftUrl(), builder.build(), handler);
    }

    /**
     * 请求日程的详细信息
     *
     * @param draft 日程草稿对象，使用里面的startTime和endTime
     */
    public void loadScheduleDetail(final ScheduleDraft draft, final ScheduleCallback callback) {
        // Requests one schedule's detail by execution id and time window. The result is stored in
        // UserCache and handed to callback, which may be null.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                AsyncHttpClient httpClient = SOSApplication.getInstance().getHttpClient();
                RequestParamsBuilder builder = new RequestParamsBuilder();
                String scheduleId = "";
                // scheduleId goes out as an empty string, and the execution id plus the draft's
                // start and end strings identify the occurrence. The four numeric flags are sent
                // exactly as written.
                builder.put("scheduleId", (Object) scheduleId).put("exeScheduleId", (Object) draft.getExeScheduleId())
                        .put("startTime", (Object) ("" + draft.getStartTime()))
                        .put("endTime", (Object) ("" + draft.getEndTime()))
                        .put("reqSch", Integer.valueOf(1))
                        .put("reqContent", Integer.valueOf(0))
                        .put("reqRecord", Integer.valueOf(1))
                        .put("pageSize", Integer.valueOf(2));
                RequestParams params = builder.build();
                String url = ApiUrls.getScheduleDetailUrl();
                httpClient.get(url, params, new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object result, String content) {
                        handleResponse((HttpResponse2) result, content);
                    }

                    // On success the entity and its visit record detail are stored in UserCache
                    // under two fixed keys before callback.onSuccess runs, so readers of those
                    // keys see the same entity the callback gets.
                    protected void handleResponse(final HttpResponse2<ScheduleRecordResult> response, String content) {
                        // When isSuccess() is false or parsing throws, onFailure runs.
                        if (response.isSuccess()) {
                            try {
                                ScheduleEntity scheduleEntity = response.getData().getScheduleInfo();
                                UserCache.getInstance().put("schedule_report_catche_scheduleentity", scheduleEntity);
                                UserCache.getInstance().put("schedule_report_cache_visit_record_detail", scheduleEntity.getVisitRecordDetail());
                                if (callback != null) {
                                    callback.onSuccess(scheduleEntity);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            }
                        } else if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean isHttpSuccess, String responseBody) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }


                });
            }
        });

    }

    /**
     * 根据日程请求日程的详细信息
     *
     * @param entity 日程对象，使用里面的exeScheduleId、startTime和endTime
     */
    public void loadScheduleDetailByEntity(final ScheduleEntity entity, final ScheduleCallback callback) {
        // Same detail request as loadScheduleDetail, built from an entity's execution id and times
        // instead of a draft.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                AsyncHttpClient httpClient = SOSApplication.getInstance().getHttpClient();
                RequestParamsBuilder builder = new RequestParamsBuilder();
                String scheduleId = "";
                builder.put("scheduleId", (Object) scheduleId).put("exeScheduleId", (Object) entity.getExeScheduleId())
                        .put("startTime", (Object) ("" + entity.getStartTime()))
                        .put("endTime", (Object) ("" + entity.getEndTime()))
                        .put("reqSch", Integer.valueOf(1))
                        .put("reqContent", Integer.valueOf(0))
                        .put("reqRecord", Integer.valueOf(1))
                        .put("pageSize", Integer.valueOf(2));
                RequestParams params = builder.build();
                String url = ApiUrls.getScheduleDetailUrl();
                httpClient.get(url, params, new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object result, String content) {
                        handleResponse((HttpResponse2) result, content);
                    }

                    protected void handleResponse(final HttpResponse2<ScheduleRecordResult> response, String content) {
                        // Here callback.onFailure runs only from the transport-failure path. An
                        // unsuccessful response, or an exception while reading it, ends without
                        // any callback.
                        if (response.isSuccess()) {
                            try {
                                ScheduleEntity scheduleEntity = response.getData().getScheduleInfo();
                                UserCache.getInstance().put("schedule_report_catche_scheduleentity", scheduleEntity);
                                UserCache.getInstance().put("schedule_report_cache_visit_record_detail", scheduleEntity.getVisitRecordDetail());
                                if (callback != null) {
                                    callback.onSuccess(scheduleEntity);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean isHttpSuccess, String responseBody) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }


                });
            }
        });

    }

    /**
     * 在上传日程记录之后执行的业务
     *
     */
    public ArrayList<ScheduleEntity> onRecordUploaded(JSONObject result) {
        // Parsing is delegated to ScheduleRepository.parseExecSchedules. Only the first parsed
        // entity is posted on the EventBus so listeners can refresh, and the whole list is
        // returned, which may be null or empty.
        Logger.info(TAG,"=========doAfterUploadRecordSuccess========" );

        ScheduleRepository repository = ScheduleRepository.getInstance();
        ArrayList<ScheduleEntity> schedules = repository.parseExecSchedules(result);
        if (schedules != null && schedules.size() > 0) {
            //新建的记录上传后，发动消息刷新日程本
            EventBus.getDefault().post(schedules.get(0));
        }

        return schedules;
    }

    /**
     * 读取本地数据库指定时间内的日程
     */
    public HashMap<Long, List<ScheduleEntity>> loadFromDb(String gradation, long startTime, long endTime, VisitFilter visitFilter) {
        // Instance entry point for the static queryScheduleByTime. The result is built from the
        // tables on each call and does not go through the serialized map cache.
        Logger.debug(TAG, startTime + "========loadFromDB======" + endTime);

        return queryScheduleByTime(gradation, startTime, endTime, visitFilter);
    }

    /**
     * 获取缓存的日程Map，按天存放（每天00:00:00）,包括执行计划
     * HashMap<Long, List<ScheduleEntity>> key:date的毫秒数
     *
     * @return
     * @deprecated
     */
    public HashMap<Long, List<ScheduleEntity>> getScheduleMap(String gradation, long startTime, long endTime) {
        // Reads the serialized map only for gradation "0" or when the schedule function is
        // disabled. For any other gradation it returns null without touching the cache.
        if ("0".equals(gradation) || ScheduleAuthority.isScheduleFunctionDisabled()) {
            return loadCache(buildCacheKey(gradation, startTime, endTime));
        }

        return null;
    }

    public void saveScheduleMap(String gradation, long startTime, long endTime, HashMap<Long, List<ScheduleEntity>> map) {
        // A null map is ignored. Otherwise the map is saved under the same key getScheduleMap
        // builds, so a read with identical gradation, start and end finds it.
        if (map == null || map.size() < 0) {
            return;
        }

        String mapKey = buildCacheKey(gradation, startTime, endTime);
        if (mapKey == null || map.size() < 0) {
            return;
        }

        saveCache(mapKey, map);
    }

    /**
     * Folds execution rows for the window into the per-day map built from plan rows and returns
     * the same map object. Temporary entries, which the code marks with scheduleType "1", either
     * replace a matching execution or are added to their own day. All other entries update the
     * matching plan occurrence and, unless they repeat, are also added.
     */
    private static HashMap<Long, List<ScheduleEntity>> mergeExecPlan(String gradation, HashMap<Long, List<ScheduleEntity>> origin, long startTime, long endTime, VisitFilter visitFilter) {

        List<ScheduleEntity> schedules = null;

        // Gradation "0" reads the exec-self table and any other value reads the exec-sub table.
        // The visit filter is applied to the raw rows before they are converted to entities.
        if ("0".equals(gradation)) {
            List<Schedule> execSelfSchedules = ScheduleSyncManager.getInst().getExecSelfScheduleDaoUtil().queryByTime(startTime, endTime);
            schedules = ScheduleConverter.execSelfToSchedules(visitFilter != null ? filterExecSelf(execSelfSchedules, visitFilter) : execSelfSchedules);
        } else {
            List<ExecSubSchedule> execSubSchedules = ScheduleSyncManager.getInst().getExecSubScheduleDaoUtil().queryByTime(startTime, endTime);
            schedules = ScheduleConverter.execSubToSchedules(visitFilter != null ? filterExecSub(execSubSchedules, visitFilter) : execSubSchedules);
        }

        for (ScheduleEntity schedule : schedules) {
            // The day bucket comes from visitTime, or from startTime when visitTime is 0.
            // startOfDay turns it into the midnight key used by the map.
            long scheduleTime = schedule.getVisitTime();
            if (scheduleTime == 0) {
                scheduleTime = schedule.getStartTime();
            }
            long keyinMap = ScheduleRepeater.DateUtils.startOfDay(scheduleTime);
            if ("1".equals(schedule.getScheduleType())) { // temp
                List<ScheduleEntity> dailySchedules = origin.get(keyinMap);
                if (dailySchedules == null) {
                    dailySchedules = new ArrayList<ScheduleEntity>();
                }
                // merge or add to result;
                boolean shouldAdd = true;
                // The day is scanned from the end for an entry with the same non-empty
                // exeScheduleId, and the first match replaces it. The replacement is a copy of the
                // execution entity, so the converted list itself is not changed.
                for (int i = dailySchedules.size() - 1; i >= 0; i--) {
                    ScheduleEntity origSchedule = dailySchedules.get(i);
                    if (!TextUtils.isEmpty(origSchedule.getExeScheduleId()) && origSchedule.getExeScheduleId().equals(schedule.getExeScheduleId())) {
                        shouldAdd = false;
                        long showTime = origSchedule.getShowTime();
                        String scheduleId = origSchedule.getScheduleId();
                        schedule = schedule.copy();
                        // The existing entry's scheduleId and showTime are kept, so the
                        // replacement stays where the plan placed it. When neither side has a
                        // scheduleId, the exeScheduleId fills in.
                        if (!TextUtils.isEmpty(scheduleId)) {
                            schedule.setScheduleId(scheduleId); // 用明细的scheduleId
                        }
                        if (TextUtils.isEmpty(schedule.getScheduleId())) {
                            schedule.setScheduleId(schedule.getExeScheduleId());
                        }
                        schedule.setExeStatus("12");
                        schedule.setShowTime(showTime);
                        dailySchedules.set(i, schedule);
                        break;
                    }
                }

                // With no match the temporary execution is shown on its own day. Its exeScheduleId
                // stands in for a missing scheduleId so it still has an id for later matching.
                if (shouldAdd) {
                    schedule.setShowTime(keyinMap);

                    // exec plan 的 scheduleId 作为唯一标识
                    if (TextUtils.isEmpty(schedule.getScheduleId())) {
                        schedule.setScheduleId(schedule.getExeScheduleId());
                    }

                    dailySchedules.add(schedule);
                }

                // The list is put back because it may have been created just above when the day
                // had no entry.
                origin.put(keyinMap, dailySchedules);
            } else { // 普通执行计划
                List<ScheduleEntity> dailySchedules = origin.get(keyinMap);
                // mergeDuplicate replaces the occurrence with the same scheduleId and startTime by
                // the execution data. If the day had no list, it returns a new one.
                dailySchedules = mergeDuplicate(dailySchedules, schedule);
                boolean shouldAdd = true;
                // Executions with repeatType "1" are never appended. They only update occurrences
                // that the plan expansion already produced.
                if ("1".equals(schedule.getRepeatType())) {
                    shouldAdd = false;
                }
                // Non-repeating executions are appended with status "12" unless the day already
                // holds an entry with the same exeScheduleId, for example one added by
                // mergeDuplicate above.
                if (shouldAdd && !containsExecId(dailySchedules, schedule)) {
                    schedule.setExeStatus("12");
                    schedule.setShowTime(keyinMap);
                    dailySchedules.add(schedule);
                }

                origin.put(keyinMap, dailySchedules);

                // 扩展查找（多日）
                for (long pos = startTime; pos <= endTime; pos += DAY_MILLS) {
                    List<ScheduleEntity> others = origin.get(pos);
                    others = mergeDuplicate(others, schedule);
                    origin.put(pos, others);
                }
            }
        }

        return origin;
    }

    public static ScheduleEntity fillScheduleDetail(String gradation, ScheduleEntity schedule, Gson gson) {
        // These per-occurrence values are captured first and written back at the end, so the
        // entity returned keeps the caller's show time, window and status whatever the table rows
        // hold.
        long showTime = schedule.getShowTime();
        long startTime = schedule.getStartTime();
        long endTime = schedule.getEndTime();
        String itemStatus = schedule.getExeStatus();
        String scheduleId = schedule.getScheduleId();
        String exeScheduleId = schedule.getExeScheduleId();
        String exePrimatyId = schedule.getExePrimaryId();
        String scheduleType = schedule.getScheduleType();

        // The source row depends on two things. With gradation "1", type "1" reads exec-sub by
        // exePrimaryId and other types read plan-sub by scheduleId. With any other gradation, type
        // "1" reads exec-self by exePrimaryId and other types read plan-self by scheduleId. A
        // missing row leaves the entity unchanged.
        if ("1".equals(gradation)) { // planSubschedule
            if ("1".equals(scheduleType)) {
                // 不用查询plan，需要查execSub
                if (!TextUtils.isEmpty(exePrimatyId)) {
                    ExecSubSchedule execSubSchedule = ScheduleSyncManager.getInst().getExecSubScheduleDaoUtil().findById(exePrimatyId);
                    if (execSubSchedule != null) {
                        schedule.setTitle(execSubSchedule.getTitle());
                        schedule.setViewState(execSubSchedule.getViewState());
                        schedule.setContent(execSubSchedule.getContent());
                        schedule.setExecTime(execSubSchedule.getExecTime().longValue());

                        schedule.setCustomersJson(execSubSchedule.getCustomersJson());
                        schedule.setRecordState(execSubSchedule.getRecordState());
                        schedule.setLocation(execSubSchedule.getLocation());
                        schedule.setRefusesJson(execSubSchedule.getRefusesJson());
                        schedule.setCreatorJson(execSubSchedule.getCreatorJson());
                        schedule.setRouteData(execSubSchedule.getRouteData());
                        schedule.setRecordId(execSubSchedule.getRecordId());

                        schedule.setExtraData(execSubSchedule.getExtraData());
                    }
                }
            } else {
                ScheduleBean planSubschedule = ScheduleSyncManager.getInst().getPlanSubScheduleDaoUtil().findById((scheduleId));
                if (planSubschedule != null) {
                    schedule.setRepeatRule(planSubschedule.getRepeatRule());

                    schedule.setTitle(planSubschedule.getTitle());
                    schedule.setScheduleCategory(planSubschedule.getScheduleCategory());
                    schedule.setCustomerName(planSubschedule.getCustomerName());
                    schedule.setDescription(planSubschedule.getDescription());
                    schedule.setRemindType(planSubschedule.getRemindType());
                    schedule.setRepeatEndTime(planSubschedule.getRepeatEndTime());
                    schedule.setRepeatType(planSubschedule.getRepeatType());
                    // The plan row may change scheduleType here. The execution overlay below still
                    // tests the scheduleType read at the top of the method.
                    schedule.setScheduleType(planSubschedule.getScheduleType());
                    schedule.setVisitTime(planSubschedule.getVisitTime());
                    schedule.setLocation(planSubschedule.getLocation());
                    schedule.setRefusesJson(planSubschedule.getRefusesJson());
                    schedule.setCustomersJson(planSubschedule.getCustomersJson());
                    schedule.setCreatorJson(planSubschedule.getCreatorJson());
                    schedule.setRouteData(planSubschedule.getRouteData());

                    schedule.setExtraData(planSubschedule.getExtraData());
                }
            }
        } else {
            if ("1".equals(scheduleType)) {
                if (!TextUtils.isEmpty(exePrimatyId)) {
                    Schedule execSelfSchedule = ScheduleSyncManager.getInst().getExecSelfScheduleDaoUtil().findById((exePrimatyId));
                    if (execSelfSchedule != null) {
                        schedule.setTitle(execSelfSchedule.getTitle());
                        schedule.setViewState(execSelfSchedule.getViewState());
                        schedule.setContent(execSelfSchedule.getContent());
                        schedule.setExecTime(execSelfSchedule.getExecTime().longValue());
                        schedule.setRefusesJson(execSelfSchedule.getRefusesJson());
                        schedule.setCustomersJson(execSelfSchedule.getCustomersJson());
                        schedule.setLocation(execSelfSchedule.getLocation());
                        schedule.setRecordState(execSelfSchedule.getRecordState());
                        schedule.setRecordId(execSelfSchedule.getRecordId());
                        schedule.setCreatorJson(execSelfSchedule.getCreatorJson());
                        schedule.setRouteData(execSelfSchedule.getRouteData());

                        schedule.setExtraData(execSelfSchedule.getExtraData());
                    }
                }
            } else {
                ScheduleDetail planSelfSchedule = ScheduleSyncManager.getInst().getPlanSelfScheduleDaoUtil().findById((scheduleId));
                if (planSelfSchedule != null) {
                    schedule.setRepeatRule(planSelfSchedule.getRepeatRule());
                    schedule.setTitle(planSelfSchedule.getTitle());
                    schedule.setScheduleCategory(planSelfSchedule.getScheduleCategory());
                    schedule.setCustomerName(planSelfSchedule.getCustomerName());
                    schedule.setDescription(planSelfSchedule.getDescription());
                    schedule.setRemindType(planSelfSchedule.getRemindType());
                    schedule.setRepeatEndTime(planSelfSchedule.getRepeatEndTime());
                    schedule.setRepeatType(planSelfSchedule.getRepeatType());
                    schedule.setScheduleType(planSelfSchedule.getScheduleType());
                    schedule.setVisitTime(planSelfSchedule.getVisitTime());
                    schedule.setLocation(planSelfSchedule.getLocation());
                    schedule.setRefusesJson(planSelfSchedule.getRefusesJson());
                    schedule.setCustomersJson(planSelfSchedule.getCustomersJson());
                    schedule.setCreatorJson(planSelfSchedule.getCreatorJson());
                    schedule.setRouteData(planSelfSchedule.getRouteData());

                    schedule.setExtraData(planSelfSchedule.getExtraData());
                }
            }
        }


        // 查询执行计划部分（不是临时拜访的才会有）
        if (!"1".equals(scheduleType) && !TextUtils.isEmpty(exePrimatyId)) {
            if ("1".equals(gradation)) { // planSubschedule
                ExecSubSchedule execSubSchedule = ScheduleSyncManager.getInst().getExecSubScheduleDaoUtil().findById((exePrimatyId));
                if (execSubSchedule != null) {
                    schedule.setViewState(execSubSchedule.getViewState());
                    schedule.setExecTime(execSubSchedule.getExecTime().longValue());
                    schedule.setCustomers((List<ScheduleCustomer>) null);
                    schedule.setRefusesJson(execSubSchedule.getRefusesJson());
                    schedule.setVisitState((VisitState) null);
                    schedule.setCreatorJson(execSubSchedule.getCreatorJson());
                    schedule.setRouteData(execSubSchedule.getRouteData());

                    schedule.setExtraData(execSubSchedule.getExtraData());
                }
            } else {
                Schedule execSelfSchedule = ScheduleSyncManager.getInst().getExecSelfScheduleDaoUtil().findById((exePrimatyId));
                if (execSelfSchedule != null) {
                    schedule.setViewState(execSelfSchedule.getViewState());
                    schedule.setExecTime(execSelfSchedule.getExecTime().longValue());
                    schedule.setCustomers((List<ScheduleCustomer>) null);
                    schedule.setRefusesJson(execSelfSchedule.getRefusesJson());
                    schedule.setVisitState((VisitState) null);
                    schedule.setCreatorJson(execSelfSchedule.getCreatorJson());
                    schedule.setRouteData(execSelfSchedule.getRouteData());

                    schedule.setExtraData(execSelfSchedule.getExtraData());
                }
            }

        }

        schedule.setShowTime(showTime);
        schedule.setStartTime(startTime);
        schedule.setEndTime(endTime);
        schedule.setExeStatus(itemStatus);


        return schedule;
    }

    public static List<ScheduleEntity> fillScheduleDetails(String gradation, List<ScheduleEntity> schedules) {

        // Each element is replaced in place with its filled version. A null or empty input yields
        // a new empty list, so callers always get a list back.
        if (schedules != null && schedules.size() > 0) {
            Gson gson = new Gson();
            int size = schedules.size();
            for (int i = 0; i < size; i++) {
                schedules.set(i, fillScheduleDetail(gradation, schedules.get(i), gson));
            }
        } else {
            schedules = new ArrayList<ScheduleEntity>();
        }
        return schedules;
    }

    /**
     * Finds the last entry in target with the same scheduleId and startTime as newSchedule and
     * replaces it with a copy of newSchedule. The copy keeps the old entry's id, showTime, route
     * data and parent-execution fields, and its status is set to "12". For example, old {id A,
     * start 09:00, showTime Jan 1} and new {id A, start 09:00} give the new data shown on Jan 1.
     * Only one entry is replaced, and a null target becomes an empty list.
     */
    private static List<ScheduleEntity> mergeDuplicate(List<ScheduleEntity> target, ScheduleEntity newSchedule) {

        if (target == null) {
            target = new ArrayList<>();
        }

        for (int n = target.size() - 1; n >= 0; n--) {
            ScheduleEntity old = target.get(n);
            if (!old.getScheduleId().equals(newSchedule.getScheduleId())) {
                continue;
            }

            if (old.getStartTime() != newSchedule.getStartTime()) {
                continue;
            }

            // 复制新日程，保留旧日程的标识和时间信息，状态改为12
            ScheduleEntity tmp = newSchedule.copy();
            tmp.setScheduleId(old.getScheduleId());
            tmp.setExeStatus("12");
            tmp.setShowTime(old.getShowTime());
            tmp.setRouteData(old.getRouteData());
            tmp.setParentExeScheduleId(old.getParentExeScheduleId());
            tmp.setParentStartTime(old.getParentStartTime());
            tmp.setParentEndTime(old.getParentEndTime());

            target.set(n, tmp);
            break;
        }

        return target;
    }

    private static boolean containsExecId(List<ScheduleEntity> list, ScheduleEntity schedule) {
        // A null or empty list gives false. Entries with an empty exeScheduleId are skipped, so
        // they never count as a match.
        if (list == null || list.size() <= 0) {
            return false;
        }

        for (ScheduleEntity one : list) {
            if (TextUtils.isEmpty(one.getExeScheduleId())) {
                continue;
            }

            if (one.getExeScheduleId().equals(schedule.getExeScheduleId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从数据库查询指定时间范围内的日程
     *
     * @param gradation  "0" / "1"
     * @param startTime  查询指定时间范围内
     * @param endTime
     * @param visitFilter 过滤条件
     * @return HashMap<Long, List<ScheduleEntity>> 返回是k:date的毫秒数和v:日程List的对应集合
     */
    public static HashMap<Long, List<ScheduleEntity>> queryScheduleByTime(String gradation, long startTime, long endTime, VisitFilter visitFilter) {
        // The stages run in a fixed order: load plan rows, filter, convert, expand repeats into
        // day lists, merge executions, sort, set route flags, remove subsumed entries. Route flags
        // come after sorting because, for route types other than time order, locking follows the
        // order in which entries are met.
        HashMap<Long, List<ScheduleEntity>> result = null;//key:date的毫秒数
        // Gradation "1" reads the plan-sub table. The timing logs around each stage only record
        // System.currentTimeMillis values.
        if ("1".equals(gradation)) {
            Logger.info(TAG, "queryAndExtendByTime>getScheduleListByTime start>" + System.currentTimeMillis());
            List<ScheduleBean> subSchedules = ScheduleSyncManager.getInst().getPlanSubScheduleDaoUtil().queryByTime(startTime, endTime);
            subSchedules = visitFilter != null ? filterPlanSub(subSchedules, visitFilter) : subSchedules;
            Logger.info(TAG, "queryAndExtendByTime>getScheduleListByTime end>" + System.currentTimeMillis());
            List<ScheduleEntity> schedules = ScheduleConverter.planSubToSchedules(subSchedules);
            Logger.info(TAG, "queryAndExtendByTime>planSub2Schedule end>" + System.currentTimeMillis());
            HashMap<Long, List<ScheduleEntity>> result1 = ScheduleRepeater.extendSchedules(startTime, endTime, schedules);
            Logger.info(TAG, "queryAndExtendByTime>extendSchedules end>" + System.currentTimeMillis());
            HashMap<Long, List<ScheduleEntity>> temp = mergeExecPlan("1", result1, startTime, endTime, visitFilter);
            Logger.info(TAG, "queryAndExtendByTime>joinWithExecPlan end>" + System.currentTimeMillis());
            temp = sortEachList(temp);
            temp = updateRouteFlags(temp);
            result = removeSubsumedInMap(temp);
        } else {
            List<ScheduleDetail> planSchedules = ScheduleSyncManager.getInst().getPlanSelfScheduleDaoUtil().queryByTime(startTime, endTime);
            // Only the gradation "0" path removes plans the current employee has refused, and it
            // does so before the visit filter is applied.
            planSchedules = filterByEmpCode(planSchedules);
            planSchedules = visitFilter != null ? filterPlanSelf(planSchedules, visitFilter) : planSchedules;
            HashMap<Long, List<ScheduleEntity>> result2 = ScheduleRepeater.extendSchedules(startTime, endTime, ScheduleConverter.planSelfToSchedules(planSchedules));

            // 加入执行计划之后再排序
            HashMap<Long, List<ScheduleEntity>> temp = mergeExecPlan("0", result2, startTime, endTime, visitFilter);
            temp = sortEachList(temp);
            temp = updateRouteFlags(temp);
            result = removeSubsumedInMap(temp);
        }
        return result;
    }

    /**
     * 去除被父执行计划时间范围覆盖的日程
     * @param map
     */
    private List<ScheduleEntity> removeSubsumed(List<ScheduleEntity> map) {
        // Flat-list form of removeSubsumedInMap, used by getScheduleIdsInRange. It first collects
        // every entry that names a parent execution, then removes any entry whose scheduleId
        // equals such a parent id and whose window lies inside the child's parent start and end.
        // For example, a child with parent start "1000" and end "5000" removes a parent entry
        // spanning 2000 to 4000. Removal runs from the end of the list so the indexes still to be
        // visited stay valid.
        if(map==null)return null;
        ArrayList<ScheduleEntity> repeatSubscheduleList = new ArrayList<>();
        for (ScheduleEntity se : map) {
            if(!TextUtils.isEmpty(se.getParentExeScheduleId()))
                repeatSubscheduleList.add(se);
        }

        for (int i = map.size()-1; i>=0; i--) {
            ScheduleEntity se = map.get(i);
            //判断se是否被subsumed
            for (int j = repeatSubscheduleList.size()-1; j >= 0; j--) {
                ScheduleEntity ese = repeatSubscheduleList.get(j);
                //此处直接找父执行计划
                if (se != null && ese.getParentExeScheduleId() != null && ese.getParentExeScheduleId().equals(se.getScheduleId())) {
                    long startTime = 0;
                    long endTime;
                    try {
                        // Missing parent times count as "0". If parsing fails, endTime becomes 0,
                        // so the entry is removed only when its own end time is 0 or less.
                        startTime = Long.valueOf(ese.getParentStartTime() == null ? "0" : ese.getParentStartTime());
                        endTime = Long.valueOf(ese.getParentEndTime() == null ? "0" : ese.getParentEndTime());
                    } catch (NumberFormatException e) {
                        endTime = 0;
                        e.printStackTrace();
                    }
                    if (startTime <= se.getStartTime() && endTime >= se.getEndTime()) {

                        map.remove(i);
                        break;

                    }
                }
            }
        }
        return map;
    }

    /**
     * Same rule as removeSubsumed, applied to the whole map. Children are gathered from all days
     * first, so a child under one day can remove its parent from any other day, and each list is
     * changed in place.
     */
    private static HashMap<Long, List<ScheduleEntity>> removeSubsumedInMap(HashMap<Long, List<ScheduleEntity>> map) {
        Iterator it = map.entrySet().iterator();
        ArrayList<ScheduleEntity> repeatSubscheduleList = new ArrayList<>();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            List<ScheduleEntity> list = (List<ScheduleEntity>) entry.getValue();
            for (ScheduleEntity se : list) {
                if(!TextUtils.isEmpty(se.getParentExeScheduleId()))
                    repeatSubscheduleList.add(se);
            }
        }
        Iterator its = map.entrySet().iterator();
        while (its.hasNext()) {
            Map.Entry entry = (Map.Entry) its.next();
            List<ScheduleEntity> list = (List<ScheduleEntity>) entry.getValue();
            for (int i = list.size() - 1; i >= 0; i--) {
                ScheduleEntity se = list.get(i);
                //判断se是否被subsumed
                for (int j = repeatSubscheduleList.size()-1; j >= 0; j--) {
                    ScheduleEntity ese = repeatSubscheduleList.get(j);
                    //此处直接找父执行计划
                    if (se != null && ese.getParentExeScheduleId() != null && ese.getParentExeScheduleId().equals(se.getScheduleId())) {
                        long startTime = 0;
                        long endTime;
                        try {
                            startTime = Long.valueOf(ese.getParentStartTime() == null ? "0" : ese.getParentStartTime());
                            endTime = Long.valueOf(ese.getParentEndTime() == null ? "0" : ese.getParentEndTime());
                        } catch (NumberFormatException e) {
                            endTime = 0;
                            e.printStackTrace();
                        }
                        if (startTime <= se.getStartTime() && endTime >= se.getEndTime()) {

                            list.remove(i);
                            break;

                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * Returns the customerName field, or else the first customer's name, and never null. The
     * comparator relies on that when it calls compareTo on the result.
     */
    private static String getCustomerName(ScheduleEntity schedule) {

        String customerName = "";
        if (schedule == null) {
            return customerName;
        } else {
            customerName = schedule.getCustomerName();
            if (customerName == null && schedule.getCustomers() != null && schedule.getCustomers().size() > 0) {
                customerName = schedule.getCustomers().get(0).getName();
            }
            if (customerName == null) {
                customerName = "";
            }
        }
        return customerName;
    }

    public static boolean isCrossDay(ScheduleEntity s) {
        // An entry counts as cross-day when its start and end fall on different days. For example,
        // 23:00 Jan 1 to 01:00 Jan 2 gives true. An end at exactly midnight of the next day also
        // gives true, because that instant belongs to the next day.
        long startDay = DateUtil.getDayStartMillis(s.getStartTime());
        long endDay = DateUtil.getDayStartMillis(s.getEndTime());
        return startDay != endDay;
    }

    public static boolean isInTimeRange(ScheduleEntity s) {
        // True if any of four checks holds: visitTime lies inside the window; start is on the show
        // day; the show day is the day of the last millisecond before end; or showTime lies inside
        // the window. The end-1 check means a window ending at Jan 2 00:00 still counts for a
        // showTime on Jan 1.
        return (s.getVisitTime() >= s.getStartTime() && s.getVisitTime() <= s.getEndTime()) ||
                DateUtils.isSameDay(s.getStartTime(), s.getShowTime()) ||
                DateUtils.isSameDay(s.getShowTime(), s.getEndTime() - 1) ||
                (s.getShowTime() >= s.getStartTime() && s.getShowTime() <= s.getEndTime());
    }

    private static String getFirstCustomerName(ScheduleEntity schedule) {

        String customerName = "";
        if (schedule == null) {
            return customerName;
        } else if (schedule.getCustomers() != null && schedule.getCustomers().size() >= 1) {
            customerName = schedule.getCustomers().get(0).getName();
        }
        return customerName;
    }

    /**
     * Sorts every day list in place with one comparator and returns the same map.
     */
    private static HashMap<Long, List<ScheduleEntity>> sortEachList(HashMap<Long, List<ScheduleEntity>> map) {
        Iterator<Map.Entry<Long, List<ScheduleEntity>>> iterator = map.entrySet().iterator();
        ScheduleComparator comparator = new ScheduleComparator();
        while (iterator.hasNext()) {
            Collections.sort(iterator.next().getValue(), comparator);
        }
        return map;
    }

    /**
     * Raw Comparator over ScheduleEntity that sorts in the order its existing comment states.
     * Lists are sorted in place through Collections.sort.
     */
    static public class ScheduleComparator implements Comparator {
        // 跨天 > 时间范围内 > 开始时间 > 类型 > 路线顺序 > 按名字排序

        @Override
        public int compare(Object object1, Object object2) {
            ScheduleEntity schedule1 = (ScheduleEntity) object1;
            ScheduleEntity schedule2 = (ScheduleEntity) object2;
            return compareSchedules(schedule1, schedule2);
        }

        public int compareSchedules(ScheduleEntity s1,ScheduleEntity s2) {
            // A null on either side compares equal, so nulls keep their place relative to each
            // other.
            if (s1 == null || s2 == null) {
                return 0;
            }
            int returnValue = 0;
            //first check if cross day
            boolean isCrossDay1 = ScheduleDataManager.isCrossDay(s1);
            boolean isCrossDay2 = ScheduleDataManager.isCrossDay(s2);
            // When both entries are cross-day, or neither is, the time-range check decides next.
            if (isCrossDay1 && isCrossDay2) {
                //both are cross
            } else if (isCrossDay1) {
                return -1;
            } else if (isCrossDay2) {
                return 1;
            }

            //then check time range
            boolean isInTimeRange1 = ScheduleDataManager.isInTimeRange(s1);
            boolean isInTimeRange2 = ScheduleDataManager.isInTimeRange(s2);
            // An entry inside its time range sorts first only when the other one is not. When both
            // or neither are in range, start time decides.
            if (isInTimeRange1 || isInTimeRange2) {
                if (!isInTimeRange1) {
                    return 1;
                }
                if (!isInTimeRange2) {
                    return -1;
                }
            }

            //then check start time
            if (s1.getStartTime() < s2.getStartTime()) {
                return -1;
            } else if (s1.getStartTime() > s2.getStartTime()) {
                return 1;
            }

            RouteInfo route1 = s1.getRouteInfo();
            RouteInfo route2 = s2.getRouteInfo();

            String category1 = getScheduleTypeLabel(s1);
            String category2 = getScheduleTypeLabel(s2);

            // The labels are localized strings, so the order between categories follows the
            // current language's string comparison.
            if (route1 == null && route2 == null) { // 都没路径信息的, 按类型和名字排序
                int pk = category1.compareTo(category2);
                if (pk == 0) {
                    pk = getCustomerName(s1).compareTo(getCustomerName(s2));
                }
                returnValue = pk > 0 ? 1 : (pk < 0 ? -1 : 0);
            } else {
                // An entry without route information sorts before one that has it.
                if (route1 == null) {
                    returnValue = -1;
                } else if (route2 == null) {
                    returnValue = 1;
                } else {

                    // 都存在路径信息，先用类型分类，同种类型的按路线详细信息排序
                    int pk = category1.compareTo(category2);

                    if (pk != 0) {
                        returnValue = pk > 0 ? 1 : (pk < 0 ? -1 : 0);
                    } else {
                        // 同种类型按路线顺序排序
                        if (!TextUtils.isEmpty(route1.getRouteOrder()) && !TextUtils
                                .isEmpty(route2.getRouteOrder())) {

                            int tk = route1.getOrderIndex()
                                    - route2.getOrderIndex();
                            if (tk != 0) {
                                return tk > 0 ? 1 : -1;
                            }
                        }

                        // 按名字排序
                        int nk = getFirstCustomerName(s1).compareTo(getFirstCustomerName(s2));
                        returnValue = nk > 0 ? 1 : (nk < 0 ? -1 : 0);
                    }
                }
            }
            return returnValue;
        }

        private String getScheduleTypeLabel(ScheduleEntity entity) {
            // Category "3", "2" and "4" are checked before scheduleType "1", so a temporary entry
            // with one of those categories gets the category label. Entries with none of these get
            // a generic label when they have no route, or else their route name ("" when that is
            // null).
            if (entity.getScheduleCategory().equals("3")) {
                return StringResources.getString(R.string.huiyi);
            } else if (entity.getScheduleCategory().equals("2")) {
                return StringResources.getString(R.string.renwu);
            } else if (entity.getScheduleCategory().equals("4")) {
                return StringResources.getString(R.string.peixun);
            } else if (entity.getScheduleType().equals("1")) {
                return StringResources.getString(R.string.linshibaifang);
            } else if (entity.getRouteInfo() == null) {
                return StringResources.getString(R.string.baifang);
            } else {
                String label = entity.getRouteInfo().getRouteName();
                return label != null ? label : "";
            }
        }
    }

    /**
     * 为同一路线的日程设置路线标记
     */
    private static HashMap<Long, List<ScheduleEntity>> updateRouteFlags(
            HashMap<Long, List<ScheduleEntity>> result) {
        // 按路线分组
        Iterator it = result.entrySet().iterator();
        // Entries are grouped across all days by routeId. Each group holds the same entity objects
        // as the day lists, so setting lock flags here changes what the day lists show.
        HashMap<String, ArrayList<ScheduleEntity>> routeOrder = new HashMap<String, ArrayList<ScheduleEntity>>();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            List<ScheduleEntity> list = (List<ScheduleEntity>) entry.getValue();
            for (int i = 0; i < list.size(); i++) {
                ScheduleEntity se = list.get(i);
                RouteInfo ri = se.getRouteInfo();
                if (ri != null) {
                    ArrayList<ScheduleEntity> sameRouteList = routeOrder.get(ri.getRouteId());
                    if (sameRouteList == null) {
                        sameRouteList = new ArrayList<ScheduleEntity>();
                        routeOrder.put(ri.getRouteId(), sameRouteList);
                    }
                    sameRouteList.add(se);
                }
            }
        }

        // 为同类路线中的任务标记路线属性
        Iterator routeIt = routeOrder.entrySet().iterator();
        // One timestamp serves all groups, so every time-order check in a pass uses the same now.
        long now = System.currentTimeMillis();
        ScheduleComparator comparator = new ScheduleComparator();
        while (routeIt.hasNext()) {
            Map.Entry entry = (Map.Entry) routeIt.next();
            ArrayList<ScheduleEntity> list = (ArrayList<ScheduleEntity>) entry.getValue();
            if (list == null || list.size() == 0) {
                continue;
            }
            // Whether a group is skipped is decided by its first entry only: routeState "0" or
            // order type NONE leaves every lock flag as it was.
            if (list.get(0).getRouteInfo() == null || (list.get(0).getRouteInfo().getRouteState() != null && list.get(0).getRouteInfo().getRouteState()
                    .equals("0"))) {
                continue;
            }

            if (list.get(0).getRouteInfo() == null || list.get(0).getRouteInfo().getOrderType().equals(RouteInfo.ROUTE_ORDER_TYPE_NONE)) {
                continue;
            }

            // For time order, an entry is unlocked only while now lies inside its window. For
            // example, at 10:30 a 10:00–11:00 entry is unlocked and an 11:00–12:00 entry is
            // locked. An entry without route info stops the pass for the rest of the group.
            if (list.get(0).getRouteInfo() != null && list.get(0).getRouteInfo().getOrderType().equals(RouteInfo.ROUTE_ORDER_TYPE_TIME)) {
                for (int index = 0; index < list.size(); index++) {
                    ScheduleEntity entity = list.get(index);
                    RouteInfo routeInfo = entity.getRouteInfo();
                    if (routeInfo == null) { // 壞數據
                        break;
                    }

                    if (now >= entity.getStartTime() && now <= entity.getEndTime()) {
                        routeInfo.setLocked(false);
                        continue;
                    }

                    routeInfo.setLocked(true);
                }
                continue;
            }

            // Manual-order groups are sorted with ScheduleComparator before chaining. Other groups
            // keep the order they were collected in, which follows the map's iteration over days.
            if (list.get(0).getRouteInfo() != null && list.get(0).getRouteInfo().getOrderType().equals(RouteInfo.ROUTE_ORDER_TYPE_MANUAL)) {
                Collections.sort(list, comparator);
            }

            // 其他类型的路线依次根据前一个日程判断
            ScheduleEntity lastEntity = null;
            for (int index = 0; index < list.size(); index++) {
                ScheduleEntity entity = list.get(index);
                RouteInfo routeInfo = entity.getRouteInfo();
                if (routeInfo == null) { // 壞數據
                    break;
                }

                if (lastEntity == null) { // 第一個任務傳false
                    routeInfo.setLocked(false);
                    lastEntity = entity;
                    continue;
                }

                RouteInfo lastRoute = lastEntity.getRouteInfo();
                if (lastRoute.isLocked()) {
                    routeInfo.setLocked(true);
                    lastEntity = entity;
                    continue;
                }

                if (lastEntity.isCompleted() || "12".equals(lastEntity.getExeStatus())
                        || lastEntity.isCancelled()) {
                    routeInfo.setLocked(false);
                    lastEntity = entity;
                    continue;
                }

                routeInfo.setLocked(true);
                lastEntity = entity;
            }
        }
        return result;
    }

    public List<String> getScheduleIdsInRange(long start, long end) {
        // Returns null when no plan row survives loading, refusal filtering and expansion.
        // Otherwise it returns a list, possibly empty.
        List<String> result = null;

        List<ScheduleDetail> planSchedules = ScheduleSyncManager.getInst().getPlanSelfScheduleDaoUtil().queryByTime(start, end);

        if (planSchedules != null && planSchedules.size() > 0) {
            List<ScheduleDetail> planFilterSchedules = filterByEmpCode(planSchedules);
            if (planFilterSchedules != null && planFilterSchedules.size() > 0) { // 不是被拒绝的计划
                // Repeats are expanded into a flat list of occurrences, and entries covered by a
                // parent execution are removed before the overlap test.
                List<ScheduleEntity> notRepeatSchedules = removeSubsumed(ScheduleRepeater.expandToList(start, end,
                        ScheduleRepeater.prepareSchedules(ScheduleConverter.planSelfToSchedules(planFilterSchedules))));

                if (notRepeatSchedules != null && notRepeatSchedules.size() > 0) {
                    result = new ArrayList<String>();
                    for (ScheduleEntity schedule : notRepeatSchedules) {
                        // The overlap test is strict on both sides, so an entry that only touches
                        // the range is left out. For a range of 10:00–11:00, an entry from 09:00
                        // to 10:00 is excluded.
                        if (schedule.getEndTime() > start && schedule.getStartTime() < end) {
                            if (!schedule.isCompleted() && !schedule.isCancelled()) { // 未完成且未取消
                                result.add(schedule.getScheduleId());
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public List<ScheduleEntity> filterByPermission(List<ScheduleEntity> content) {
        // Removes entries from the given list in place, walking from the end, and returns the same
        // list. Cancelled and completed entries are kept only when the matching VisitPrefs switch
        // allows it.
        if (content != null && content.size() > 0) {
            for (int index = content.size() - 1; index >= 0; index--) {
                ScheduleEntity entity = content.get(index);

                // 没读取权限
                if (entity.isCancelled() && !VisitPrefs.shouldShowCancelWork()) {
                    content.remove(index);
                    continue;
                }

                if (entity.isCompleted() && !VisitPrefs.shouldShowCompleteWork()) {
                    content.remove(index);
                    continue;
                }
            }
        }
        return content;
    }

    public HashMap<Long, List<ScheduleEntity>> filterMapByPermission(HashMap<Long, List<ScheduleEntity>> content) {
        // The returned map is new and holds only days that still have entries. Each list is
        // filtered in place, so the input map's lists change too. A null or empty input is
        // returned unchanged.
        if (content != null && content.size() > 0) {

            Set<Map.Entry<Long, List<ScheduleEntity>>> entries = content.entrySet();
            HashMap<Long, List<ScheduleEntity>> result = new HashMap<>();
            for (Map.Entry<Long, List<ScheduleEntity>> entry : entries) {
                List<ScheduleEntity> scheduleList = filterByPermission(entry.getValue());
                if (scheduleList != null && scheduleList.size() > 0) {
                    result.put(entry.getKey(), scheduleList);
                }
            }
            return result;
        }
        return content;
    }


    /**
     * Drops plan rows the current employee has refused, in place. For each row only the first
     * refuse record carrying this employee's code is read, and refuseState "1" removes the row.
     * When the employee code is null, nothing is filtered.
     */
    private static List<ScheduleDetail> filterByEmpCode(List<ScheduleDetail> content) {
        if (content != null && content.size() > 0) {
            String empCode = UserInfo.getUserInfo().getEmpCode();
            if (null != empCode) {
                int contentSize = content.size();
                Gson gson = new Gson();
                Type type = new TypeToken<List<ScheduleRefuse>>() {
                }.getType();
                List<ScheduleRefuse> list = null;
                for (int p = contentSize - 1; p >= 0; p--) {
                    ScheduleDetail entity = content.get(p);
                    String s = entity.getRefusesJson();
                    if (!TextUtils.isEmpty(s)) {
                        list = gson.fromJson(s, type);
                        for (ScheduleRefuse or : list) {
                            // 只看当前员工的第一条记录
                            if (null != empCode && empCode.equals(or.getEmpCode())) {
                                String raState = or.getRefuseState();
                                if ("1".equals(raState)) {//拒绝
                                    content.remove(p);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        return content;
    }

    /**
     * Both cache methods lock on this instance, so a save and a load for the same key do not
     * overlap through this class.
     */
    private synchronized void saveCache(String key, HashMap<Long, List<ScheduleEntity>> map) {
        ReportCache.save(map, key);
    }

    private synchronized HashMap<Long, List<ScheduleEntity>> loadCache(final String key) {
        HashMap<Long, List<ScheduleEntity>> cache = null;
        // Any error while loading yields null, which getScheduleMap returns to its caller.
        try {
            cache = (HashMap<Long, List<ScheduleEntity>>) ReportCache.load(key);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return cache;
    }


    private String buildCacheKey(String gradation, long startTime, long endTime) {
        // For uid "u1", start 1000, end 2000 and gradation "0" the key is
        // "u1#schedulemap_1000_2000_0". Each user and window therefore has its own entry.
        return UserInfo.getUserInfo().getUid() + "#schedulemap_" + startTime + "_" + endTime + "_" + gradation;
    }

    /**
     * 86,400,000 ms. It is added to long positions in mergeExecPlan, so the sum is computed in
     * long.
     */
    private static final int DAY_MILLS = 24 * 60 * 60 * 1000;

    /**
     * Two in-place passes, each walking from the end. The type pass treats type "1" with route
     * data as type "5" and keeps only types in the filter. The employee pass keeps a row only if
     * its refusesJson text contains one of the filter's codes; because this is a substring test,
     * code "E1" also matches text holding "E12". A null or empty input becomes a new empty list.
     */
    private static List<Schedule> filterExecSelf(List<Schedule> content, VisitFilter visitFilter) {
        if (content != null && content.size() > 0) {
            int contentSize = content.size();
            if (visitFilter.getTypes() != null && visitFilter.getTypes().size() > 0) {// 类型过滤
                for (int p = contentSize - 1; p >= 0; p--) {
                    Schedule entity = content.get(p);
                    String type = entity.getType();
                    if (type.equals("1") && !TextUtils.isEmpty(entity.getRouteData())) {
                        type = "5";
                    }
                    if (!visitFilter.getTypes().contains(type)) {
                        content.remove(p);
                    }
                }
            }
            contentSize = content.size();
            if (visitFilter.getEmpCodeList() != null && visitFilter.getEmpCodeList().size() > 0) {
                for (int p = contentSize - 1; p >= 0; p--) {
                    Schedule entity = content.get(p);
                    String s = entity.getRefusesJson();
                    boolean shouldRemove = true;
                    if (!TextUtils.isEmpty(s)) {
                        for (String code : visitFilter.getEmpCodeList()) {
                            if (s.contains(code)) {
                                shouldRemove = false;
                                break;
                            }
                        }
                    }
                    if (shouldRemove) {
                        content.remove(p);
                    }
                }
            }
        } else {
            content = new ArrayList<>();
        }
        return content;
    }

    /**
     * Same two passes as filterExecSelf, applied to exec-sub rows.
     */
    private static List<ExecSubSchedule> filterExecSub(List<ExecSubSchedule> content, VisitFilter visitFilter) {
        if (content != null && content.size() > 0) {
            int contentSize = content.size();
            if (visitFilter.getTypes() != null && visitFilter.getTypes().size() > 0) {// 类型过滤
                for (int p = contentSize - 1; p >= 0; p--) {
                    ExecSubSchedule entity = content.get(p);
                    String type = entity.getType();
                    if (type.equals("1") && !TextUtils.isEmpty(entity.getRouteData())) {
                        type = "5";
                    }
                    if (!visitFilter.getTypes().contains(type)) {
                        content.remove(p);
                    }
                }
            }

            contentSize = content.size();
            if (visitFilter.getEmpCodeList() != null && visitFilter.getEmpCodeList().size() > 0) {
                for (int p = contentSize - 1; p >= 0; p--) {
                    ExecSubSchedule entity = content.get(p);
                    String s = entity.getRefusesJson();
                    boolean shouldRemove = true;
                    if (!TextUtils.isEmpty(s)) {
                        for (String code : visitFilter.getEmpCodeList()) {
                            if (s.contains(code)) {
                                shouldRemove = false;
                                break;
                            }
                        }
                    }
                    if (shouldRemove) {
                        content.remove(p);
                    }
                }
            }
        } else {
            content = new ArrayList<>();
        }
        return content;
    }

    /**
     * Same two passes as filterExecSelf, applied to plan-self rows.
     */
    private static List<ScheduleDetail> filterPlanSelf(List<ScheduleDetail> content, VisitFilter visitFilter) {

        if (content != null && content.size() > 0) {
            int contentSize = content.size();
            if (visitFilter.getTypes() != null && visitFilter.getTypes().size() > 0) {// 类型过滤
                for (int p = contentSize - 1; p >= 0; p--) {
                    ScheduleDetail entity = content.get(p);
                    String type = entity.getType();
                    if (type.equals("1") && !TextUtils.isEmpty(entity.getRouteData())) {
                        type = "5";
                    }
                    if (!visitFilter.getTypes().contains(type)) {
                        content.remove(p);
                    }
                }
            }

            contentSize = content.size();
            if (visitFilter.getEmpCodeList() != null && visitFilter.getEmpCodeList().size() > 0) {
                for (int p = contentSize - 1; p >= 0; p--) {
                    ScheduleDetail entity = content.get(p);
                    String s = entity.getRefusesJson();
                    boolean shouldRemove = true;
                    if (!TextUtils.isEmpty(s)) {
                        for (String code : visitFilter.getEmpCodeList()) {
                            if (s.contains(code)) {
                                shouldRemove = false;
                                break;
                            }
                        }
                    }
                    if (shouldRemove) {
                        content.remove(p);
                    }
                }
            }
        } else {
            content = new ArrayList<>();
        }

        return content;
    }

    /**
     * Same two passes as filterExecSelf, applied to plan-sub rows.
     */
    private static List<ScheduleBean> filterPlanSub(List<ScheduleBean> content, VisitFilter visitFilter) {
        if (content != null && content.size() > 0) {
            int contentSize = content.size();
            if (visitFilter.getTypes() != null && visitFilter.getTypes().size() > 0) {// 类型过滤
                for (int p = contentSize - 1; p >= 0; p--) {
                    ScheduleBean entity = content.get(p);
                    String type = entity.getType();
                    if (type.equals("1") && !TextUtils.isEmpty(entity.getRouteData())) {
                        type = "5";
                    }
                    if (!visitFilter.getTypes().contains(type)) {
                        content.remove(p);
                    }
                }
            }

            contentSize = content.size();
            if (visitFilter.getEmpCodeList() != null && visitFilter.getEmpCodeList().size() > 0) {
                for (int p = contentSize - 1; p >= 0; p--) {
                    ScheduleBean entity = content.get(p);
                    String s = entity.getRefusesJson();
                    boolean shouldRemove = true;
                    if (!TextUtils.isEmpty(s)) {
                        for (String code : visitFilter.getEmpCodeList()) {
                            if (s.contains(code)) {
                                shouldRemove = false;
                                break;
                            }
                        }
                    }
                    if (shouldRemove) {
                        content.remove(p);
                    }
                }
            }
        } else {
            content = new ArrayList<>();
        }

        return content;
    }

    public List<ScheduleEntity> filterByType(VisitFilter filter, List<ScheduleEntity> schedules) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        DateUtils.getDayStart(calendar);

        // Removes entries in place according to filter.getStatus(). An empty status or "14" keeps
        // everything. "6" and "7" keep entries whose completion state is "1" or "2" respectively.
        // "11" keeps open entries with exeStatus "11". "12" keeps non-cancelled entries with
        // exeStatus "12" or completed ones. "2" drops completed entries, "3" keeps only completed
        // ones, and "1" keeps only cancelled ones. Any other status keeps everything.
        for (int index = schedules.size() - 1; index >= 0; index--) {
            ScheduleEntity schedule = schedules.get(index);
            if (!TextUtils.isEmpty(filter.getStatus()) && !filter.getStatus().equals("14")) {
                String exeStatus = schedule.getExeStatus();

                if ("6".equals(filter.getStatus())) {
                    if (schedule.getCompletion() == null || !"1".equals(schedule.getCompletion().getState())) {
                        schedules.remove(index);
                    }

                } else if ("7".equals(filter.getStatus())) {


                    if (schedule.getCompletion() == null || !"2".equals(schedule.getCompletion().getState())) {
                        schedules.remove(index);
                    }
                } else if ("11".equals(filter.getStatus())) {
                    if (schedule.isCancelled() || schedule.isCompleted() || !"11".equals(exeStatus)) {
                        schedules.remove(index);
                    }
                } else if ("12".equals(filter.getStatus())) {
                    if (schedule.isCancelled()) {
                        schedules.remove(index);
                    } else if (!"12".equals(exeStatus) && !schedule.isCompleted()) {
                        schedules.remove(index);
                    }
                } else if ("2".equals(filter.getStatus())) {
                    if (schedule.isCompleted()) {
                        schedules.remove(index);
                    }
                } else if ("3".equals(filter.getStatus())) {
                    if (!schedule.isCompleted()) {
                        schedules.remove(index);
                    }
                } else if ("1".equals(filter.getStatus())) {

                    if (!schedule.isCancelled()) {
                        schedules.remove(index);
                    }
                }
            }
        }

        return schedules;
    }

    public List<ScheduleEntity> getPendingSchedules() {

        LinkedList<ScheduleEntity> result = new LinkedList<>();
        Calendar calendar = Calendar.getInstance();
        // The window runs from today 00:00 to one millisecond before the day three days ahead. For
        // Jan 1 this means Jan 1 00:00 through Jan 3 23:59:59.999.
        long start = DateUtils.getDayStart(calendar);
        calendar.add(Calendar.DATE, 3);//未来3天
        long end = DateUtils.getDayStart(calendar) - 1;

        HashMap<Long, List<ScheduleEntity>> schedules = queryScheduleByTime("0", start, end, null);
        for (Map.Entry<Long, List<ScheduleEntity>> entry : schedules.entrySet()) {
            long day = entry.getKey();
            List<ScheduleEntity> daySchedules = entry.getValue();
            if (daySchedules != null && daySchedules.size() > 0) {
                daySchedules = fillScheduleDetails("0", daySchedules);
                int size = daySchedules.size();
                ScheduleEntity daySchedule;
                for (int index = 0; index < size; index++) {
                    daySchedule = daySchedules.get(index);
                    //未执行日程和未取消日程
                    if (!TextUtils.isEmpty(daySchedule.getExeScheduleId())
                            || daySchedule.isCancelled() || daySchedule.isCompleted()) {
                        continue;
                    }

                    // The same plan can sit under several day keys after multi-day merging, so
                    // duplicates are dropped with isSameSchedule. Only entries with a reminder
                    // still ahead today are kept, and each gets its notice time written on it.
                    if (isAssignedToMe(daySchedule) && !containsSchedule(result, daySchedule)) {
                        long time = ScheduleHelper.getDelayTime(daySchedule);
                        if (time > 0) {
                            daySchedule.setNoticeTime("" + time);
                            result.add(daySchedule);
                        }
                    }
                }
            }
        }

        return result;
    }


    /**
     * 获取未来1天内计划的日程
     *
     * @return
     */
    public static List<ScheduleEntity> getUpcomingVisits() {
        LinkedList<ScheduleEntity> result = new LinkedList<>();

        Calendar calendar = Calendar.getInstance();
        // Covers only today, from 00:00 to 23:59:59.999.
        long start = DateUtils.getDayStart(calendar);
        calendar.add(Calendar.DATE, 1);
        long end = DateUtils.getDayStart(calendar) - 1;

        HashMap<Long, List<ScheduleEntity>> schedules = queryScheduleByTime("0", start, end, null);
        for (Map.Entry<Long, List<ScheduleEntity>> entry : schedules.entrySet()) {
            long day = entry.getKey();
            List<ScheduleEntity> daySchedules = entry.getValue();
            if (daySchedules != null && daySchedules.size() > 0) {
                daySchedules = fillScheduleDetails("0", daySchedules);
                int size = daySchedules.size();
                ScheduleEntity daySchedule = null;
                for (int index = 0; index < size; index++) {
                    daySchedule = daySchedules.get(index);
                    String viewState = daySchedule.getViewState();
                    // Entries with viewState "1" or a negative showTime are skipped, and only
                    // those whose completion state is "1" are kept. Assignment to the current user
                    // is not checked here.
                    if ("1".equals(viewState)) continue;
                    if (daySchedule.getShowTime() < 0) continue;
                    if (daySchedule.getCompletion() == null || !"1".equals(daySchedule.getCompletion().getState())) continue;

                    result.add(daySchedule);
                }
            }
        }

        return result;

    }

    /**
     * 获取未完成的今天的的日程
     *
     * @return
     */
    public static List<ScheduleEntity> getTodoSchedules() {
        LinkedList<ScheduleEntity> result = new LinkedList<>();
        Calendar calendar = Calendar.getInstance();
        long start = DateUtils.getDayStart(calendar);
        calendar.add(Calendar.DATE, 1);
        long end = DateUtils.getDayStart(calendar) - 1;

        HashMap<Long, List<ScheduleEntity>> schedules = queryScheduleByTime("0", start, end, null);
        for (Map.Entry<Long, List<ScheduleEntity>> entry : schedules.entrySet()) {
            long day = entry.getKey();
            List<ScheduleEntity> daySchedules = entry.getValue();
            if (daySchedules != null && daySchedules.size() > 0) {
                daySchedules = fillScheduleDetails("0", daySchedules);
                int size = daySchedules.size();
                ScheduleEntity daySchedule = null;
                for (int index = 0; index < size; index++) {
                    daySchedule = daySchedules.get(index);

                    // Only category "1" entries with viewState other than "1" and completion state
                    // "1" pass. Cancelled and completed ones are then dropped.
                    if (!"1".equals(daySchedule.getScheduleCategory())) {
                        continue;
                    }

                    String viewState = daySchedule.getViewState();
                    if ("1".equals(viewState)) continue;

                    // 只取未完成的
                    if (daySchedule.getCompletion() == null || !"1".equals(daySchedule.getCompletion().getState())) {
                        continue;
                    }

                    if (daySchedule.isCancelled()) { // 取消的日程
                        continue;
                    }

                    if (daySchedule.isCompleted()) { // 已经完成的日程
                        continue;
                    }
                    // An entry is kept only if it is assigned to the current user and not already
                    // in the result. The same plan can appear under more than one day key.
                    if (isAssignedToMe(daySchedule) && !containsSchedule(result, daySchedule)) {
                        result.add(daySchedule);
                    }
                }
            }
        }

        return result;
    }

    private static final boolean containsSchedule(List<ScheduleEntity> list, ScheduleEntity schedule) {
        // Identity is decided by isSameSchedule, not by equals, and null entries are skipped.
        if (list == null || list.size() <= 0) {
            return false;
        }

        for (ScheduleEntity one : list) {
            if (one == null) {
                continue;
            }

            if (one.isSameSchedule((Object) schedule)) {
                return true;
            }
        }

        return false;
    }

    // 当前员工的记录状态为"0"或"2"，且status不为"1"时返回true
    private static boolean isAssignedToMe(ScheduleEntity schedule) {
        // A schedule with no refuse records is never counted as assigned. Every record carrying
        // the current employee's code is checked, and the first one that meets the condition
        // returns true.
        List<ScheduleRefuse> refuses = schedule.getRefuses();
        if (refuses != null && refuses.size() > 0) {
            for (int mm = 0, count = refuses.size(); mm < count; mm++) {
                ScheduleRefuse sr = refuses.get(mm);
                if (sr.getEmpCode().equals(UserInfo.getUserInfo().getEmpCode())) {
                    String refuseState = sr.getRefuseState();
                    if ("0".equals(refuseState) || "2".equals(refuseState)) {
                        String status = sr.getStatus();
                        if (!"1".equals(status)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public void refreshDraftCache() {
        // The last rebuild time is kept in preferences, so it survives release. After release the
        // map is null, which forces a rebuild anyway.
        long cacheTime = PreferenceUtil.getLong(PreferenceUtil.KEY_LAST_SYNC_DRAFT);
        long now = Calendar.getInstance().getTimeInMillis();
        // The map is rebuilt when it is missing or at least 300,000 ms (five minutes) old. A
        // rebuild at 12:00:00 is reused at 12:04:59 and redone at 12:05:00.
        if (draftCache == null || now - cacheTime >= 5 * 60 * 1000) {

            // Locking on this instance only guards creating the map. The rebuild then locks on the
            // map itself, which hasDraft and the other readers also lock on.
            synchronized (this) {
                if (draftCache == null) {
                    draftCache = new HashMap<>();
                }
            }
            synchronized (draftCache) {
                draftCache.clear();

                List<ScheduleDraft> drafts = DatabaseManager.getInstance().getScheduleDraftDao().loadAll();
                for (ScheduleDraft draft : drafts) {
                    // Keys take the draft's start and end exactly as stored, for example
                    // "S1_1000_2000". Lookups built from long values match only when the stored
                    // strings are plain decimal numbers.
                    draftCache.put(draft.getScheduleId() + "_" + draft.getStartTime() + "_" + draft.getEndTime(), true);
                }
                // After a full reload a CustomerModel event is posted whatever type the drafts
                // are.
                notifyDraftChanged(null, false);
            }
            PreferenceUtil.putLong(PreferenceUtil.KEY_LAST_SYNC_DRAFT, now);
        }
    }

    public boolean hasDraft(ScheduleEntity s) {
        // The map may be rebuilt before the lookup. The key comes from the entity's long times,
        // matching drafts whose stored times were written as decimal strings.
        refreshDraftCache();
        synchronized (draftCache) {
            Boolean hasDraft = draftCache.get(s.getScheduleId() + "_" + s.getStartTime() + "_" + s.getEndTime());
            return hasDraft != null && hasDraft;
        }
    }

    public boolean hasEditedDraft(ScheduleEntity s) {
        // The cheap map check runs first, and the draft table is queried for a remark only when a
        // draft exists.
        if (hasDraft(s)) {
            return hasDraftRemark(s);
        }

        return false;
    }

    /**
     * Takes the times as strings, so they must be written exactly as the draft row stores them.
     */
    public boolean hasDraftByKey(String scheduleId, String startTime, String endTime) {
        refreshDraftCache();
        synchronized (draftCache) {
            Boolean hasDraft = draftCache.get(scheduleId + "_" + startTime + "_" + endTime);
            return hasDraft != null && hasDraft;
        }
    }

    /**
     * Long form of hasDraftByKey. Each long is joined into the key as its decimal text.
     */
    public boolean hasDraftByTime(String scheduleId, long startTime, long endTime) {
        refreshDraftCache();
        synchronized (draftCache) {
            Boolean hasDraft = draftCache.get(scheduleId + "_" + startTime + "_" + endTime);
            return hasDraft != null && hasDraft;
        }
    }

    /**
     * The map is refreshed first so the removal acts on current data. A CustomerModel event
     * follows only for drafts of type "visit".
     */
    public void removeDraftCache(ScheduleDraft draft) {
        refreshDraftCache();
        synchronized (draftCache) {
            draftCache.remove(draft.getScheduleId() + "_" + draft.getStartTime() + "_" + draft.getEndTime());
        }
        notifyDraftChanged(draft, true);
    }

    /**
     * If the refresh rebuilds from the table and the draft row is already saved, the key is
     * present already, and putting it again changes nothing.
     */
    public void addDraftCache(ScheduleDraft draft) {
        refreshDraftCache();
        synchronized (draftCache) {
            draftCache.put(draft.getScheduleId() + "_" + draft.getStartTime() + "_" + draft.getEndTime(), true);
        }
        notifyDraftChanged(draft, true);
    }

    private void notifyDraftChanged(ScheduleDraft draft, boolean sendNotification) {
        // When sendNotification is true, draft must be non-null, and the event is posted only for
        // type "visit". When it is false, the event is always posted and draft is not read.
        if (sendNotification) {
            if ("visit".equals(draft.getType())) {
                EventBus.getDefault().post(new CustomerModel());
            }
        } else {
            EventBus.getDefault().post(new CustomerModel());
        }
    }

    /**
     * 查找今天与客户匹配的未完成拜访日程
     *
     * @param customCode
     * @return
     */
    public ScheduleEntity findActiveSchedule(String customCode) {
        // Looks at today's entries only, under the key for today's midnight, and returns the first
        // one whose customers include customCode. It returns null when none matches.
        Calendar calendar = Calendar.getInstance();
        long currentDayStart = DateUtils.getDayStart(calendar);

        // The day end is midnight tomorrow minus one millisecond, so the window covers all of
        // today.
        calendar.setTimeInMillis(currentDayStart);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        long currentDayEnd = calendar.getTimeInMillis();

        HashMap<Long, List<ScheduleEntity>> dataMap = queryScheduleByTime("0", currentDayStart, currentDayEnd, null);
        List<ScheduleEntity> list = dataMap.get(currentDayStart);

        if (list != null && list.size() > 0) {

            list = fillScheduleDetails("0", list);
            Gson gson = new Gson();
            //计划的日程
            List<ScheduleCustomer> customers = null; //计划日程放着客户信息
            Type customerType = new TypeToken<List<ScheduleCustomer>>() {
            }.getType();
            for (ScheduleEntity schedule : list) {

                // The candidate must have category "1", be neither cancelled nor completed, be
                // assigned to the current user, and not be locked by its route.
                if (!"1".equals(schedule.getScheduleCategory())) {
                    continue;
                }
                if (schedule.isCancelled()) { // 取消的日程
                    continue;
                }

                if (schedule.isCompleted()) { // 已经完成的日程
                    continue;
                }
                if (!isAssignedToMe(schedule)) {
                    continue;
                }
                if (schedule.getRouteInfo() != null && schedule.getRouteInfo().isLocked()) {
                    continue;
                }

                // For schedules created by someone else, candidates where the current user has a
                // refuse entry with state "0" are skipped. Together with isAssignedToMe, only a
                // state-"2" entry lets such a schedule reach the customer match.
                if (schedule.getCreator() != null && !UserInfo.getUserInfo().getEmpCode().equals(schedule.getCreator().getEmpCode())) {
                    List<ScheduleRefuse> refuses = schedule.getRefuses();
                    if (refuses != null && refuses.size() > 0) {
                        boolean userRfused = true;
                        for (ScheduleRefuse sr : refuses) {
                            if (UserInfo.getUserInfo().getEmpCode().equals(sr.getEmpCode())) {
                                if ("0".equals(sr.getRefuseState())) {
                                    userRfused = false;
                                    break;
                                }
                            }
                        }
                        if (!userRfused) continue;
                    }
                }


                // With a visit time set, type "1" entries are matched against their own customers.
                // Other types must have visitTime inside their window and are matched against the
                // plan-self row's customersJson. Without a visit time, the plan-self row's
                // customers are always used.
                long startTime = schedule.getVisitTime();
                if (startTime > 0) {

                    //计划外拜访，在schedule信息中放了客户信息
                    if ("1".equals(schedule.getScheduleType())) {
                        List<ScheduleCustomer> list1 = schedule.getCustomers();
                        if (containsCustomer(list1, customCode)) {
                            return schedule;
                        }
                    } else {
                        if (schedule.getVisitTime() >= schedule.getStartTime() && schedule.getVisitTime() <= schedule.getEndTime()) {

                            ScheduleDetail s = ScheduleSyncManager.getInst().getPlanSelfScheduleDaoUtil().findById((schedule.getScheduleId()));
                            String dbCustomerJson = s != null ? s.getCustomersJson() : null;

                            if (!TextUtils.isEmpty(dbCustomerJson)) {
                                customers = gson.fromJson(dbCustomerJson, customerType);

                                if (containsCustomer(customers, customCode)) {
                                    return schedule;
                                }
                            }
                        }
                    }

                } else {
                    ScheduleDetail s = ScheduleSyncManager.getInst().getPlanSelfScheduleDaoUtil().findById((schedule.getScheduleId()));
                    // 判断是否和customCode匹配
                    if (s != null) {
                        // If customersJson is null, Gson returns null and containsCustomer gives
                        // false.
                        customers = gson.fromJson(s.getCustomersJson(), customerType);
                        if (containsCustomer(customers, customCode)) {
                            return schedule;
                        }
                    }
                }
            }
        }

        return null;
    }

    public List<ScheduleEntity> getUnsubmittedVisits() {
        // Returns null when today has no entries at all. Otherwise it returns a list, possibly
        // empty.
        List<ScheduleEntity> result = null;
        List<ScheduleEntity> tempList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        long currentDayStart = DateUtils.getDayStart(calendar);

        calendar.setTimeInMillis(currentDayStart);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        long currentDayEnd = calendar.getTimeInMillis();

        HashMap<Long, List<ScheduleEntity>> dataMap = queryScheduleByTime("0", currentDayStart, currentDayEnd, null);
        List<ScheduleEntity> list = dataMap.get(currentDayStart);

        if (list != null && list.size() > 0) {

            list = fillScheduleDetails("0", list);
            for (ScheduleEntity schedule : list) {
                if (schedule.isCancelled()) { // 取消的日程
                    continue;
                }

                if (schedule.isCompleted()) { // 已经完成的日程
                    continue;
                }
                if (!isAssignedToMe(schedule)) {
                    continue;
                }

                // Only scheduleType "0" entries whose plan-self row has non-empty customersJson
                // are collected, after the cancelled, completed and assignment checks.
                if ("0".equals(schedule.getScheduleType())) {
                    ScheduleDetail s = ScheduleSyncManager.getInst().getPlanSelfScheduleDaoUtil().findById((schedule.getScheduleId()));
                    if (s != null && !TextUtils.isEmpty(s.getCustomersJson())) { // 有客户信息
                        tempList.add(schedule);
                    }
                }
            }
            result = tempList;
        }
        return result;

    }

    private boolean containsCustomer(List<ScheduleCustomer> list, String customCode) {
        // Matching uses exact code equality and stops at the first hit. A null or empty list gives
        // false.
        if (list != null && list.size() > 0) {
            for (ScheduleCustomer s : list) {
                if (s.getCode().equals(customCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<ScheduleDraft> getDraftsByCustomer(String customCode) {
        // An empty customCode gives an empty list without reading the table.
        List<ScheduleDraft> list = new ArrayList<>();
        if (!TextUtils.isEmpty(customCode)) {
            List<ScheduleDraft> drafts = DatabaseManager.getInstance().getScheduleDraftDao().loadAll();
            if (drafts != null && drafts.size() > 0) {
                for (ScheduleDraft sc : drafts) {
                    if (customCode.equals(sc.getCustomerCode())) {
                        list.add(sc);
                    }
                }
                // Drafts whose execution has disappeared are dropped before sorting.
                list = filterExistingDrafts(list);
                //按开始时间升序
                Collections.sort(list, new Comparator<ScheduleDraft>() {
                    @Override
                    public int compare(ScheduleDraft lhs, ScheduleDraft rhs) {
                        // startTime is compared as a string. Times with the same number of digits
                        // sort in time order, but "900" sorts after "1000".
                        return lhs.getStartTime().compareTo(rhs.getStartTime());
                    }
                });
            }
        }
        return list;
    }

    /**
     * 过滤对应执行日程已不存在的草稿
     *
     * @param originDrafts
     * @return
     */
    private List<ScheduleDraft> filterExistingDrafts(List<ScheduleDraft> originDrafts) {

        // Drafts whose execFlag is not "1" are always kept. With execFlag "1", a draft is kept
        // only if its exeScheduleId is non-empty and the exec-self table still has rows for it;
        // the exec-sub table is not checked. A null or empty input becomes a new empty list.
        if (originDrafts != null && originDrafts.size() > 0) {

            for (int i = originDrafts.size() - 1; i >= 0; i--) {
                ScheduleDraft draft = originDrafts.get(i);
                if ("1".equals(draft.getExecFlag())) {
                    String execScheduleId = draft.getExeScheduleId();

                    if (!TextUtils.isEmpty(execScheduleId)) {
                        List<Schedule> execSelfSchedules = ScheduleSyncManager.getInst().getExecSelfScheduleDaoUtil().queryByExeScheduleId(execScheduleId);
                        if (execSelfSchedules != null && execSelfSchedules.size() > 0) {

                            continue;
                        }
                    } else {
                        originDrafts.remove(i);
                        continue;
                    }
                    originDrafts.remove(i);
                }
            }
        } else {
            originDrafts = new ArrayList<>();
        }
        return originDrafts;
    }

    /**
     * 获取有拜访草稿的客户编码
     */
    public Set<String> getVisitedCustomerCodes() {
        // Collects customer codes from drafts of type "visit" that have a customer code and pass
        // filterExistingDrafts. Being a set, a customer with several drafts appears once.
        Set<String> codes = new HashSet<>();
        List<ScheduleDraft> drafts = DatabaseManager.getInstance().getScheduleDraftDao().loadAll();
        if (drafts != null && drafts.size() > 0) {
            List<ScheduleDraft> visitDrafts = new ArrayList<>();
            for (ScheduleDraft draft : drafts) {
                String type = draft.getType();
                String customerCode = draft.getCustomerCode();
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(customerCode) && "visit".equals(type)) {
                    visitDrafts.add(draft);
                }
            }
            for (ScheduleDraft draft : filterExistingDrafts(visitDrafts)) {
                codes.add(draft.getCustomerCode());
            }
        }
        return codes;
    }

    public static void reset() {
        // Clears the sync manager's state first, then drops this instance and its draft map.
        ScheduleSyncManager.clear();
        release();
    }

    public ScheduleEntity findScheduleForDraft(ScheduleDraft draft) {
        ScheduleEntity result = null;
        Gson gson = new Gson();
        // With an execution id, exec-self rows are searched for the one whose start and end
        // strings equal the draft's. If the exec-self query returns a list with no such row, the
        // result is null and exec-sub is not searched. Exec-sub is searched only when that query
        // returns null.
        if (!TextUtils.isEmpty(draft.getExeScheduleId())) {
            List<Schedule> schedules = ScheduleSyncManager.getInst().getExecSelfScheduleDaoUtil().queryByExeScheduleId(draft.getExeScheduleId());
            if (schedules != null) {
                for (Schedule schedule : schedules) {
                    if (("" + schedule.getStartTime()).equals(draft.getStartTime())
                            && ("" + schedule.getEndTime()).equals(draft.getEndTime())) {
                        String json = gson.toJson(schedule);
                        // The row becomes a ScheduleEntity through a Gson round trip, so only
                        // fields whose JSON names match are carried over.
                        return gson.fromJson(json, ScheduleEntity.class);
                    }
                }
            } else {
                List<ExecSubSchedule> execSubSchedules = ScheduleSyncManager.getInst().getExecSubScheduleDaoUtil().queryByExeScheduleId(draft.getExeScheduleId());
                for (ExecSubSchedule execSubSchedule : execSubSchedules) {
                    if (("" + execSubSchedule.getStartTime()).equals(draft.getStartTime())
                            && ("" + execSubSchedule.getEndTime()).equals(draft.getEndTime())) {
                        String json = gson.toJson(execSubSchedule);
                        return gson.fromJson(json, ScheduleEntity.class);
                    }
                }
            }
        } else {
            // Without an execution id, the plan-self row with the draft's scheduleId is used, or
            // else the plan-sub row. The draft's times are not compared on this path.
            ScheduleDetail detail = ScheduleSyncManager.getInst().findInPlanSelf(draft.getScheduleId());
            if (detail != null) {
                String json = gson.toJson(detail);
                result = gson.fromJson(json, ScheduleEntity.class);
            } else {
                ScheduleBean subdetail = ScheduleSyncManager.getInst().findInPlanSub(draft.getScheduleId());
                String json = gson.toJson(subdetail);
                result = gson.fromJson(json, ScheduleEntity.class);
            }

        }

        return result;
    }

    /**
     * 判断是否有备注
     *
     * @param schedule
     * @return
     */
    public static boolean hasDraftRemark(ScheduleEntity schedule) {
        boolean result = false;
        ScheduleDraftDao dao = DatabaseManager.getInstance().getScheduleDraftDao();
        List<ScheduleDraft> scheduleDrafts;
        // Without an execution id, the draft is found by scheduleId plus start and end strings;
        // with one, by scheduleId plus exeScheduleId. Only the first matching row's remark is
        // read, and a non-empty remark gives true.
        if (TextUtils.isEmpty(schedule.getExeScheduleId())) {
            scheduleDrafts = dao.queryBuilder().where(
                    ScheduleDraftDao.Properties.ScheduleId.eq(schedule.getScheduleId()),
                    ScheduleDraftDao.Properties.StartTime.eq(String.valueOf(schedule.getStartTime())),
                    ScheduleDraftDao.Properties.EndTime.eq(String.valueOf(schedule.getEndTime()))).list();
        } else {
            scheduleDrafts = dao.queryBuilder().where(
                    ScheduleDraftDao.Properties.ScheduleId.eq(schedule.getScheduleId()),
                    ScheduleDraftDao.Properties.ExeScheduleId.eq(schedule.getExeScheduleId())).list();
        }
        if (scheduleDrafts.size() > 0) {
            result = !TextUtils.isEmpty(scheduleDrafts.get(0).getRemark());
        }
        return result;
    }

    /**
     * Receives the outcome of the detail requests. onSuccess gets the entity that was also stored
     * in UserCache, and onFailure carries no detail.
     */
    public interface ScheduleCallback {
        public void onSuccess(ScheduleEntity newSchedule);
        public void onFailure();
    }

}
