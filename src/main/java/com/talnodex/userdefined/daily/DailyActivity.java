/*
 * Shows daily log entries in a pull-to-refresh, load-more list that can be filtered to all, sent
 * or received, and keeps that list in step with loaded pages and change events. The presenter is
 * given uiHandler, and results arrive as messages in handleMessage, which checks each reply's
 * "type" against the current filter, clears the stored logs for some codes, and passes the page to
 * loadLogs. loadLogs and applyLogs merge entries into the shared logs list while holding its lock,
 * sort it, and rebuild items, the list the adapter draws, on the main thread. EventBus
 * TemplateActionRequest events add, update or delete entries between loads. initViews must run
 * first, since it creates the presenter, adapter and views that every other method uses.
 */
package com.talnodex.userdefined.daily;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.geo.BaseDataHandler;
import com.talnodex.im.smartmessage.card.CardManager;
import com.talnodex.im.view.impl.IMSearchActivity;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.SelectTemplateActivity;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.userdefined.daily.adapter.DailyListAdapter;
import com.talnodex.userdefined.daily.model.DailyItemHelper;
import com.talnodex.userdefined.daily.model.DailyListItem;
import com.talnodex.util.DensityUtil;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;
import com.talnodex.work.filter.WorkPermissionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DailyActivity extends UserTrackActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BaseDataHandler.MessageListener, DailyView, LoadMoreListView.OnMoreRefreshListener, PtrFrameLayout.OnRefreshListener {
    public RelativeLayout startButton;
    private TextView rightText;
    private FrameLayout filterContainer;

    private View otherFilter;

    private LinearLayout filterRow;
    private TextView filterLabel;
    private ImageView filterArrow;

    private RelativeLayout allButton;
    private RelativeLayout sendButton;
    private RelativeLayout receiveButton;

    private PtrClassicDefaultFrameLayout refreshLayout;
    private ClassicLoadMoreListView listView;

    private DailyListAdapter adapter;
    private RelativeLayout emptyView;

    private ViewGroup headerView;

    private DailyPresenter presenter;

    /**
     * Master list of loaded FormDetail entries. loadLogs changes it on a pool thread, so every
     * read or write holds a lock on this list.
     */
    private List<FormDetail> logs = new ArrayList<>();
    /**
     * Backing list of the adapter. It is replaced inside uiHandler posts or from the main-thread
     * event handler, never filled directly from the pool thread.
     */
    private List<DailyListItem> items = new ArrayList<>();

    private ServerUpdatingView serverUpdatingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily);

        initViews();
    }

    /**
     * These strings load when the instance is constructed, before onCreate. updateTabColors
     * chooses the highlighted tab by comparing labels, so the three must differ.
     */
    private String allText = StringResources.getString(R.string.quanbu);
    private String sendText = StringResources.getString(R.string.wofachude);
    private String receiveText = StringResources.getString(R.string.woshoudaode);

    /**
     * Starts on type "-1" (all). The click handlers use "1" for sent and "0" for received.
     */
    private FilterOption filter = new FilterOption("-1", allText);

    private void initViews() {
        // Without the F_JOURNEL function, the right-hand text and the search header are shown.
        // With it, both are left out.
        boolean hasJournal = WorkPermissionUtils.hasFunction("F_JOURNEL");

        presenter = new DailyPresenter(uiHandler);

        ((TextView) findViewById(R.id.top_activity_name)).setText(getResources().getString(R.string.daily_title));
        findViewById(R.id.top_left_text).setOnClickListener(this);
        rightText = (TextView) findViewById(R.id.top_right_text);

        if (!hasJournal) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(StringResources.getString(R.string.bumen));
            rightText.setOnClickListener(this);
        } else {
            rightText.setVisibility(View.GONE);
        }

        refreshLayout = (PtrClassicDefaultFrameLayout) findViewById(R.id.listview_ptr);
        refreshLayout.setOnRefreshListener(this);

        emptyView = (RelativeLayout) findViewById(R.id.nodata);
        listView = (ClassicLoadMoreListView) findViewById(R.id.listview);

        if (!hasJournal) {
            // Inflated with a null parent, so the header's layout params come from the list when
            // addHeaderView attaches it.
            headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.daily_search_head_layout, null);
            headerView.findViewById(R.id.im_search).setOnClickListener(this);
            listView.addHeaderView(headerView);
            listView.scrollBy(0, DensityUtil.dip2px(this, 35.0F));
        }

        adapter = new DailyListAdapter(this, items, R.layout.daily_sended_item);
        listView.setAdapter(adapter);
        // Load-more stays off until loadLogs sees a full page of 20 records.
        listView.setHasMore(false);
        listView.setOnMoreRefreshListener(this);
        startButton = (RelativeLayout) findViewById(R.id.start);
        startButton.setOnClickListener(this);

        filterContainer = (FrameLayout) findViewById(R.id.filter_container);

        otherFilter = findViewById(R.id.filter_other);
        otherFilter.setOnClickListener(this);

        filterRow = (LinearLayout) findViewById(R.id.daily_filter);
        filterRow.setOnClickListener(this);

        filterLabel = (TextView) findViewById(R.id.label);
        filterArrow = (ImageView) findViewById(R.id.label_pointer);

        allButton = (RelativeLayout) findViewById(R.id.all);
        allButton.setOnClickListener(this);

        sendButton = (RelativeLayout) findViewById(R.id.send);
        sendButton.setOnClickListener(this);

        receiveButton = (RelativeLayout) findViewById(R.id.receive);
        receiveButton.setOnClickListener(this);


        filterView = (LinearLayout) findViewById(R.id.filter_view);
        // The listener is never removed, so it runs on every layout pass. The firstLayout flag
        // limits the offset to the first pass.
        filterView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    // LinearLayout 的height要在Layout完成后才能确定，所以放在这里设置Y方向偏移
                    filterView.setTranslationY(-filterView.getHeight());

                    firstLayout = false;
                }
            }
        });

        // A "quick" launch clicks the start button after 300 ms. This goes through the same
        // onClick path, so the server-state check still applies.
        if (getIntent().getBooleanExtra("quick", false)) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startButton.performClick();
                }
            }, 300);
        }

        // Registered here and unregistered in onDestroy, so events are only handled while the
        // activity exists.
        EventBus.getDefault().register(this);
        loadInitialData();

        CardManager.markCardsReadByType("work", 6);

        hideRightIfPermitted();

        hideStartIfNoPermission();

        serverUpdatingView = (ServerUpdatingView) findViewById(R.id.no_service_view);
        // The view stays hidden until message 12 shows it. Message 5 hides it again.
        serverUpdatingView.setRefreshEnable(false);
    }

    private void hideStartIfNoPermission() {
        if (!WorkPermissionUtils.canCreate("F_JOURNEL")) {
            startButton.setVisibility(View.GONE);
        }
    }

    private void hideRightIfPermitted() {
        if (WorkPermissionUtils.hasFunction("F_JOURNEL")) {
            rightText.setVisibility(View.GONE);
        }
    }

    /**
     * Tracks whether the filter panel is open. It starts false, and toggleFilter is the only
     * method that changes it.
     */
    private boolean filterExpanded;
    private LinearLayout filterView;

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        if (vId == R.id.top_left_text) {
            finish();
        } else if (vId == R.id.top_right_text) {

            // When isServerAvailable returns true for M_JOURNEL, a server-state dialog is shown
            // instead of the organization screen. The start button below follows the same rule.
            if (WorkPermissionUtils.isServerAvailable("M_JOURNEL")) {
                WorkPermissionUtils.showServerStateDialog(this);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, DailyOrganizationActivity.class);
                startActivity(intent);
            }

        } else if (vId == R.id.start) {

            if (WorkPermissionUtils.isServerAvailable("M_JOURNEL")) {
                WorkPermissionUtils.showServerStateDialog(this);
            } else {
                Intent intent = new Intent(this, SelectTemplateActivity.class);
                intent.putExtra("templateType", "log");
                startActivity(intent);
            }


        } else if (vId == R.id.daily_filter) {
            Log.e("DailyActivity", "daily_filter");

            toggleFilter();
        } else if (vId == R.id.filter_other) {

            toggleFilter();
        } else if (vId == R.id.all) {
            // Each tab writes its label and type into the shared filter before reloading. The type
            // goes to the adapter and presenter, and the label decides which tab is highlighted.
            filter.label = allText;
            filter.type = "-1";

            resetFilter();
            refreshList();

        } else if (vId == R.id.send) {
            filter.label = sendText;
            filter.type = "1";

            resetFilter();
            refreshList();

        } else if (vId == R.id.receive) {
            filter.label = receiveText;
            filter.type = "0";

            resetFilter();
            refreshList();

        }else if(vId == R.id.im_search){
                    // Opens the shared search screen with extras asking for an organization
                    // search.
                    Intent intent = new Intent(this, IMSearchActivity.class);
                    intent.putExtra("search_what", "search_organization");
                    intent.putExtra("use_orgpriv", "1");
                    startActivity(intent);
        }

    }

    /**
     * toggleFilter only flips the panel, so this closes it only if it is open when the tab is
     * clicked. Load-more is turned off until the new first page decides it again.
     */
    private void resetFilter() {
        toggleFilter();

        listView.setHasMore(false);
    }

    /**
     * The adapter, tab colours and label are updated before loading, so the screen reflects the
     * new filter before any reply. autoRefresh also starts the pull-to-refresh view that calls
     * onRefresh.
     */
    private void refreshList() {
        adapter.setReportType(filter.type);
        updateTabColors();
        filterLabel.setText(filter.label);

        presenter.loadPage("0");
        refreshLayout.autoRefresh();
    }

    /**
     * Same steps as refreshList, but autoRefresh is posted to uiHandler. It therefore runs after
     * onCreate has returned rather than during view setup.
     */
    private void loadInitialData() {
        adapter.setReportType(filter.type);
        updateTabColors();
        filterLabel.setText(filter.label);

        presenter.loadPage("0");

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });

    }

    /**
     * First resets all three tabs to grey (51,51,51) with normal icons, then turns the tab whose
     * label equals filter.label red (225,81,81). If the label matches none, no tab is highlighted.
     */
    private void updateTabColors() {
        TextView all = (TextView) findViewById(R.id.all_label);
        ImageView allImg = (ImageView) findViewById(R.id.all_img);

        TextView send = (TextView) findViewById(R.id.send_label);
        ImageView sendImg = (ImageView) findViewById(R.id.send_img);

        TextView receive = (TextView) findViewById(R.id.receive_label);
        ImageView receiveImg = (ImageView) findViewById(R.id.receive_img);

        all.setTextColor(Color.rgb(51, 51, 51));
        send.setTextColor(Color.rgb(51, 51, 51));
        receive.setTextColor(Color.rgb(51, 51, 51));

        allImg.setImageResource(R.drawable.filter_all_normal);
        sendImg.setImageResource(R.drawable.bida_send_normal);
        receiveImg.setImageResource(R.drawable.bida_confirm_normal);

        if (allText.equals(filter.label)) {
            all.setTextColor(Color.rgb(225, 81, 81));
            allImg.setImageResource(R.drawable.filter_all_pressed);
        } else if (sendText.equals(filter.label)) {
            send.setTextColor(Color.rgb(225, 81, 81));
            sendImg.setImageResource(R.drawable.bida_send_focus);
        } else if (receiveText.equals(filter.label)) {
            receive.setTextColor(Color.rgb(225, 81, 81));
            receiveImg.setImageResource(R.drawable.bida_confirm_focus);
        }
    }

    /**
     * Panel visibility, arrow icon and filterExpanded change together, so they stay consistent as
     * long as nothing else sets the container's visibility.
     */
    private void toggleFilter() {
        if (!filterExpanded) {
            filterContainer.setVisibility(View.VISIBLE);
            filterArrow.setImageResource(R.drawable.figures_customer_up);
            filterExpanded = true;
        } else {
            filterContainer.setVisibility(View.GONE);
            filterArrow.setImageResource(R.drawable.figures_customer_down);
            filterExpanded = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter panel. Only a second press leaves the activity.
        if (filterExpanded) {
            toggleFilter();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public <T> void showData(T data) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onLoadMore() {
        // The current type is passed so the reply can be matched against the filter in
        // handleMessage.
        presenter.loadMore(filter.type);
    }

    @Override
    public void onScrollStarted() {
    }

    @Override
    public void onScrollIdle() {
    }

    /**
     * Asks the presenter for a refresh of the current type. This method is also reached through
     * autoRefresh in refreshList and loadInitialData.
     */
    @Override
    public void onRefresh(PtrFrameLayout frame) {
        presenter.refresh(filter.type);
    }

    /**
     * Driven only by items, so it reflects what the adapter shows, not what is in logs.
     */
    private void updateEmptyView() {
        if (items.isEmpty()) {

            emptyView.setVisibility(View.VISIBLE);
        } else {

            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Read by the layout listener set up in initViews. It is already true when that listener first
     * runs, because field initializers run at construction.
     */
    private boolean firstLayout = true;

    /**
     * With greenrobot EventBus, a method named onEventMainThread is called on the main thread.
     * That makes touching items and views here direct.
     */
    public void onEventMainThread(TemplateActionRequest request) {
        // Change events are ignored while the received filter ("0") is active.
        if ("0".equals(filter.type)) {
            return;
        }

        if (request.type == null) {
            return;
        }

        // Only "log" events are handled. Deletes edit logs and items in place, while adds and
        // updates go through applyLogs.
        if (request.type.equals("log")) {
            List<FormDetail> detailList = request.parseItems(FormDetail.class);
            if (request.isDelete()) {
                synchronized (logs) {
                    delete(logs, detailList);
                }
                removeDeletedDrafts(items, detailList);
                adapter.notifyDataSetChanged();
            } else {
                //added and updated
                if (request.isAdd())
                    Logger.debug("DailyActivity", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~增加一个");
                if (request.isUpdate())
                    Logger.debug("DailyActivity", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~更新一个");
                //先修改内存中的数据，然后update列表ui
                if (items.isEmpty() && !detailList.isEmpty()) {
                    emptyView.setVisibility(View.GONE);
                }
                applyLogs(detailList, false);
            }
        }
    }

    /**
     * Removes every entry of destList that matches any entry of srcList. An entry with a detailId
     * matches on detailId, otherwise on id, so srcItem.id must be non-null then. Example: a source
     * with detailId "" and id "a" removes the destination with id "a", while one with detailId
     * "d1" removes the destination with detailId "d1" whatever its id. A null or empty srcList
     * leaves destList unchanged.
     */
    private void delete(List<FormDetail> destList, List<FormDetail> srcList) {
        //删除内存中的数据
        if (srcList == null || srcList.isEmpty())
            return;
        Iterator<FormDetail> iterator = destList.iterator();
        while (iterator.hasNext()) {
            FormDetail destItem = iterator.next();
            for (FormDetail srcItem : srcList) {
                //没有detailId时用id来判定
                if (TextUtils.isEmpty(srcItem.detailId)) {
                    if (srcItem.id.equals(destItem.id)) {
                        iterator.remove();
                    }
                } else {
                    if (srcItem.detailId.equals(destItem.detailId)) {
                        iterator.remove();
                    }
                }

            }
        }

    }

    /**
     * Applies the same detailId-or-id match as delete, but to the FormDetail inside each list
     * item. The adapter can then drop rows without waiting for a reload.
     */
    private void removeDeletedDrafts(List<DailyListItem> items, List<FormDetail> detailList) {
        if (detailList == null || detailList.isEmpty()) {
            return;
        }

        Iterator<DailyListItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            DailyListItem item = iterator.next();

            for (FormDetail detail : detailList) {
                if (TextUtils.isEmpty(detail.detailId)) {
                    Logger.debug("DailyActivity", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~删除一个草稿");
                    if (detail.id.equals(item.getDetail().id)) {
                        iterator.remove();
                    }
                } else {
                    if (detail.detailId.equals(item.getDetail().detailId)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * The merge, sort and conversion run on a cached pool thread while holding the lock on logs.
     * Only the swap into items is posted to uiHandler, and it uses a fresh list so the UI never
     * reads logs. Records whose templateType is not "log" are skipped, and templateType must be
     * non-null.
     */
    private void loadLogs(final List<FormDetail> records, final boolean showEmpty) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (logs) {
                    for (FormDetail log : records) {
                        if (log.templateType.equals("log"))
                            mergeLog(logs, log);
                    }
                    DailyItemHelper.sort(logs);

                    final List<DailyListItem> tempItems = new ArrayList<>();
                    for (FormDetail log : logs) {
                        if (log != null)
                            tempItems.add(new DailyListItem(log));
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            items.clear();
                            items.addAll(tempItems);

                            adapter.notifyDataSetChanged();

                            if (!items.isEmpty()) {
                                // Load-more is only decided when items is non-empty. A page of 12
                                // shows no more, a page of exactly 20 enables more, and a larger
                                // page leaves the state unchanged.
                                if (records.size() < 20) {
                                    listView.showNoMore();
                                } else if (records.size() == 20) {
                                    listView.setHasMore(true);
                                }
                            }

                            if (showEmpty) {
                                updateEmptyView();
                            }

                        }
                    });
                }
            }
        });

    }

    /**
     * This runs on the main thread for event updates, with showEmpty false. The load-more state
     * is only changed when showEmpty is true, so event updates leave it as it was.
     */
    private void applyLogs(List<FormDetail> detailList, boolean showEmpty) {
        // Does the same merge, sort and rebuild as loadLogs, but synchronously on the caller's
        // thread, so items is swapped at once.
        List<DailyListItem> tempItems = new ArrayList<>();
        synchronized (logs) {
            for (FormDetail log : detailList) {
                if (log.templateType.equals("log"))
                    mergeLog(logs, log);
            }
            DailyItemHelper.sort(logs);

            for (FormDetail log : logs) {
                if (log != null)
                    tempItems.add(new DailyListItem(log));
            }
        }
        items.clear();
        items.addAll(tempItems);

        adapter.notifyDataSetChanged();

        if (showEmpty && detailList.size() < 20) {
            listView.showNoMore();
        } else if (showEmpty) {
            listView.setHasMore(true);
        }


        if (showEmpty) {
            updateEmptyView();

        }
    }

    /**
     * Matching relies on DailyItemHelper's equality over a wrapped copy of the list, and the whole
     * list is wrapped on each call. A match is replaced at the same index: for [A,B,C] with an
     * incoming B' equal to B, the result is [A,B',C]. Otherwise the entry is appended, and the
     * caller then re-sorts.
     */
    private void mergeLog(List<FormDetail> logs, FormDetail log) {
        List<DailyItemHelper> tempHelpers = DailyItemHelper.wrap(logs);
        int index = tempHelpers.indexOf(new DailyItemHelper(log));

        if (index == -1) {
            logs.add(log);
        } else {
            logs.remove(index);
            logs.add(index, log);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 5:

                // refreshComplete runs before the type check, so the pull-to-refresh indicator
                // stops even when a reply for another filter is dropped.
                refreshLayout.refreshComplete();
                // The bundle's "type" must equal filter.type as a String. Any other value type
                // fails the equals check and the reply is dropped.
                if (!filter.type.equals(msg.getData().get("type"))) {
                    Logger.warn("DailyActivity", StringResources.getString(R.string.fanhuijieguohedangqianyemianbu));
                    return;
                }

                // The first page replaces the list, so old logs are cleared before merging. Cases
                // 6 and 10 drop a reply for another filter too, and merge their pages into what is
                // already loaded without clearing.
                synchronized (logs) {
                    logs.clear();
                }

                // msg.obj is cast without a check, so this code expects these messages to carry a
                // List of FormDetail.
                loadLogs((List<FormDetail>) msg.obj, true);
                //至少不是已下线
                serverUpdatingView.setVisibility(View.GONE);
                break;
            case 6:
                if (filter.type.equals(msg.getData().get("type"))) {
                    loadLogs((List<FormDetail>) msg.obj, false);
                }
                break;
            case 9:
                // Handled like case 5, except that the server-updating view is left as it is.
                refreshLayout.refreshComplete();
                if (!filter.type.equals(msg.getData().get("type"))) {
                    Logger.warn("DailyActivity", StringResources.getString(R.string.fanhuijieguohedangqianyemianbu));
                    return;
                }
                synchronized (logs) {
                    logs.clear();
                }
                loadLogs((List<FormDetail>) msg.obj, true);

                break;
            case 10:
                if (filter.type.equals(msg.getData().get("type"))) {
                    loadLogs((List<FormDetail>) msg.obj, false);
                }
                break;
            case 12:
                // When isServerAvailable returns true, the server-updating view replaces the empty
                // view. Otherwise a network error toast is shown.
                if (WorkPermissionUtils.isServerAvailable("M_JOURNEL")) {
                    serverUpdatingView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, StringResources.getString(R.string.wangluoyichang_qingjianchawangluo1), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * A mutable type and label pair shared by the click handlers. The type goes to the presenter
     * and adapter, and the label is shown and picks the highlighted tab.
     */
    static class FilterOption {
        String type;
        String label;

        FilterOption(String type, String label) {
            this.type = type;
            this.label = label;
        }
    }
}
