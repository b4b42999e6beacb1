/*
 * Shows one group's notices in a pull-to-refresh, load-more list, fed by a paged network endpoint
 * with a local database cache as fallback. Pull-down and load-more both call loadNotices, whose
 * success is passed to handleMessage through uiHandler message 1. There the page is sorted newest
 * first, filtered, merged at the head or tail and cached. Failures fall back to loadLocalNotices.
 * The loading, initialLoad and pullRefreshing flags are shared by these paths and reset in finally
 * blocks, so a new pull or load-more is refused while one is pending. Deletion goes from a long
 * press through a dialog and the presenter, which answers in setToggleState. The create and detail
 * screens hand back a new or edited notice through onActivityResult.
 */
package com.talnodex.im.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.GroupNoticeDao;
import com.talnodex.im.model.GroupRoleChecker;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.model.event.ChatNotice;
import com.talnodex.im.presenter.GroupNoticePresenter;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.ToggleView;
import com.talnodex.im.view.adapter.GroupNoticeAdapter;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.user.data.entity.GroupNotice;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.ItemsInfoDialog;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IMGroupNoticeActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ToggleView,
        ItemsInfoDialog.OnItemClickListener,
        LoadMoreListView.OnMoreRefreshListener,
        PtrFrameLayout.OnRefreshListener {
    /**
     * Set in setToggleState when the notice at index 0 is removed; nothing in this class resets
     * it.
     */
    public static boolean firstNoticeDeleted = false;
    private static final String TAG = IMGroupNoticeActivity.class
            .getSimpleName();
    /**
     * Performs deletions and reports back through setToggleState, since this activity is
     * registered as its operation view in initData.
     */
    GroupNoticePresenter presenter;
    /**
     * Shared by reference with the adapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<GroupNotice> notices = new ArrayList<>();
    private GroupNoticeAdapter adapter;
    private LinearLayout emptyView;
    private PtrClassicDefaultFrameLayout refreshLayout;
    private ClassicLoadMoreListView listView;
    private GroupNoticeDao noticeDao;
    /**
     * True while a list request is pending; onRefresh and onLoadMore refuse to start another one,
     * and both response paths clear it.
     */
    private boolean loading;
    // 是否刚打开页面第一次加载数据
    private boolean initialLoad;
    /**
     * Marks a request started by pull-down; handleMessage uses it to skip footer restoration and
     * the local fallback on later refreshes.
     */
    private boolean pullRefreshing;
    // 新加载出来公告插入到头部还是尾部
    private boolean insertAtHead = true;
    private String groupId;
    /**
     * 删除对话框
     */
    private ItemsInfoDialog deleteDialog;

    protected String imLoginId;

    /**
     * Sent as the page size; any page shorter than this, from the server or the cache, sets
     * hasMore to false.
     */
    private final int pageSize = 10;

    /**
     * 选择的条目位置 (用于删除)
     */
    private int selectedPosition;

    /**
     * 是否请求更多
     */
    private boolean hasMore = true;

    /**
     * 当前群
     */
    private IMGroup group;
    /**
     * The pending list request, cancelled before a new one is sent so that only the latest
     * response is handled.
     */
    private RequestHandle httpHandle;
    /**
     * Computed once; this or authorship of the notice is required before the delete dialog opens.
     */
    private boolean isAdmin;

    @Override
    public void initData(Bundle savedInstanceState) {
        groupId = getIntent().getStringExtra("intent_group_id");
        // The id must be present in the application's group map, because group is dereferenced
        // later without a check.
        group = SOSApplication.getInstance().getGroupMap().get(groupId);
        noticeDao = new GroupNoticeDao();
        imLoginId = UserInfo.getUserInfo().getImLoginId();
        initialLoad = true;
        isAdmin = new GroupRoleChecker().isOwnerOrAdmin(imLoginId, group);
        presenter = new GroupNoticePresenter(getApplicationContext());
        presenter.setOperationView(this);
        // Needed for onEvent(ChatNotice); paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_group_notice);

        findViewById(R.id.top_left_text).setOnClickListener(this);
        TextView topMianText = (TextView) findViewById(R.id.top_right_text);
        topMianText.setOnClickListener(this);
        topMianText.setText(StringResources.getString(R.string.chuangjian));
        TextView topTitle = (TextView) findViewById(R.id.top_activity_name);
        topTitle.setText(StringResources.getString(R.string.qungonggao));

        listView = (ClassicLoadMoreListView) findViewById(R.id.lv_notice);
        adapter = new GroupNoticeAdapter(getApplicationContext(), notices);
        emptyView = (LinearLayout) findViewById(R.id.ll_no_data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setFooterDividersEnabled(false);
        // Stays off until a server or cached page arrives; handleMessage and loadLocalNotices
        // switch it on.
        listView.setPullLoadEnable(false);
        listView.setOnMoreRefreshListener(this);
        listView.setHasMore(true);

        refreshLayout = (PtrClassicDefaultFrameLayout) findViewById(R.id.ptr_im_sec);
        refreshLayout.setPullRefreshEnable(true);
        refreshLayout.setRefreshTimeVisibility(View.GONE);
        refreshLayout.setOnRefreshListener(this);
        // 顶部文字显示
        refreshLayout.setTitleTexts(new String[] {
                StringResources.getString(R.string.xialashuaxin),
                StringResources.getString(R.string.songkaihuoqu),
                StringResources.getString(R.string.zhengzaihuoqu___),
                StringResources.getString(R.string.huoquwancheng) });

        // Posted rather than called directly, so the first load starts through the pull-to-refresh
        // path after this setup returns.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.top_right_text) {
            Intent intent = new Intent(IMGroupNoticeActivity.this,
                    IMGroupNoticeCreatActivity.class);
            // The create screen returns the saved notice; onActivityResult treats request codes
            // 100 and 101 the same way.
            intent.putExtra("groupCode", group.getImGroupId());
            startActivityForResult(intent, 100);
        }
    }

    /**
     *
     * @param lastUpdateon
     *            查询的时间点
     * @param forceRequest
     *            是否强制出发网络请求
     */
    private void loadNotices(String lastUpdateon, boolean forceRequest) {

        if (httpHandle != null && !httpHandle.isCancelled()) {
            httpHandle.cancel(true);
        }
        // onLoadMore and an empty-list refresh pass true ("2"); a refresh of a non-empty list
        // passes false ("1") and sends the newest notice's updateon as time.
        String handStyle = forceRequest ? "2" : "1";
        RequestParams params = RequestParamsBuilder.create()
                .put("pageSize", (Object) (pageSize + ""))
                .put("time", (Object) lastUpdateon).put("handStyle", (Object) handStyle)
                .put("type", (Object) "0")
                .put("code", (Object) group.getImGroupId())
                .build();
        // The response is handed to uiHandler as message 1, so the list is changed only in
        // handleMessage.
        httpHandle = SOSApplication
                .getInstance()
                .getHttpClient()
                .post(this,
                        ApiUrls.getGroupNoticeListUrl(),
                        params, new JsonResponseHandler() {
                            @SuppressWarnings("unchecked")
                            @Override
                            protected void onSuccess(Object obj, String response) {
                                HttpResponse2<List<GroupNotice>> entity = (HttpResponse2<List<GroupNotice>>) obj;
                                Logger.debug(TAG, "onSuccess,entity=" + entity);
                                dismissProgressDialog();
                                uiHandler
                                        .obtainMessage(1, entity)
                                        .sendToTarget();
                            }

                            @Override
                            protected void onFailure(int statusCode,
                                    boolean isJson, String errorMessage) {
                                try {
                                    Logger.debug(TAG, "onFailure,statusCode="
                                            + statusCode);
                                    dismissProgressDialog();
                                    // Fallback by case. On a first load, the first cached page up
                                    // to now is loaded. A later pull refresh only clears its flag
                                    // and keeps the list. A failed load-more replaces the list
                                    // with the cached page at or before the last notice's
                                    // updateon.
                                    if (initialLoad && pullRefreshing) {
                                        // 下拉刷新时加载，需要将该标识设置为false,以区别首次加载和下拉刷新
                                        pullRefreshing = false;
                                        loadLocalNotices(System
                                                .currentTimeMillis());
                                    } else if (pullRefreshing) {
                                        pullRefreshing = false;
                                    } else if (initialLoad) {
                                        loadLocalNotices(System
                                                .currentTimeMillis());
                                    } else {
                                        if (notices.size() == 0) {
                                            loadLocalNotices(System
                                                    .currentTimeMillis());
                                        } else {
                                            // updateon holds a decimal timestamp string, as the
                                            // create screen writes it; a parse error is caught and
                                            // logged below.
                                            loadLocalNotices(Long
                                                    .parseLong(notices.get(
                                                            notices.size() - 1).updateon));
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.debug("imgroup_notice", Log.getStackTraceString(e));
                                } finally {
                                    // Runs whatever branch was taken or thrown, so the header
                                    // always stops and later pulls or load-mores are not blocked.
                                    initialLoad = false;
                                    loading = false;
                                    refreshLayout.refreshComplete();
                                }
                            }
                        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg.what == 1) {
                HttpResponse2<List<GroupNotice>> entity = (HttpResponse2<List<GroupNotice>>) msg.obj;
                if (entity.isSuccess()) {
                    List<GroupNotice> result = entity.getData();
                    // Descending by updateon compared as strings; this matches numeric order only
                    // while all values have the same digit count, e.g. "1690000000000" <
                    // "1700000000000".
                    Collections.sort(result, noticeComparator);
                    List<GroupNotice> tempList = new ArrayList<>();
                    if (result.size() > 0) {
                        for (GroupNotice groupNotice : result) {
                            // Any notice flagged as deleted is skipped, even if the server returns
                            // it.
                            if (groupNotice.isDeleted()) { // 过滤置顶公告，即使返回置顶公告，也不在该界面显示
                                continue;
                            }
                            // Drops notices already shown, using GroupNotice equality, so an
                            // overlapping page adds nothing twice.
                            if (!notices.contains(groupNotice)) {
                                tempList.add(groupNotice);
                            }
                        }
                        if (tempList.size() > 0) {
                            // True only for a refresh of a non-empty list, whose page is newer
                            // than the current head; all other loads append.
                            if (insertAtHead) {
                                notices.addAll(0, tempList);
                            } else {
                                notices.addAll(tempList);
                            }

                            // Only the filtered new notices are cached, keyed by the IM group id.
                            noticeDao.saveNotices(tempList, group.getImGroupId());
                        }
                    }

                    // Restores the load-more footer on a first load or a load-more. The size check
                    // counts raw rows, including skipped ones, so 7 returned rows end paging even
                    // if all were duplicates.
                    if (initialLoad || !pullRefreshing) {
                        // 如果是下拉刷新，不需要 恢复
                        listView.showFooter();
                        listView.setPullLoadEnable(true);
                        listView.restoreFooterState();
                        if (result.size() < pageSize) {
                            hasMore = false;
                            listView.showNoMore();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // With nothing to show, the empty view appears and load-more is turned off.
                    if (notices.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setPullLoadEnable(false);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    refreshLayout.refreshComplete();
                } else {
                    // The server answered but reported failure. The same local fallback as
                    // onFailure applies, except a later pull refresh keeps the current list.
                    if (initialLoad) {
                        loadLocalNotices(System.currentTimeMillis());
                    } else if (!pullRefreshing) { // 下拉刷新失败了，不用处理
                        if (notices.size() == 0) {
                            loadLocalNotices(System.currentTimeMillis());
                        } else {
                            loadLocalNotices(Long.parseLong(notices.get(
                                    notices.size() - 1).updateon));
                        }
                    }
                    refreshLayout.refreshComplete();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared whatever happened, so the next pull or load-more is not refused as still
            // loading.
            loading = false;
            initialLoad = false;
            pullRefreshing = false;
        }
    }

    /**
     * Reads the cache on the calling thread, then posts to the UI thread. There it replaces the
     * whole list rather than appending, so a load-more fallback shows only that one cached page.
     * It does not change the empty view.
     */
    public void loadLocalNotices(final long maxCreateTime) {
        final List<GroupNotice> cached = noticeDao.queryNotices(
                group.getImGroupId(), maxCreateTime, pageSize);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                listView.showFooter();
                listView.setPullLoadEnable(true);
                listView.restoreFooterState();
                // Fewer than 10 cached rows means paging ends; hasMore is never set back to true
                // in this class.
                if (cached.size() < pageSize) {
                    hasMore = false;
                    listView.showNoMore();
                }
                notices.clear();
                notices.addAll(cached);
                adapter.notifyDataSetChanged();
                if (notices.size() == 0) {
                    listView.setPullLoadEnable(false);
                }
            }
        });
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        // A refresh during a pending request just closes the header; that request's handler resets
        // the flags.
        if (loading) {
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
        } else {
            loading = true;
            pullRefreshing = true;
            // An empty list fetches from now and appends. Otherwise it fetches relative to the
            // newest notice, without forcing, and prepends.
            if (notices.size() == 0) {
                insertAtHead = false;
                loadNotices(System.currentTimeMillis() + "", true);
            } else {
                insertAtHead = true;
                loadNotices(notices.get(0).updateon, false);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Once a short page has been seen, load-more only shows the end state and sends no
        // request.
        if (!hasMore) {
            listView.showNoMore();
        } else {
            if (loading) {
                listView.restoreFooterState();
            } else {
                loading = true;
                if (notices.size() == 0) {
                    insertAtHead = false;
                    loadNotices(System.currentTimeMillis() + "", true);
                } else {
                    insertAtHead = false;
                    // Asks for notices relative to the oldest shown one, appended below.
                    loadNotices(notices.get(notices.size() - 1).updateon, true);
                }
            }
        }
    }

    @Override
    public void onScrollStarted() {
    }

    @Override
    public void onScrollIdle() {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        GroupNotice notice = notices.get(position);
        // Only group owners, admins or the notice's author (uid equal to the IM login id) can
        // delete. Returning true consumes the long press so no item click follows.
        if (isAdmin || imLoginId.equals(notice.uid)) {
            if (deleteDialog == null) {
                ArrayList<String> itemsInfo = new ArrayList<>();
                itemsInfo.add(StringResources.getString(R.string.shanchugonggao));
                // Built once and reused; the listener is reset on every show.
                deleteDialog = ItemsInfoDialog.newInstance(itemsInfo);
            }
            deleteDialog.setListener(this);
            VdsAgent.showDialogFragment(deleteDialog, getSupportFragmentManager(), "notice");
            // Read later by onItemClick3 and setToggleState, which act on this index.
            selectedPosition = position;
        }
        return true;
    }

    @Override
    public void onItemClick3(int viewId) {

        // The dialog stays up until the presenter answers through setToggleState.
        showProgressDialog();
        GroupNotice gn = notices.get(selectedPosition);
        if (gn != null) {
            // Deletes by notice code, using the id from the intent rather than
            // group.getImGroupId().
            presenter.deleteNotice(gn.code, groupId);
        }

    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        GroupNotice notice = notices.get(position);
        Intent intent = new Intent(IMGroupNoticeActivity.this,
                IMGroupNoticeDetailActivity.class);
        intent.putExtra("groupCode", group.getImGroupId());
        intent.putExtra("notice", notice);
        // The detail screen may hand back an edited notice, handled in onActivityResult.
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && null != data) {
            // Serves both the create (100) and detail (101) screens. A notice whose code matches
            // an entry updates its content and updateon in place; any other notice is prepended.
            // The loop variable shadows the group field.
            GroupNotice notice = data.getParcelableExtra("notice");
            boolean update = false;
            for (GroupNotice group : notices) {
                if (group.code.equals(notice.code)) { // update
                    group.content = notice.content;
                    group.updateon = notice.updateon;
                    update = true;
                    break;
                }
            }
            if (!update) {
                notices.add(0, notice);
                // The first notice added to an empty list hides the empty view and shows the
                // footer in its no-more state.
                if (notices.size() == 1) {
                    emptyView.setVisibility(View.GONE);
                    listView.showNoMore();
                    listView.showFooter();
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(ChatNotice chatNotice) {
        // Actions 1 and 3 reload the first cached page up to now, replacing the list. Other
        // actions, including the 2 posted by the create screen, are ignored.
        switch (chatNotice.getAction()) {
        case 1:
        case 3:

            loadLocalNotices(System.currentTimeMillis());
            break;
        }
    }

    @Override
    public void setToggleState(final boolean state) {
        // The presenter may call back off the UI thread, so the list change is moved onto it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if (state) {
                    // 标记一下是否删除了notice的index＝0
                    if (selectedPosition == 0) {
                        firstNoticeDeleted = true;
                    }
                    notices.remove(selectedPosition);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showShortToast(IMGroupNoticeActivity.this,
                            StringResources.getString(R.string.shanchushibai));
                }
            }
        });
    }

    /**
     * Newest first by the updateon string, used to order each server page before merging.
     */
    private Comparator<GroupNotice> noticeComparator = new Comparator<GroupNotice>() {
        @Override
        public int compare(GroupNotice lhs, GroupNotice rhs) {
            return compareByUpdateTime(lhs, rhs);
        }

        public int compareByUpdateTime(GroupNotice lhs, GroupNotice rhs) {
            return rhs.updateon.compareTo(lhs.updateon);
        }
    };

}
