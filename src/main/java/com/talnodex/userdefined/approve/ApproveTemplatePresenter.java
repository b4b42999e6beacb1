/*
 * Loads approval lists and an approval count from the server inside callables passed to
 * executeWithCallback, and reports results as Handler messages rather than return values. Each
 * list loader posts one paged request, collects parsed items into a fresh list and sends a message
 * whose what code joins a page bit with a success or failure bit; a transport failure also sends
 * message 12 first. The shared pageIndex drives paging: refresh resets it to 1, and each received
 * response, successful or not, advances it by one. Locally stored examine templates can be
 * prepended to the first page of some filters.
 */
package com.talnodex.userdefined.approve;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.AsyncTaskRunner;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.dao.TemplateDetailDao;
import com.talnodex.db.entity.ScheduleTemplateDetail;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.plugin.template.JsonConverter;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ApproveTemplatePresenter extends AsyncTaskRunner {

    /**
     * Handle of the latest count request, assigned only by loadCount; the list loaders never set
     * it.
     */
    public RequestHandle pendingRequest;
    /**
     * 分页号 如果改变筛选状态则重置为1
     */
    private int pageIndex = 1;

    public ApproveTemplatePresenter(BaseView view) {
        super(view);
    }

    /**
     * The loaders read pageIndex when their callable runs, not when they are called, so a value
     * set here applies to the next request that actually executes.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Starts again from page 1. Status "4" goes to the pending endpoint, which always sends
     * dealFlag "0" to the server while the result message keeps "4" as its type.
     */
    public void refresh(ApproveActivity.FilterState filterState) {
        pageIndex = 1;
        if ("4".equals(filterState.status)) {
            loadPendingList(filterState.status);
        } else {
            loadFlaggedList(filterState.status);
        }
    }

    /**
     * Same routing as refresh but without resetting pageIndex, so repeated calls fetch successive
     * pages; e.g. after page 1 succeeded, pageIndex is 2 and this call requests pageNo 2.
     */
    public void loadByDealFlag(final String dealFlag) {
        if ("4".equals(dealFlag)) {
            loadPendingList(dealFlag);
        } else {
            loadFlaggedList(dealFlag);
        }
    }

    /**
     * Reads templates of type "examine" whose DeleteFlag is null, newest UpdateTime first, and
     * converts each to a FormDetail in that order. Returns an empty list, not null, when none are
     * stored.
     */
    public List<FormDetail> queryLocalExamineTemplates() {
        List<ScheduleTemplateDetail> localTemplateDetails = templateDetailDao().queryBuilder()
                .where(TemplateDetailDao.Properties.Type.eq("examine"))
                .where(TemplateDetailDao.Properties.DeleteFlag.isNull())
                .orderDesc(TemplateDetailDao.Properties.UpdateTime)
                .list();
        List<FormDetail> localFormDetails = new ArrayList<FormDetail>();
        if (localTemplateDetails != null && localTemplateDetails.size() > 0) {
            for (ScheduleTemplateDetail templateDetail: localTemplateDetails) {
                localFormDetails.add(JsonConverter.convertWithNonPrimitiveFields(templateDetail, FormDetail.class));
            }
        }
        return localFormDetails;
    }

    /**
     * Fetches one page of the examine list; the filter flag is sent as dealFlag and also attached
     * to the result message as its "type".
     */
    private void loadFlaggedList(final String dealFlag) {
        executeWithCallback(new Callable<Object>() {
            @Override
            public Object call() {
                // 第一页为1，其余页为2；结果消息再加上 4(成功) 或 8(失败)
                final int flowBase = pageIndex == 1 ? 1 : 2;

                // Local templates, when added, come before the server items, and this same list is
                // sent on every outcome, so a failed first page for filter "0" or "1" still
                // delivers the local templates.
                final List<FormDetail> list = new ArrayList<FormDetail>();

                // 第一页时先加入本地模板
                if (("0".equals(dealFlag) || "1".equals(dealFlag)) && flowBase == 1) {
                    // Filters "0" and "1" prepend local templates only on the first page. Other
                    // filters never get them.
                    list.addAll(queryLocalExamineTemplates());
                }

                // Page size is fixed at 20, and pageNo is the current pageIndex.
                RequestParams params = RequestParamsBuilder.create()
                        .put("dealFlag", (Object) dealFlag)
                        .put("pageSize", 20)
                        .put("pageNo", pageIndex)
                        .build();
                SOSApplication.getInstance().getSyncHttpClient().post(ApiUrls.getExamineListUrl(), params, new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object response, @SuppressWarnings("unused") String rawJson) {
                        HttpResponse2<TemplateActionRequest> wrapper = (HttpResponse2<TemplateActionRequest>) response;
                        handleResponse(wrapper, rawJson);
                    }

                    protected void handleResponse(HttpResponse2<TemplateActionRequest> wrapper, @SuppressWarnings("unused") final String rawJson) {
                        if (wrapper.isSuccess() && wrapper.getData() != null) {
                            // A response with an empty type is given the type "examine" before it
                            // is dispatched and its items are parsed.
                            if (TextUtils.isEmpty(wrapper.getData().type)) {
                                wrapper.getData().type = "examine";
                            }
                            TemplateActionRequest templateRequest = wrapper.getData();
                            // The response is passed to TemplateManager before its items are read;
                            // loadPendingList does not do this.
                            TemplateManager.getInstance().dispatchEvent(templateRequest);
                            List<FormDetail> request = templateRequest.parseItems(FormDetail.class);
                            list.addAll(request);
                            // Example: a successful first page is sent as 4|1 = 5, while a later
                            // page the server rejects is sent as 8|2 = 10.
                            sendResult(4 | flowBase, dealFlag, list);
                        } else {
                            sendResult(8 | flowBase, dealFlag, list);
                        }
                        // Runs after both success and rejection, so the next call moves past a
                        // rejected page. onFailure does not advance it, so after a transport
                        // failure the same page is requested again.
                        pageIndex++;
                    }

                    @Override
                    protected void onFailure(@SuppressWarnings("unused") int statusCode,
                                             @SuppressWarnings("unused") boolean net,
                                             @SuppressWarnings("unused") final String rawJson) {
                        // Message 12 has no payload and precedes the normal failure result, so the
                        // handler gets two messages for one transport failure.
                        mHandler.obtainMessage(12).sendToTarget();
                        sendResult(8 | flowBase, dealFlag, list);
                    }
                });
                return null;
            }
        }, null);
    }

    /**
     * Like loadFlaggedList, but it uses the pending endpoint with dealFlag fixed to "0", adds no
     * local templates, and uses the caller's type (e.g. "4") only to tag the result message.
     */
    private void loadPendingList(final String type) {
        executeWithCallback(new Callable<Object>() {
            @Override
            public Object call() {

                final int flowBase = pageIndex == 1 ? 1 : 2;

                final List<FormDetail> list = new ArrayList<FormDetail>();

                RequestParams params = RequestParamsBuilder.create()
                        .put("dealFlag", (Object) "0")
                        .put("pageSize", 20)
                        .put("pageNo", pageIndex)
                        .build();
                SOSApplication.getInstance().getSyncHttpClient().post(ApiUrls.getPendingExamineListUrl(), params, new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object response, @SuppressWarnings("unused") String rawJson) {
                        HttpResponse2<TemplateActionRequest> wrapper = (HttpResponse2<TemplateActionRequest>) response;
                        handleResponse(wrapper, rawJson);
                    }

                    protected void handleResponse(HttpResponse2<TemplateActionRequest> wrapper, @SuppressWarnings("unused") final String rawJson) {
                        if (wrapper.isSuccess() && wrapper.getData() != null) {
                            if (TextUtils.isEmpty(wrapper.getData().type)) {
                                wrapper.getData().type = "examine";
                            }
                            TemplateActionRequest templateRequest = wrapper.getData();
                            List<FormDetail> request = templateRequest.parseItems(FormDetail.class);
                            list.addAll(request);
                            sendResult(4 | flowBase, type, list);
                        } else {
                            sendResult(8 | flowBase, type, list);
                        }
                        pageIndex++;
                    }

                    @Override
                    protected void onFailure(@SuppressWarnings("unused") int statusCode,
                                             @SuppressWarnings("unused") boolean net,
                                             @SuppressWarnings("unused") final String rawJson) {
                        mHandler.obtainMessage(12).sendToTarget();
                        sendResult(8 | flowBase, type, list);
                    }
                });
                return null;
            }
        }, null);
    }

    /**
     * Sets the list as the message object and puts the filter type under "type" in the message
     * data. This lets the receiver tell which filter a page belongs to.
     */
    private void sendResult(int what, String type, List<FormDetail> list) {
        Message msg = mHandler.obtainMessage(what, list);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * 根据员工加载审批列表
     */
    public void loadByEmpCode(final String empCode) {
        // Nothing here resets pageIndex, so to load a first page the caller must first set it to
        // 1, e.g. with setPageIndex. Unlike the other two loaders, its messages carry only the
        // what code and the list, with no "type" data.
        executeWithCallback(new Callable<Object>() {
            @Override
            public Object call() {
                final int flowBase = pageIndex == 1 ? 1 : 2;

                final List<FormDetail> list = new ArrayList<FormDetail>();
                RequestParams params = RequestParamsBuilder.create()
                        .put("empCode", (Object) empCode)
                        .put("pageSize", 20)
                        .put("pageNo", pageIndex)
                        .build();
                SOSApplication.getInstance().getSyncHttpClient().post(ApiUrls.getExamineListByEmpUrl(), params, new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object response, @SuppressWarnings("unused") String rawJson) {
                        HttpResponse2<TemplateActionRequest> wrapper = (HttpResponse2<TemplateActionRequest>) response;
                        handleResponse(wrapper, rawJson);
                    }

                    protected void handleResponse(HttpResponse2<TemplateActionRequest> wrapper, @SuppressWarnings("unused") final String rawJson) {
                        if (wrapper.isSuccess() && wrapper.getData() != null) {
                            if (TextUtils.isEmpty(wrapper.getData().type)) {
                                wrapper.getData().type = "examine";
                            }
                            TemplateActionRequest templateRequest = wrapper.getData();
                            TemplateManager.getInstance().dispatchEvent(templateRequest);
                            List<FormDetail> request = templateRequest.parseItems(FormDetail.class);
                            list.addAll(request);
                            mHandler.obtainMessage(4 | flowBase, list).sendToTarget();
                        } else {
                            mHandler.obtainMessage(8 | flowBase, list).sendToTarget();
                        }
                        pageIndex++;
                    }

                    @Override
                    protected void onFailure(@SuppressWarnings("unused") int statusCode,
                                             @SuppressWarnings("unused") boolean net,
                                             @SuppressWarnings("unused") final String rawJson) {
                        mHandler.obtainMessage(12).sendToTarget();
                        mHandler.obtainMessage(8 | flowBase, list).sendToTarget();
                    }
                });
                return null;
            }
        }, null);
    }

    /**
     * Sends the request with no parameters and stores its handle in pendingRequest. On success it
     * sends message 20 with the "count" entry as an Integer, and on rejection message 21 with an
     * empty-string payload. A transport failure sends no message.
     */
    public void loadCount() {
        executeWithCallback(new Callable<Object>() {
            @Override
            public Object call() {
                RequestParams params = RequestParamsBuilder.create().build();

                pendingRequest = SOSApplication.getInstance().getSyncHttpClient().post(ApiUrls.getExamineCountUrl(), params, new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object response, String rawJson) {
                        HttpResponse2<Map<String, Integer>> wrapper = (HttpResponse2<Map<String, Integer>>) response;
                        handleResponse(wrapper, rawJson);
                    }

                    protected void handleResponse(HttpResponse2<Map<String, Integer>> wrapper, String rawJson) {
                        if (wrapper.isSuccess() && wrapper.getData() != null) {
                            int count = wrapper.getData().get("count");
                            mHandler.obtainMessage(20, count).sendToTarget();
                        } else {
                            mHandler.obtainMessage(21, "").sendToTarget();
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean net, String rawJson) {

                    }
                });
                return null;
            }
        }, null);
    }

    /**
     * Looks up the DAO from the DatabaseManager singleton on every call instead of caching it.
     */
    private static TemplateDetailDao templateDetailDao() {
        return DatabaseManager.getInstance().getTemplateDetailDao();
    }
}
