/*
 * Loads, caches and changes notices for a view: list, detail, publish, send and delete requests go
 * over the inherited httpClient. Each outcome is reported only by posting an integer code,
 * sometimes with an object, to the inherited mHandler. List pages are fetched 20 at a time from a
 * cursor kept in lastNoticeId; refreshNotices resets that cursor and loadMoreNotices reuses it.
 * Fetched notices are written to the local NoticeDao table. When the list request fails, the next
 * page is read from that table instead, and the same cursor is advanced.
 */
package com.talnodex.userdefined.notice;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.AsyncTaskRunner;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.dao.NoticeDao;
import com.talnodex.db.entity.NoticeEntity;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.plugin.template.JsonConverter;
import com.talnodex.userdefined.notice.model.Notice;
import com.talnodex.userdefined.notice.model.NoticeDraft;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class NoticeManager extends AsyncTaskRunner {

	/**
	 * The view is handed to AsyncTaskRunner; httpClient and mHandler, which every request below
	 * uses, are not declared here and come from that superclass.
	 */
	public NoticeManager(BaseView view) {
		super(view);
	}

    /**
     * Paging cursor: the id of the last notice of the latest page, or "-1" for the first page. It
     * is set by updateLastNoticeId after a remote fetch and by updateLastNoticeIdFromLocal after a
     * local load, so either path moves the next page forward.
     */
    private String lastNoticeId = "-1";

    public void fetchNotices(String startNoticeId) {
        // Type code 1 marks a first-page load (start id "-1") and 2 a follow-on page. It is OR-ed
        // with 4 for a delivered list and with 8 for a failure, so a first page posts 5 or 9 and a
        // later page posts 6 or 10.
        int getType = "-1".equals(startNoticeId) ? 1 : 2;

        RequestParamsBuilder requestParamsBuilder = RequestParamsBuilder.create()
                .put("noticeCode", (Object) startNoticeId)
                .put("pageSize", (Object) "20");
        final int typeCode = getType;
        httpClient.post(SOSApplication.getAppContext(), ApiUrls.getNoticeListUrl(), requestParamsBuilder.build(),
                new JsonResponseHandler<HttpResponse2<List<Notice>>>() {
                    @Override
                    protected void onSuccess(HttpResponse2<List<Notice>> response, String resultJson) {
                        if (response.isSuccess()) {
                            List<Notice> noticesList = new ArrayList<Notice>(); // notices needed to notify
                            // After this loop the cursor moves to the last element of the whole
                            // response, deleted entries included. For example, ids [a, b, c] with
                            // c deleted still leave lastNoticeId = "c".
                            for (Notice notice : response.getData()) {
                                // Action types "3" and "4" remove the notice locally and leave it
                                // out of the posted list. Every other type is stored with
                                // insertOrReplace, so a notice seen again overwrites its row.
                                if (!"3".equals(notice.actionType) && !"4".equals(notice.actionType)) {
                                    // insert or update the notice
                                    getNoticeDao().insertOrReplace(JsonConverter.convertWithStringFields(notice, NoticeEntity.class));
                                    noticesList.add(notice);
                                } else { // delete the notice
                                    deleteNotice(notice.noticeId);
                                }
                            }
                            // notify the notice list changed
                            mHandler.obtainMessage(typeCode | 4, noticesList).sendToTarget();
                            // save the last notice id for remote API
                            updateLastNoticeId(response.getData());

                        } else {
                            // A server-side rejection posts 9 or 10 and, unlike a transport
                            // failure, does not fall back to the local table.
                            mHandler.obtainMessage(typeCode | 8).sendToTarget();
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean isFatal, String message) {
                        // A transport failure posts 18, then 9 or 10, then loads the same page
                        // from the local table, which is posted later with 5 or 6 just like a
                        // remote result.
                        mHandler.obtainMessage(18).sendToTarget();
                        mHandler.obtainMessage(typeCode | 8).sendToTarget();
                        loadLocalNotices(typeCode);
                    }
                });
    }

    /**
     * Resetting the cursor to "-1" makes fetchNotices request the first page with type code 1.
     */
    public void refreshNotices() {
        lastNoticeId = "-1";
        fetchNotices(lastNoticeId);
    }

    /**
     * Continues from whatever cursor the last remote or local load left. Before any load the
     * cursor is "-1", so this behaves as a refresh.
     */
    public void loadMoreNotices() {
        fetchNotices(lastNoticeId);
    }


    /**
     * A null or empty list leaves the cursor unchanged, so an empty last page keeps pointing at
     * the previous last notice.
     */
    public void updateLastNoticeId(List<Notice> notices) {
        if (notices != null && !notices.isEmpty()) {
            lastNoticeId = notices.get(notices.size() - 1).noticeId;
        }
    }

    /**
     * Same rule as updateLastNoticeId, applied to rows read from the local table.
     */
    public void updateLastNoticeIdFromLocal(List<NoticeEntity> notices, int getType) {
        if (notices != null && !notices.isEmpty()) {
            lastNoticeId = notices.get(notices.size() - 1).getNoticeId();
        }
    }


    /**
     * Static so that deleteNotice can use it without an instance; the DAO comes from the
     * DatabaseManager singleton.
     */
    private static NoticeDao getNoticeDao() {
        return DatabaseManager.getInstance().getNoticeDao();
    }

    /**
     * Deletes only the local row keyed by noticeId; no request goes to the server
     * (deleteRemoteNotice does that).
     */
    public static void deleteNotice(String noticeId) {
        getNoticeDao().deleteByKey(noticeId);
    }

    /**
     * Runs the local page query through executeWithMessage with getType | 4 as the message code,
     * the same code a successful remote page uses.
     */
    private void loadLocalNotices(int getType) {
        executeWithMessage(new Callable<List<Notice>>() {
            @Override
            public List<Notice> call() {
                return loadNotices();
            }

            public List<Notice> loadNotices() {
                List<Notice> items = new ArrayList<Notice>();
                // Long.MAX_VALUE makes the lt() filter below accept every row, so with the cursor
                // at "-1" the newest 20 notices are returned.
                long lastCreateTime = Long.MAX_VALUE;
                // Otherwise the page continues strictly before the creation time of the cursor
                // notice, which is read back from the table.
                if (!"-1".equals(NoticeManager.this.lastNoticeId)) {
                    lastCreateTime = getNoticeDao().load(lastNoticeId).getCreateTime();
                }
                // Sorted newest first and capped at 20 rows, matching the remote pageSize.
                // forCurrentThread binds the query to the thread running call().
                List<NoticeEntity> noticeEntities = getNoticeDao().queryBuilder()
                        .where(NoticeDao.Properties.CreateTime.lt(lastCreateTime))
                        .offset(0).limit(20)
                        .orderDesc(NoticeDao.Properties.CreateTime)
                        .build().forCurrentThread()
                        .list();
                // Advancing the cursor here lets the next loadMoreNotices continue after this
                // local page.
                NoticeManager.this.updateLastNoticeIdFromLocal(noticeEntities, 1);
                for (NoticeEntity e : noticeEntities) {
                    Notice item = JsonConverter.convertWithNonPrimitiveFields(e, Notice.class);
                    items.add(item);
                }
                Log.e("NoticeLogicManager", new Gson().toJson(items));
                return items;
            }
        }, getType | 4);
    }

    /**
     * Sends the draft's own request params. Success posts 12 with the response and a rejection
     * posts 13 with the response. A transport failure posts 13 with no object, so a receiver of 13
     * must handle a missing obj.
     */
    public void publishNotice(NoticeDraft draft) {
        httpClient.post(SOSApplication.getAppContext(), ApiUrls.getPublishNoticeUrl(), draft.buildRequestParams(),
                new JsonResponseHandler<HttpResponse2<Object>>() {
            @Override
            protected void onSuccess(HttpResponse2<Object> response, String resultJson) {
                if (response.isSuccess()) {
                    mHandler.obtainMessage(12, response).sendToTarget();
                } else {
                    mHandler.obtainMessage(13, response).sendToTarget();
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean isFatal, String message) {
                mHandler.obtainMessage(13).sendToTarget();
            }
        });
    }

    public void fetchNoticeDetail(final String noticeCode) {
        RequestParamsBuilder builder = RequestParamsBuilder.create().put("noticeCode", (Object) noticeCode);
        httpClient.post(SOSApplication.getAppContext(), ApiUrls.getNoticeDetailUrl(), builder.build(),
                new JsonResponseHandler<HttpResponse2<Notice>>() {
                    @Override
                    protected void onSuccess(HttpResponse2<Notice> response, String resultJson) {
                        if (response.isSuccess()) {
                            Gson gson = new Gson();
                            Notice detailNotice = response.getData();
                            // The noticeId is overwritten with the requested code, so the stored
                            // row and the posted Notice (message 14) are keyed by what the caller
                            // asked for, whatever the response body carries.
                            detailNotice.noticeId = noticeCode;
                            // insert or update the notice
                            getNoticeDao().insertOrReplaceInTx(JsonConverter.convertWithStringFields(detailNotice, NoticeEntity.class));
                            mHandler.obtainMessage(14, detailNotice).sendToTarget();
                        } else {
                            // A rejection falls back to the cached copy, posting 15 with it, or
                            // with null when the notice was never stored.
                            if (getNoticeDao().load(noticeCode) != null) {
                                Notice notice = JsonConverter.convertWithNonPrimitiveFields(getNoticeDao().load(noticeCode), Notice.class);
                                mHandler.obtainMessage(15, notice).sendToTarget();
                            } else {
                                mHandler.obtainMessage(15, null).sendToTarget();
                            }
                        }

                    }

                    @Override
                    protected void onFailure(int statusCode, boolean isFatal, String message) {
                        // A transport failure uses the same cache fallback but posts 18.
                        if (getNoticeDao().load(noticeCode) != null) {
                            Notice notice = JsonConverter.convertWithNonPrimitiveFields(getNoticeDao().load(noticeCode), Notice.class);
                            mHandler.obtainMessage(18, notice).sendToTarget();
                        } else {
                            mHandler.obtainMessage(18, null).sendToTarget();
                        }
                    }
                });
    }

    /**
     * The local row is removed only after the server accepts the delete (message 16). A rejection
     * or transport failure (message 17) keeps it.
     */
    public void deleteRemoteNotice(final String noticeCode) {
        RequestParamsBuilder builder = RequestParamsBuilder.create().put("noticeCode", (Object) noticeCode);
        httpClient.post(SOSApplication.getAppContext(), ApiUrls.getDeleteNoticeUrl(), builder.build(),
                new JsonResponseHandler<HttpResponse2<Object>>() {
                    @Override
                    protected void onSuccess(HttpResponse2<Object> response, String resultJson) {
                        if (response.isSuccess()) {
                            // remove the local copy as well
                            getNoticeDao().deleteByKey(noticeCode);
                            mHandler.obtainMessage(16, response).sendToTarget();
                        } else {
                            mHandler.obtainMessage(17, response).sendToTarget();
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean isFatal, String message) {
                        mHandler.obtainMessage(17).sendToTarget();
                    }
                });
    }

    /**
     * 发送公告接口
     *
     * @param params 接口参数
     */
    public void sendNotice(RequestParams params) {
        // Success posts 18. A result of "-3" posts 20, and any other rejection or any transport
        // failure posts 19.
        httpClient.post(SOSApplication.getAppContext(), ApiUrls.getSendNoticeUrl(), params,
                new JsonResponseHandler<HttpResponse2<JsonElement>>() {
            @Override
            protected void onSuccess(HttpResponse2<JsonElement> response, String resultJson) {
                if (response.isSuccess()) {
                    mHandler.obtainMessage(18).sendToTarget();
                } else {
                    if ("-3".equals(response.result)) {
                        mHandler.obtainMessage(20).sendToTarget();
                    } else {
                        mHandler.obtainMessage(19).sendToTarget();
                    }
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean isFatal, String message) {
                mHandler.obtainMessage(19).sendToTarget();
            }
        });
    }

}
