/*
 * Fetches, caches and updates group notices over HTTP, keeping a local copy of each notice in
 * GroupNoticeDao. Three views are set separately: detailView shows a notice, noticeView receives
 * editable and visible states and load start or end, and operationView gets the delete result as a
 * toggle state. loadRecentGroupNotice shows the newest remote notice the user has not read,
 * falling back to the stored one. applyNoticeSwitch answers from the cache or asks the server to
 * create the notice, while markNoticeRead and deleteNotice post changes and then update the cache.
 * Load and delete each keep a request handle, so a new call cancels one still running; create and
 * mark-read keep none.
 */
package com.talnodex.im.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.GroupNoticeDao;
import com.talnodex.im.model.entity.MessageState;
import com.talnodex.im.model.event.ChatNotice;
import com.talnodex.im.view.GroupNoticeView;
import com.talnodex.im.view.RoleSettingView;
import com.talnodex.im.view.ToggleView;
import com.talnodex.log.Logger;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.user.data.entity.GroupNotice;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupNoticePresenter {
    private Context context;
    private GroupNoticeView detailView;
    private RoleSettingView noticeView;
    /**
     * Sorts notices newest first: compareByUpdateTime compares rhs.updateon to lhs.updateon, which
     * reverses the natural order. For notices A and B where B's updateon is later, B sorts before
     * A. A null updateon on the right-hand notice throws NullPointerException during the sort.
     */
    private Comparator<GroupNotice> noticeDateComparator = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByUpdateTime(((GroupNotice) lhs), (GroupNotice) rhs);
        }

        public int compareByUpdateTime(GroupNotice lhs, GroupNotice rhs) {
            return rhs.updateon.compareTo(lhs.updateon);
        }
    };
    /**
     * A single DAO instance is shared by the load, switch, mark-read and delete paths; only the
     * background local fallback creates its own.
     */
    private GroupNoticeDao noticeDao;
    /**
     * Holds the in-flight list request so that the next loadRecentGroupNotice can cancel it.
     */
    private RequestHandle loadHandle;
    private ToggleView operationView;
    /**
     * Holds the in-flight delete request so that the next deleteNotice can cancel it.
     */
    private RequestHandle updateHandle;

    public GroupNoticePresenter(Context context) {
        this.context = context;
        initDao();
    }

    private void initDao() {
        noticeDao = new GroupNoticeDao();
    }

    /**
     * noticeView must be set before applyNoticeSwitch, and before a create result reports a
     * deleted notice, because both call it without a null check.
     */
    public void setNoticeView(RoleSettingView view) {
        this.noticeView = view;
    }

    /**
     * detailView must be set before loadRecentGroupNotice, because the remote branch calls
     * showGroupNotice on it without a null check; only the local fallback checks for null.
     */
    public void setDetailView(GroupNoticeView view) {
        this.detailView = view;
    }

    public void setOperationView(ToggleView view) {
        this.operationView = view;
    }

    public void loadRecentGroupNotice(final String groupCode) {
        // The previous request is cancelled only if it is still live; cancel(true) allows the
        // running request to be interrupted.
        if (loadHandle != null && !loadHandle.isCancelled()) {
            loadHandle.cancel(true);
        }
        String url = ApiUrls.getNoticeListUrl();
        // Every call sends the same fixed values: a page size of 20, with time, handStyle and type
        // sent as 0, 1 and 0. Only the group code changes.
        RequestParams params = RequestParamsBuilder.getInstance()
                .add("pageSize", String.valueOf(20))
                .add("time", String.valueOf(0))
                .add("handStyle", String.valueOf(1))
                .add("type", String.valueOf(0))
                .add("code", groupCode)
                .build();
        loadHandle = SOSApplication.getInstance().getHttpClient().post(context, url, params,
                new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object response, String bodyBrief) {
                        // The response is cast to HttpResponse2 of a GroupNotice list, so the
                        // handler assumes the JSON layer produced that shape.
                        handleNoticeList(((HttpResponse2<List<GroupNotice>>) response), bodyBrief);
                    }

                    protected void handleNoticeList(HttpResponse2<List<GroupNotice>> response, String bodyBrief) {
                        // If the server answers without success, nothing is shown and the local
                        // fallback does not run; only onFailure or an empty result falls back.
                        if (response.isSuccess()) {
                            List<GroupNotice> remote = response.getData();
                            boolean loaded = false;
                            // getData is assumed non-null on success; a null list would throw
                            // here.
                            if (remote.size() > 0) {
                                // Sorting in place before filtering means the loop below meets
                                // candidates newest first and picks the newest one that qualifies.
                                Collections.sort(remote, noticeDateComparator);
                                List<GroupNotice> enabled = new ArrayList<>();
                                for (GroupNotice item : remote) {
                                    // Notices whose state equals "1" are dropped; every other
                                    // state, including null, is kept.
                                    if (!TextUtils.equals("1", item.state)) {
                                        enabled.add(item);
                                    }
                                }
                                if (enabled.size() > 0) {
                                    for (GroupNotice value : enabled) {
                                        // For each candidate, a cached copy already marked read is
                                        // skipped. The first notice with no cached copy, or with
                                        // an unread one, is saved, shown, and ends the loop.
                                        // Example: sorted [N3 read in the cache, N2 unread, N1]
                                        // gives N2 shown and saved, and N1 is not examined.
                                        GroupNotice local = noticeDao.findByCode(value.code);
                                        if (local != null && local.isRead()) {
                                            continue;
                                        }
                                        // At this point local is either null or an unread cached
                                        // copy.
                                        Logger.debug("GroupNoticePresenter", "loadRecentGroupNotice-->>remote notice:" + local);
                                        noticeDao.saveNotice(value, groupCode);
                                        detailView.showGroupNotice(value);
                                        loaded = true;
                                        break;
                                    }
                                }
                            }
                            // The fallback runs when the list is empty, every notice has state
                            // "1", or every remaining notice is already read in the cache.
                            if (!loaded) {
                                loadLocalNotice();
                            }
                        }
                    }

                    // Runs on the cached pool with a fresh DAO and queries by group code, not by
                    // notice code. showGroupNotice runs on the pool thread and may receive null
                    // when nothing is stored for the group.
                    private void loadLocalNotice() {
                        ThreadPools.getCachedPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                GroupNotice local = new GroupNoticeDao().queryByCode(groupCode);
                                Logger.debug("GroupNoticePresenter", "loadRecentGroupNotice-->>local notice:" + local);
                                if (detailView != null) {
                                    detailView.showGroupNotice(local);
                                }
                            }
                        });
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean handled, String bodyBrief) {
                        // A network failure shows the cached notice instead of leaving the detail
                        // view empty.
                        loadLocalNotice();
                    }
                });
    }

    /**
     * If the notice is cached, editability follows its read flag and no request is made. If it is
     * not cached, createNotice asks the server, and the view is updated when the response arrives.
     */
    public void applyNoticeSwitch(String code, String groupCode) {
        GroupNotice notice = noticeDao.findByCode(code);
        if (notice != null) {
            if (notice.isRead()) {
                noticeView.setRoleEditable(true);
            } else {
                noticeView.setRoleEditable(false);
            }
        } else {
            createNotice(code, groupCode);
        }
    }

    private void createNotice(String code, String groupCode) {
        String defaultCode = code;
        // A null or empty code is replaced by the user's uid, an underscore and the current
        // millisecond time. For example, uid "u7" at time 123456 gives "u7_123456", so repeated
        // calls generate different codes.
        if (defaultCode == null || defaultCode.length() == 0) {
            defaultCode = UserInfo.getUserInfo().getUid() + "_" + System.currentTimeMillis();
        }
        String url = ApiUrls.getCreateNoticeUrl();
        RequestParams params = RequestParamsBuilder.getInstance()
                .add("groupCode", groupCode)
                .add("noticeCode", defaultCode)
                .build();
        // The handle is not kept, so this request cannot be cancelled, and two calls send two
        // create requests.
        SOSApplication.getInstance().getHttpClient().post(context,
                url, params, new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object response, String bodyBrief) {
                        handleCreateResult(((HttpResponse2<MessageState>) response), bodyBrief);
                    }

                    protected void handleCreateResult(HttpResponse2<MessageState> response, String bodyBrief) {
                        if (response.isSuccess()) {
                            MessageState state = response.getData();
                            // When the server reports the notice as deleted, only role visibility
                            // is set to true and editability is left unchanged. Otherwise
                            // editability follows the server's read flag. An unsuccessful response
                            // or a network failure sets the notice to not editable.
                            if (state.isDeleted()) {
                                noticeView.setRoleVisible(true);
                            } else {
                                applyEditable(state.isRead());
                            }
                        } else {
                            applyEditable(false);
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean handled, String bodyBrief) {
                        applyEditable(false);
                    }

                    // Unlike the deleted branch above, this helper skips the update when
                    // noticeView is null.
                    private void applyEditable(boolean editable) {
                        if (noticeView != null) {
                            if (editable) {
                                noticeView.setRoleEditable(true);
                            } else {
                                noticeView.setRoleEditable(false);
                            }
                        }
                    }
                });
    }

    public void markNoticeRead(String code, final String groupCode) {
        String defaultCode = code;
        if (defaultCode == null || defaultCode.length() == 0) {
            defaultCode = UserInfo.getUserInfo().getUid() + "_" + System.currentTimeMillis();
        }
        // State 1 is sent with the notice code; the same empty-code replacement as in createNotice
        // applies.
        String url = ApiUrls.getMarkReadUrl();
        RequestParams params = RequestParamsBuilder.getInstance()
                .add("groupCode", groupCode)
                .add("state", 1)
                .add("noticeCode", defaultCode)
                .build();
        // defaultCode is reassigned above, so it cannot be captured by the callback; this final
        // copy lets the callback look up the code that was actually sent.
        final String noticeCode = defaultCode;
        SOSApplication.getInstance().getHttpClient().post(context,
                url, params, new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object response, String bodyBrief) {
                        handleReadResult(((HttpResponse2<JsonElement>) response), bodyBrief);
                    }

                    protected void handleReadResult(HttpResponse2<JsonElement> response, String bodyBrief) {
                        // A successful response marks the cached copy read with "1" and saves it
                        // back.
                        GroupNotice local = noticeDao.findByCode(noticeCode);
                        // When there is no cached copy, nothing is saved; the server-side change
                        // alone remains.
                        if (local != null && response.isSuccess()) {
                            local.readState = "1";
                            noticeDao.saveNotice(local, groupCode);
                        }
                        // onRoleLoadStart is called for any HTTP response, successful or not. Only
                        // a network failure calls onRoleLoadEnd instead.
                        if (noticeView != null) {
                            noticeView.onRoleLoadStart();
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean handled, String bodyBrief) {
                        if (noticeView != null) {
                            noticeView.onRoleLoadEnd();
                        }
                    }
                });
    }

    public void deleteNotice(final String noticeCode, final String groupCode) {
        // A still-running delete is cancelled so that only the latest delete's result reaches
        // operationView.
        if (updateHandle != null && !updateHandle.isCancelled()) {
            updateHandle.cancel(true);
        }
        String url = ApiUrls.getDeleteNoticeUrl();
        RequestParams params = RequestParamsBuilder.getInstance()
                .add("groupCode", groupCode)
                .add("code", noticeCode)
                .build();
        updateHandle = SOSApplication.getInstance().getHttpClient().post(context,
                url, params, new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object response, String bodyBrief) {
                        handleDeleteResult(((HttpResponse2<JsonElement>) response), bodyBrief);
                    }

                    protected void handleDeleteResult(HttpResponse2<JsonElement> response, String bodyBrief) {
                        if (response.isSuccess()) {
                            // The cache entry is removed before the event is posted, so the cache
                            // no longer holds the notice by the time the event is sent. The toggle
                            // then reports success.
                            noticeDao.deleteByCode(noticeCode);
                            notifyNoticeDeleted();
                            if (operationView != null) {
                                operationView.setToggleState(true);
                            }
                        } else if (operationView != null) {
                            operationView.setToggleState(false);
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean handled, String bodyBrief) {
                        if (operationView != null) {
                            operationView.setToggleState(false);
                        }
                    }

                    private void notifyNoticeDeleted() {
                        ChatNotice action = new ChatNotice();
                        // Posts a ChatNotice with action 3 and the group code on the default
                        // EventBus, for any ChatNotice subscriber.
                        action.setAction(3);
                        action.setGroupId(groupCode);
                        EventBus.getDefault().post(action);
                    }
                });
    }
}
