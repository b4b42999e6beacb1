/*
 * Runs the daily-report requests on a background task and hands every outcome to the view's
 * handler as a Message, with the payload in obj and any extras in a Bundle. Log pages share the
 * detailId anchor between refresh, loadMore and the page callback. Record lookups share
 * recordGeneration and recordRequest with clearRecords, which raises the generation so that
 * answers still arriving are no longer sent. findLocalDetail reads the stored details from the
 * local database without any request.
 */
package com.talnodex.userdefined.daily;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.AsyncTaskRunner;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.data.UserInfo;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.dao.TemplateDetailDao;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.db.entity.ScheduleTemplateDetail;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.plugin.bridge.model.ParamLogQuery;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.talnodex.userdefined.daily.entity.DailyEmployeeItem;
import com.talnodex.userdefined.daily.entity.WorkRecordResult;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * Loads daily reports ("log" templates) page by page and reports through the handler, with the
 * codes of ApproveTemplatePresenter: 4 (success) or 8 (failure) OR'd with 1 for the first page and
 * 2 for later ones, 12 first when the request fails. Pages are anchored on a detail id, "0" for
 * the first page; each page moves the anchor to its last report. Received reports are stored
 * through TemplateManager, so that findLocalDetail can walk between them.
 * Other codes: 50/51/52 one report (found / not found / network), 53 the report templates,
 * 30/33 the employees who submitted, 40/42 an employee's work records.
 */
public class DailyPresenter extends AsyncTaskRunner {

    /**
     * Number of reports asked for on each page.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Paging anchor. "0" asks for a first page, and any other id asks for the page after that
     * report. refresh, loadPage and loadByDetailId set it, and so does each successful non-empty
     * page.
     */
    private String detailId = "0";

    /**
     * Handle of the latest record request. Both fetchRecords and fetchWorkRecords store theirs
     * here, so clearRecords can cancel only the most recent one.
     */
    private RequestHandle recordRequest;

    /**
     * clearRecords raises it. Each record request captures it up front, and its answer is sent
     * only while the value is unchanged. volatile lets the capture on the calling thread see
     * raises made on other threads.
     */
    private volatile int recordGeneration;

    public DailyPresenter(BaseView view) {
        super(view);
    }

    /**
     * Only moves the anchor. The next loadMore then asks for the page after this report.
     */
    public void loadPage(String detailId) {
        this.detailId = detailId;
    }

    public void loadByDetailId(String detailId) {
        this.detailId = detailId;
    }

    /**
     * Resets the anchor so the next request is a first page, then loads with template "-1" and an
     * empty employee code.
     */
    public void refresh(String type) {
        detailId = "0";
        loadLogs(type, "-1", "");
    }

    /**
     * Keeps the current anchor, so the request continues after the last report received.
     */
    public void loadMore(String type) {
        loadLogs(type, "-1", "");
    }

    public void loadLogs(final String type, final String templateId, final String employeeCode) {
        executeWithCallback(new Callable<Object>() {
            @Override
            public Object call() {
                // The anchor is read once when the task runs, so the flow bit and the sent
                // detailId agree even if the field changes meanwhile.
                final String anchor = detailId;
                final int flowBase = "0".equals(anchor) ? 1 : 2;
                RequestParams params = RequestParamsBuilder.create()
                        .put("type", (Object) type)
                        .put("templateId", (Object) templateId)
                        .put("empCode", (Object) employeeCode)
                        .put("detailId", (Object) anchor)
                        .put("pageSize", PAGE_SIZE)
                        .build();
                // With the synchronous client the callbacks below run inside post, on this
                // background thread, before call returns.
                SOSApplication.getInstance().getSyncHttpClient().post(ApiUrls.getLogListUrl(), params, new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object response, String rawJson) {
                        handleResponse((HttpResponse2<TemplateActionRequest>) response, rawJson);
                    }

                    protected void handleResponse(HttpResponse2<TemplateActionRequest> wrapper, String rawJson) {
                        List<FormDetail> list = new ArrayList<>();
                        // A rejected answer or one without data still sends a message, with an
                        // empty list.
                        if (wrapper.isSuccess() && wrapper.getData() != null) {
                            list.addAll(saveLogs(wrapper.getData()));
                            // The anchor advances only if no refresh or loadPage replaced it while
                            // this page loaded; otherwise the newer anchor is kept. An empty page
                            // leaves the anchor unchanged, so the next loadMore asks for the same
                            // page again.
                            if (!list.isEmpty() && anchor.equals(detailId)) {
                                detailId = list.get(list.size() - 1).detailId;
                            }
                            // A successful first page sends 4|1 = 5, and a successful later page
                            // sends 4|2 = 6.
                            sendResult(4 | flowBase, type, list);
                        } else {
                            sendResult(8 | flowBase, type, list);
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean net, String rawJson) {
                        // 12 goes out first, then the same code a rejected answer gives: 8|1 = 9
                        // for a first page, 8|2 = 10 for a later one.
                        mHandler.obtainMessage(12).sendToTarget();
                        sendResult(8 | flowBase, type, new ArrayList<FormDetail>());
                    }
                });
                return null;
            }
        }, null);
    }

    public void fetchDetail(final String detailId) {
        executeWithCallback(new Callable<Object>() {
            @Override
            public Object call() {
                // This detailId is the parameter, not the paging field, so the anchor is left
                // untouched.
                RequestParams params = RequestParamsBuilder.create().put("detailId", (Object) detailId).build();
                SOSApplication.getInstance().getSyncHttpClient().post(ApiUrls.getLogDetailUrl(), params, new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object response, String rawJson) {
                        handleResponse((HttpResponse2<TemplateActionRequest>) response, rawJson);
                    }

                    protected void handleResponse(HttpResponse2<TemplateActionRequest> wrapper, String rawJson) {
                        // A successful answer is stored through saveLogs, and only the first
                        // parsed item is sent with 50.
                        List<FormDetail> details = wrapper.isSuccess() && wrapper.getData() != null
                                ? saveLogs(wrapper.getData()) : new ArrayList<FormDetail>();
                        if (details.isEmpty()) {
                            // 51 covers both a rejected answer and an empty one. 52 is used only
                            // when the request itself fails.
                            mHandler.obtainMessage(51).sendToTarget();
                        } else {
                            mHandler.obtainMessage(50, details.get(0)).sendToTarget();
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean net, String rawJson) {
                        mHandler.obtainMessage(52).sendToTarget();
                    }
                });
                return null;
            }
        }, null);
    }

    public void loadTabs() {
        executeWithMessage(new Callable<List<ScheduleTemplate>>() {
            @Override
            public List<ScheduleTemplate> call() {
                return TemplateManager.getInstance().findTemplatesByType("log");
            }
        }, 53);
    }

    /**
     * Employees of orgCode and whether each handed in the report of the given template and day.
     * The answer carries the org code and defaultOrg ("searchOrgCode", "gotoRoot").
     */
    public void fetchRecords(final String templateId, final String time, final String orgCode, final boolean defaultOrg) {
        // The generation is captured on the calling thread before the task is queued, so a
        // clearRecords that runs after this call drops the answer.
        final int generation = recordGeneration;
        executeWithCallback(new Callable<Object>() {
            @Override
            public Object call() {
                RequestParams params = RequestParamsBuilder.create()
                        .put("templateId", (Object) templateId)
                        .put("time", (Object) time)
                        .put("orgCode", (Object) orgCode)
                        .build();
                // The handle is assigned on the background thread, after post returns. A
                // clearRecords that runs before that finds nothing to cancel, and the generation
                // check then drops the answer instead.
                recordRequest = SOSApplication.getInstance().getSyncHttpClient().post(ApiUrls.getLogSubmitStatUrl(), params, new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object response, String rawJson) {
                        handleResponse((HttpResponse2<List<DailyEmployeeItem>>) response, rawJson);
                    }

                    protected void handleResponse(HttpResponse2<List<DailyEmployeeItem>> wrapper, String rawJson) {
                        if (wrapper.isSuccess() && wrapper.getData() != null) {
                            Message msg = mHandler.obtainMessage(30, wrapper.getData());
                            Bundle bundle = new Bundle();
                            // The searched org code and defaultOrg travel with the list, so the
                            // receiver knows which department and mode this answer belongs to.
                            bundle.putString("searchOrgCode", orgCode);
                            bundle.putBoolean("gotoRoot", defaultOrg);
                            msg.setData(bundle);
                            sendRecordMessage(generation, msg);
                        } else {
                            // A rejected answer and a failed request both end as 33.
                            sendRecordMessage(generation, mHandler.obtainMessage(33));
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean net, String rawJson) {
                        sendRecordMessage(generation, mHandler.obtainMessage(33));
                    }
                });
                return null;
            }
        }, null);
    }

    public void fetchWorkRecords(final String employeeCode, final String searchTime, final String templateId, final String detailId) {
        // Captured before queuing for the same reason as in fetchRecords.
        final int generation = recordGeneration;
        executeWithCallback(new Callable<Object>() {
            @Override
            public Object call() {
                RequestParams params = RequestParamsBuilder.create()
                        .put("empCode", (Object) employeeCode)
                        .put("time", (Object) searchTime)
                        .put("templateId", (Object) templateId)
                        .put("detailId", (Object) detailId)
                        .build();
                recordRequest = SOSApplication.getInstance().getSyncHttpClient().post(ApiUrls.getWorkRecordListUrl(), params, new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object response, String rawJson) {
                        handleResponse((HttpResponse2<WorkRecordResult>) response, rawJson);
                    }

                    protected void handleResponse(HttpResponse2<WorkRecordResult> wrapper, String rawJson) {
                        if (wrapper.isSuccess() && wrapper.getData() != null) {
                            sendRecordMessage(generation, mHandler.obtainMessage(40, wrapper.getData()));
                        } else {
                            // A rejected answer and a failed request both end as 42.
                            sendRecordMessage(generation, mHandler.obtainMessage(42));
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean net, String rawJson) {
                        sendRecordMessage(generation, mHandler.obtainMessage(42));
                    }
                });
                return null;
            }
        }, null);
    }

    /**
     * Drops the records on their way: answers of pending requests are no longer sent and those
     * not yet handled are removed.
     */
    public void clearRecords() {
        if (recordRequest != null) {
            // cancel(true) may interrupt a request that is already running. The handle is then
            // cleared, so a second call skips this step.
            recordRequest.cancel(true);
            recordRequest = null;
        }
        // This block takes the same lock that sendRecordMessage checks under. A 30 or 40 message
        // is therefore either sent before the raise and then removed from the queue here, or
        // checked after it and never sent.
        synchronized (this) {
            recordGeneration++;
            mHandler.removeMessages(30);
            mHandler.removeMessages(40);
        }
    }

    /**
     * The stored report next to query.detailId (offset "1") or before it ("-1"), newest first,
     * among the reports of the given type ("1" mine, "0" received, "-1" all), template and
     * employee ("-1" or empty for any). Null when there is none.
     */
    public static ScheduleTemplateDetail findLocalDetail(ParamLogQuery query, String type, String templateId, String employeeCode) {
        // Returns null when there is no query, no id, or a direction that is neither forward nor
        // backward.
        if (query == null || TextUtils.isEmpty(query.detailId) || !(query.isForward() || query.isBackward())) {
            return null;
        }
        // Without a templateType the "log" reports are searched. Rows without a server detailId
        // are left out, since they cannot match the query id.
        QueryBuilder<ScheduleTemplateDetail> builder = DatabaseManager.getInstance().getTemplateDetailDao().queryBuilder()
                .where(TemplateDetailDao.Properties.TemplateType.eq(TextUtils.isEmpty(query.templateType) ? "log" : query.templateType))
                .where(TemplateDetailDao.Properties.DetailId.isNotNull());
        // An empty templateId or "-1" keeps every template.
        if (!TextUtils.isEmpty(templateId) && !"-1".equals(templateId)) {
            builder.where(TemplateDetailDao.Properties.TemplateId.eq(templateId));
        }
        // An explicit employee code takes precedence over type. Otherwise type "1" keeps only the
        // current user's reports, "0" keeps everyone else's, and any other type keeps all.
        if (!TextUtils.isEmpty(employeeCode)) {
            builder.where(TemplateDetailDao.Properties.EmpCode.eq(employeeCode));
        } else if ("1".equals(type)) {
            builder.where(TemplateDetailDao.Properties.EmpCode.eq(UserInfo.getUserInfo().getEmpCode()));
        } else if ("0".equals(type)) {
            builder.where(TemplateDetailDao.Properties.EmpCode.notEq(UserInfo.getUserInfo().getEmpCode()));
        }
        // The list is sorted newest first, so forward (i + 1) gives the older report and backward
        // (i - 1) the newer one. For ids [c, b, a] and query b, forward gives a and backward gives
        // c. At either end of the list, or for an id that is not found, the result is null.
        List<ScheduleTemplateDetail> details = builder.orderDesc(TemplateDetailDao.Properties.CreateTime).list();
        for (int i = 0; i < details.size(); i++) {
            if (query.detailId.equals(details.get(i).getDetailId())) {
                int index = query.isForward() ? i + 1 : i - 1;
                return index >= 0 && index < details.size() ? details.get(index) : null;
            }
        }
        return null;
    }

    public static ScheduleTemplateDetail getDetailIdOffset(ParamLogQuery query) {
        // Covers all types, any template and any employee.
        return findLocalDetail(query, "-1", "-1", null);
    }

    private static List<FormDetail> saveLogs(TemplateActionRequest request) {
        // A request without a type is treated as a "log" before TemplateManager receives it.
        if (TextUtils.isEmpty(request.type)) {
            request.type = "log";
        }
        // The request goes to TemplateManager first, and its items are then parsed into the list
        // the view receives.
        TemplateManager.getInstance().dispatchEvent(request);
        return request.parseItems(FormDetail.class);
    }

    private void sendRecordMessage(int generation, Message msg) {
        synchronized (this) {
            // Messages from an older generation are dropped without notice.
            if (generation == recordGeneration) {
                msg.sendToTarget();
            }
        }
    }

    private void sendResult(int what, String type, List<FormDetail> list) {
        // The list travels as the message object and the type in the bundle under "type", so the
        // receiver knows which list a page belongs to.
        Message msg = mHandler.obtainMessage(what, list);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        msg.setData(bundle);
        msg.sendToTarget();
    }
}
