/*
 * Shows the user's approval forms in a pull-to-refresh list that can be narrowed by a five-tab
 * filter panel, each tab writing a status code "0" to "4" and a title into one FilterState.
 * Refreshes and page loads go through ApproveTemplatePresenter, which is given uiHandler; results
 * come back as Messages to handleMessage, which fills the items list and the adapter. EventBus
 * TemplateActionRequest events patch the same list in place after forms are added, updated or
 * deleted elsewhere. The waiting-approval count is cached in preferences under
 * "waitingapprovecount", drawn as two badges, and gates the batch entry, which is shown only on
 * the status "3" tab with a count above zero.
 */
package com.talnodex.userdefined.approve;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.im.smartmessage.card.CardManager;
import com.talnodex.log.Logger;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.messages.SmartMessageEvent;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.plugin.template.SelectTemplateActivity;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.userdefined.approve.batch.BatchApproveActivity;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;
import com.talnodex.work.filter.WorkPermissionUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 审批列表, 可按类型筛选
 */
public class ApproveActivity extends UserTrackActivity
        implements View.OnClickListener,
        AdapterView.OnItemClickListener ,
        ApproveMarker,
        LoadMoreListView.OnMoreRefreshListener,
        PtrFrameLayout.OnRefreshListener{

    private ApproveAdapter adapter ;
    private List<FormDetail> items = new ArrayList<FormDetail>() ;
    private ClassicLoadMoreListView listView;
    private boolean firstLayout = true ;
    /**
     * Tab titles; updateTabStyles compares filter.title against these texts to decide which tab is
     * highlighted, so they also act as tab identities.
     */
    private String allText = StringResources.getString(R.string.wodeshenpi);
    private String sendText = StringResources.getString(R.string.wofachude);
    private String receiveText = StringResources.getString(R.string.woshoudaode);
    private String waitText = StringResources.getString(R.string.daiwoshenpide);
    private String subText = StringResources.getString(R.string.xiashushenpi);
    private TextView labelText ;
    private LinearLayout filterView;
    private LinearLayout filterLayout;
    private RelativeLayout noDataLayout;
    private ImageView labelPointer ;
    private TextView  waitNum1,waitNum2;
    /**
     * True while filterContainer is visible; toggleFilter flips it and onBackPressed reads it to
     * close the panel before leaving.
     */
    private boolean filterExpanded;

    private PtrClassicDefaultFrameLayout ptrFrame ;
    private RelativeLayout allLayout, sendLayout, receiveLayout, waitLayout, startLayout, batchLayout, subLayout;

    private ImageView filterIcon;
    private View dividerLine;
    private FrameLayout filterContainer;
    private View filterOther;

    private ServerUpdatingView noServiceView;

    private ApproveTemplatePresenter presenter;

    /**
     * Declared after the title strings because Java runs instance initializers in textual order,
     * so allText is already set here; the default is status "0" with the all title.
     */
    private FilterState filter = new FilterState("0", allText);

    /**
     * Ensures cards are marked read at most once per activity instance when a status "2" list
     * arrives in handleMessage.
     */
    private boolean smartMessageSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initViews so that the status "3" filter it may set is already in place when
        // reloadList requests the first page.
        handleIntent(getIntent());
        setContentView(R.layout.activity_approve);
        initViews();
    }

    private void handleIntent(Intent intent) {
        // Only a TYPE extra of exactly "ISWAITMEAPPROVAL" switches the start filter; any other
        // value or a missing intent keeps the default status "0".
        if(intent != null && "ISWAITMEAPPROVAL".equals(intent.getStringExtra("TYPE"))) {
            filter.title = waitText;
            filter.status = "3";
        }
    }

    private void initViews() {

        // Created before anything below, since reloadList, refreshData and every list callback
        // call into the presenter; uiHandler is how its results reach handleMessage.
        presenter = new ApproveTemplatePresenter(uiHandler);

        ((TextView) findViewById(R.id.top_activity_name)).setText(getResources().getString(R.string.approve_title));
        findViewById(R.id.top_left_text).setOnClickListener(this);

        filterIcon = (ImageView) findViewById(R.id.top_right_text);
        filterIcon.setImageResource(R.drawable.approve_filter_drawable);
        filterIcon.setOnClickListener(this);

        ptrFrame = (PtrClassicDefaultFrameLayout) findViewById(R.id.listview_ptr);
        ptrFrame.setOnRefreshListener(this);

        noDataLayout = (RelativeLayout) findViewById(R.id.nodata);

        listView = (ClassicLoadMoreListView) findViewById(R.id.listview);
        // Items are mutated only in this activity and each change is followed by
        // notifyDataSetChanged.
        adapter = new ApproveAdapter(this, items, R.layout.approve_sendbyme_item);
        listView.setAdapter(adapter);
        // Load-more stays off until a page of at least 20 results has arrived in handleMessage.
        listView.setHasMore(false);
        listView.setOnMoreRefreshListener(this);

        startLayout = (RelativeLayout)findViewById(R.id.start);
        startLayout.setOnClickListener(this);

        batchLayout = (RelativeLayout) findViewById(R.id.batch);
        batchLayout.setOnClickListener(this);

        filterContainer = (FrameLayout) findViewById(R.id.filter_container);

        filterOther = findViewById(R.id.filter_other);
        filterOther.setOnClickListener(this);

        filterLayout = (LinearLayout)findViewById(R.id.approve_filter);
        filterLayout.setOnClickListener(this);
        labelText = (TextView) findViewById(R.id.label);
        labelPointer = (ImageView) findViewById(R.id.label_pointer);

        allLayout = (RelativeLayout)findViewById(R.id.all);
        allLayout.setOnClickListener(this);
        sendLayout = (RelativeLayout) findViewById(R.id.send);
        sendLayout.setOnClickListener(this);
        receiveLayout = (RelativeLayout) findViewById(R.id.receive);
        receiveLayout.setOnClickListener(this);
        waitLayout  = (RelativeLayout) findViewById(R.id.wait);
        waitLayout.setOnClickListener(this);
        waitNum1 = ((TextView) findViewById(R.id.wait_num1));
        waitNum2 = ((TextView) findViewById(R.id.wait_num2));

        subLayout = (RelativeLayout) findViewById(R.id.sub);
        subLayout.setOnClickListener(this);

        filterView = (LinearLayout) findViewById(R.id.filter_view);

        dividerLine = findViewById(R.id.divider_line);

        // Hides the filter view above its own position once its height is known; the listener
        // remains attached, so firstLayout keeps later layout passes from moving it again.
        filterView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if(firstLayout) {
                            filterView.setTranslationY(-filterView.getHeight());
                            firstLayout = false ;
                        }
                    }
                });

        // Set by startApprove; after a one second delay this simulates a tap on the start entry,
        // which opens template selection through onClick.
        if(getIntent().getBooleanExtra("quick", false)){
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLayout.performClick();
                }
            }, 1000);
        }

        EventBus.getDefault().register(this);

        // Requests the first page for the current filter, then shows the cached waiting count at
        // once while refreshData fetches a fresh one that arrives as message 20.
        reloadList();

        setWaitCount(getWaitingCount());

        refreshData();

        CardManager.markCardsReadByType("sec", 13);
        EventBus.getDefault().post(new SmartMessageEvent(1));

        hideSubIfNoPermission();
        hideStartIfNoPermission();

        noServiceView = (ServerUpdatingView) findViewById(R.id.no_service_view);
        noServiceView.setRefreshEnable(false);
    }

    /**
     * Removes the start entry and its divider when the user may not create F_APPROVAL forms;
     * dividerLine is also shown or hidden by updateBatchVisibility.
     */
    private void hideStartIfNoPermission() {
        if (!WorkPermissionUtils.canCreate("F_APPROVAL")) {
            startLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }
    }

    private void hideSubIfNoPermission() {
        if (WorkPermissionUtils.hasFunction("F_APPROVAL")) {
            subLayout.setVisibility(View.GONE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int vId = v.getId() ;
        // Each tab branch sets status and title, collapses the panel through resetFilterAndTab,
        // ends any running pull-refresh, sets the batch entry and then starts a fresh refresh;
        // only the wait tab asks for the batch entry.
        if(vId == R.id.top_left_text) {
            finish();
        } else if(vId == R.id.top_right_text) {
            if (WorkPermissionUtils.isServerAvailable("M_APPROVAL")) {
                WorkPermissionUtils.showServerStateDialog(this);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, ApproveFilterActivity.class);
                startActivity(intent);
            }
        }  else if (vId == R.id.start) {
            if (WorkPermissionUtils.isServerAvailable("M_APPROVAL")) {
                WorkPermissionUtils.showServerStateDialog(this);
            } else {
                Intent intent = new Intent(this, SelectTemplateActivity.class);
                intent.putExtra("templateType", "examine");
                startActivity(intent);
            }
        } else if (vId == R.id.approve_filter) { // filter
            toggleFilter();
        } else if (vId == R.id.filter_other) { //点击空白处隐藏掉筛选条件区域
            toggleFilter();
        } else if (vId == R.id.all) {
            filter.title = allText;
            filter.status = "0";
            resetFilterAndTab();
            ptrFrame.refreshComplete();
            updateBatchVisibility(false);
            refreshList();
        } else if (vId == R.id.send) {
            filter.title = sendText;
            filter.status = "1";
            resetFilterAndTab();
            ptrFrame.refreshComplete();
            updateBatchVisibility(false);
            refreshList();
        } else if (vId == R.id.receive) {
            filter.title = receiveText;
            filter.status = "2";
            resetFilterAndTab();
            ptrFrame.refreshComplete();
            updateBatchVisibility(false);
            refreshList();
        } else if (vId == R.id.wait) {
            filter.title = waitText;
            filter.status = "3";
            resetFilterAndTab();
            ptrFrame.refreshComplete();
            updateBatchVisibility(true);
            refreshList();
        } else if (vId == R.id.sub) {
            filter.title = subText;
            filter.status = "4";
            resetFilterAndTab();
            ptrFrame.refreshComplete();
            updateBatchVisibility(false);
            refreshList();
        } else if(vId == R.id.batch) {
            // Request code 1 is matched in onActivityResult, which reloads the list when the batch
            // screen returns needrefresh set to true.
            startActivityForResult(new Intent(this, BatchApproveActivity.class), 1);
        }
    }

    /**
     * Because toggleFilter flips state, a tab tap made while the panel is open closes it;
     * load-more is switched off until the new first page reports its size.
     */
    private void resetFilterAndTab() {
        toggleFilter();
        listView.setHasMore(false);
    }

    /**
     * Shows or hides the whole filter container and swaps the pointer arrow to match, keeping
     * filterExpanded in step with what is on screen.
     */
    private void toggleFilter() {
        if (!filterExpanded) {
            filterContainer.setVisibility(View.VISIBLE);
            labelPointer.setImageResource(R.drawable.figures_customer_up);
            filterExpanded = true;
        } else {
            filterContainer.setVisibility(View.GONE);
            labelPointer.setImageResource(R.drawable.figures_customer_down);
            filterExpanded = false;
        }
    }

    /**
     * Resets the presenter to page 1 before autoRefresh, whose onRefreshBegin callback then asks
     * the presenter to refresh with the current filter.
     */
    private void refreshList() {
        updateTabStyles();
        labelText.setText(filter.title);
        presenter.setPageIndex(1);
        ptrFrame.autoRefresh();
    }

    /**
     * Same as refreshList except autoRefresh is posted to uiHandler, so from onCreate it runs only
     * after the current call has returned.
     */
    private void reloadList() {
        updateTabStyles();
        labelText.setText(filter.title);
        presenter.setPageIndex(1);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ptrFrame.autoRefresh();
            }
        });
    }

    /**
     * Looks up the five labels and icons each time, paints them all grey with normal icons, then
     * highlights in red the single tab whose text equals filter.title; a title matching none
     * leaves every tab grey.
     */
    private void updateTabStyles() {
        TextView allLabel = (TextView) findViewById(R.id.all_label);
        ImageView allImg = (ImageView) findViewById(R.id.all_img);

        TextView sendLabel = (TextView) findViewById(R.id.send_label);
        ImageView sendImg = (ImageView) findViewById(R.id.send_img);

        TextView receiveLabel = (TextView) findViewById(R.id.receive_label);
        ImageView receiveImg = (ImageView) findViewById(R.id.receive_img);

        TextView waitLabel = (TextView) findViewById(R.id.wait_label);
        ImageView waitImg = (ImageView) findViewById(R.id.wait_img);

        TextView subLabel = (TextView) findViewById(R.id.sub_label);
        ImageView subImg = (ImageView) findViewById(R.id.sub_img);

        allLabel.setTextColor(Color.rgb(51, 51, 51));
        sendLabel.setTextColor(Color.rgb(51, 51, 51));
        receiveLabel.setTextColor(Color.rgb(51, 51, 51));
        waitLabel.setTextColor(Color.rgb(51, 51, 51));
        subLabel.setTextColor(Color.rgb(51, 51, 51));

        allImg.setImageResource(R.drawable.filter_all_normal);
        sendImg.setImageResource(R.drawable.bida_send_normal);
        receiveImg.setImageResource(R.drawable.bida_received_normal);
        waitImg.setImageResource(R.drawable.bida_confirm_normal);
        subImg.setImageResource(R.drawable.filter_all_normal);

        if (allText.equals(filter.title)) {
            allLabel.setTextColor(Color.rgb(225, 81, 81));
            allImg.setImageResource(R.drawable.filter_all_pressed);
        } else if (sendText.equals(filter.title)) {
            sendLabel.setTextColor(Color.rgb(225, 81, 81));
            sendImg.setImageResource(R.drawable.bida_send_focus);
        } else if (receiveText.equals(filter.title)) {
            receiveLabel.setTextColor(Color.rgb(225, 81, 81));
            receiveImg.setImageResource(R.drawable.bida_received_focus);
        } else if (waitText.equals(filter.title)) {
            waitLabel.setTextColor(Color.rgb(225, 81, 81));
            waitImg.setImageResource(R.drawable.bida_confirm_focus);
        } else if (subText.equals(filter.title)) {
            subLabel.setTextColor(Color.rgb(225, 81, 81));
            subImg.setImageResource(R.drawable.filter_all_pressed);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initViews so the bus stops delivering
        // TemplateActionRequest events to a finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (filterExpanded) {
            toggleFilter();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
    }

    /**
     * Asks the presenter for the next page with the current status; the rows come back to
     * handleMessage, which appends them through addItems.
     */
    @Override
    public void onLoadMore() {
        presenter.loadByDealFlag(filter.status);
    }

    @Override
    public void onScrollStarted() {

    }

    @Override
    public void onScrollIdle() {

    }


    /**
     * Holds the chosen status code and its title; the status goes to the presenter and is compared
     * with the type in returned messages, while the title drives the tab highlight and the label
     * text.
     */
    public static class FilterState {
        public String status;
        public String title;

        FilterState(String status, String title) {
            this.status = status;
            this.title = title;
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        presenter.refresh(filter);
    }

    class ApproveAdapter extends BaseListAdapter<FormDetail> {

        public ApproveAdapter(Context context, List<FormDetail> list, int itemLayoutResId) {
            super(context, list, itemLayoutResId);
        }

        @Override
        public void convert(ViewHolder holder, FormDetail item) {
            String iconUrl = ApiUrls.getBaseUrl() + item.summary.template.getIconPath();
            // The icon URL is the base URL plus the template's path, with a size of 40 added by
            // DensityUtil.
            iconUrl = DensityUtil.addImageSize(iconUrl, 40);

            GlideHelper.with(context).load(iconUrl).centerCrop()
                    .placeholder(R.drawable.work_approval_leave)
                    .into((ImageView) holder.getView(R.id.icon));

            holder.setVisible(R.id.top_line, holder.getPosition() == 0);

            holder.setText(R.id.status, getStatusText(item));
            String templateName = item.summary.template.getName();
            templateName = truncateName(item.empName) + StringResources.getString(R.string.de) + templateName;


            // For pending forms the extend JSON may hold nextFlow.code; when it equals the current
            // user's employee code the status is replaced with a waiting-for-me text in the accent
            // colour, otherwise grey.
            if("0".equals(item.status)){
                String empCode = "";
                if(item.extend != null){
                    JsonObject flows = item.extend.getAsJsonObject().getAsJsonObject("nextFlow");
                    if(flows != null){
                        JsonElement codeElement = flows.get("code");
                        if(codeElement != null){
                            empCode = codeElement.getAsString();
                        }
                    }
                }
                if(UserInfo.getUserInfo().getEmpCode().equals(empCode)){
                    holder.setText(R.id.status, StringResources.getString(R.string.dengdaiwoshenpi));
                    holder.setTextColor(R.id.status, Color.parseColor("#E15E15"));
                }else{
                    holder.setTextColor(R.id.status, Color.parseColor("#999999"));
                }
            }else{
                holder.setTextColor(R.id.status, Color.parseColor("#999999"));
            }


            holder.setText(R.id.templateName, templateName);

            // An empty detailId marks a draft, which shows a draft label in the accent colour
            // instead of a date.
            if (TextUtils.isEmpty(item.detailId)) {
                holder.setText(R.id.date, StringResources.getString(R.string.caogao));
                holder.setTextColor(R.id.date, Color.parseColor("#E15E15"));
            } else {
                if(!TextUtils.isEmpty(item.createTime)) {
                    // createTime is read as epoch milliseconds and formatted in the device time
                    // zone as year.month.day, for example a value in March 2021 renders like
                    // 2021.03.05.
                    Date date = new Date(Long.valueOf(item.createTime));
                    SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                    holder.setTextColor(R.id.date, Color.parseColor("#999999"));
                    holder.setText(R.id.date, format.format(date));
                } else {
                    holder.setText(R.id.date, "");
                }
            }

            // A new listener is attached on every bind so a recycled row always opens the form it
            // currently shows.
            holder.getConvertView().setOnClickListener(new ItemClickListener(item));
        }
    }

    /**
     * Entry point that sets the quick extra, making initViews simulate a tap on the start entry
     * one second after creation.
     */
    public static void startApprove(Context context) {
        Intent intent = new Intent();
        intent.putExtra("quick", true);
        intent.setClass(context, ApproveActivity.class);
        context.startActivity(intent);
    }

    class ItemClickListener implements View.OnClickListener {
        private FormDetail item;

        public ItemClickListener(FormDetail item) {
            this.item = item;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Computed before branching but used only for the detail screen, which receives it
            // with the detailId.
            boolean isMyselfSend = item.empCode.equals(UserInfo.getUserInfo().getEmpCode());
            if (TextUtils.isEmpty(item.detailId)) {
                // go to drafts edit page
                String url = ApiUrls.buildUrl("examine", item.templateId, item.id, false);
                PluginLauncher.launch(ApproveActivity.this, url);
            } else {
                Intent intent = new Intent();
                intent.setClass(ApproveActivity.this, ApprovesDetailActivity.class);
                intent.putExtra("detailId", item.detailId);
                intent.putExtra("isMyselfSend", isMyselfSend);
                startActivity(intent);
            }
        }
    }

    /**
     * Caps a name at its first 8 characters, so a 10-character name keeps only characters 1 to 8;
     * a null or empty name is replaced by the current user's name.
     */
    private String truncateName(String empName) {
        if (!TextUtils.isEmpty(empName)) {
            // 名字超过8个字时只保留前8个字
            if (empName.length() > 8) {
                empName = empName.substring(0, 8);
            }
        } else {
            empName = UserInfo.getUserInfo().getName();
        }
        return empName;
    }

    /**
     * Chooses the status line: on status filter "1" a draft gets its own label; otherwise the
     * form's status picks a label, with "0" naming the next approver from extend.nextFlow.name.
     */
    private String getStatusText(FormDetail item) {
        String separator = "";
        // Any exception inside, including the one a null status raises in the String switch, is
        // printed and the method returns an empty string.
        try {
            if (TextUtils.isEmpty(item.detailId) && "1".equals(filter.status)) {
                separator = StringResources.getString(R.string.daishenqing);
            } else {
                switch (item.status) {
                    case "-1":
                        separator = StringResources.getString(R.string.yichexiao);
                        break;
                    case "0":
                        String nextFlowName = "";
                        if(item.extend != null && item.extend.getAsJsonObject().getAsJsonObject("nextFlow") != null){
                            JsonObject flows = item.extend.getAsJsonObject().getAsJsonObject("nextFlow");
                            nextFlowName = flows.get("name").getAsString();
                        }
                        separator = StringResources.getString(R.string.dengdai)
                                + truncateName(nextFlowName)
                                + StringResources.getString(R.string.shenpi);
                        break;
                    case "1":
                        separator = StringResources.getString(R.string.shenpiwancheng_tongyi_shenpi);
                        break;
                    case "2":
                        separator = StringResources.getString(R.string.shenpiwancheng_butongyi_shen);
                        break;
                    case "3":
                        separator = StringResources.getString(R.string.yizuofei);
                        break;
                    default:
                        separator = "";
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return separator;
    }

    /** delete the items */
    private void delete(List<FormDetail> form) {
        // Walks the list with an explicit iterator so matching rows can be removed while
        // iterating; drafts in the request are matched by id, other forms by detailId.
        Iterator<FormDetail> iterator = items.iterator();
        while (iterator.hasNext()) {
            FormDetail detail = iterator.next();
            for (FormDetail formDetail : form) {
                if(TextUtils.isEmpty(formDetail.detailId)){
                    if(formDetail.id.equals(detail.id)){
                        iterator.remove();
                    }
                }else{
                    if(formDetail.detailId.equals(detail.detailId)){
                        iterator.remove();
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * greenrobot EventBus delivers onEventMainThread methods on the UI thread, so list and view
     * changes here need no handler; only events of type "examine" with at least one parsed form
     * are handled.
     */
    public void onEventMainThread(TemplateActionRequest event) {
        if (event.type != null && event.type.equals("examine")) {
            List<FormDetail> form = event.parseItems(FormDetail.class);
            if(!form.isEmpty()){
                if (event.isDelete()) {
                    delete(form);
                } else if (event.isUpdate()) {
                    // Any update may change how many forms wait for this user, so the count is
                    // fetched again; on status "3" updated forms are dropped from the list, on
                    // other tabs they are inserted or replaced.
                    refreshData();
                    if("3".equals(filter.status)){ //待我审批
                        delete(form);
                    }else{
                        addItems(form);
                    }
                    updateEmptyView();
                } else if (event.isAdd()) {
                    // On status "3" added forms are not inserted here; only the empty view is
                    // recomputed.
                    if("3".equals(filter.status)){ //待我审批
                    }else{
                        addItems(form);
                    }
                    updateEmptyView();
                }
            }
        }
    }

    private void updateEmptyView() {
        if (items.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 添加或替换 items, 排序并刷新 listView
     */
    private void addItems(List<FormDetail> newItems) {
        // Matches existing rows with FormDetail's equals: an unmatched item is appended, a matched
        // one replaced at the same position, and the whole list is then sorted by
        // CreateTimeComparator before the adapter is notified.
        for(FormDetail item : newItems){
            int index = items.indexOf(item);
            if(index == -1){
                items.add(item);
            }else{
                items.remove(index);
                items.add(index , item);
            }
        }
        Collections.sort(items, new CreateTimeComparator());
        adapter.notifyDataSetChanged();
    }

    /**
     * Pages hold 20 rows: a page shorter than 20 ends load-more and a full page enables it; for
     * example, 13 results show the no-more footer while 20 allow another load.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Appends a further page without clearing, then sets the load-more footer from this
            // page's size alone.
            case 10:
                List<FormDetail> result10 = (List<FormDetail>) msg.obj;
                addItems(result10);
                if (result10.size() < 20) {
                    listView.showNoMore();
                }else{
                    listView.setHasMore(true);
                }
                break;
            // Ends the pull-refresh first so the spinner stops even when the result is discarded;
            // a result whose type differs from the current status came from a request for another
            // tab and is ignored.
            case 5:
                ptrFrame.refreshComplete();
                List<FormDetail> result5 = (List<FormDetail>) msg.obj;
                Object type = msg.getData().get("type");
                if (!filter.status.equals(type)) {
                    Logger.warn("SendByMeApproveFragment", StringResources.getString(R.string.fanhuijieguohedangqianyemianbu));
                    return;
                }
                // Replaces the whole list; with exactly 20 rows load-more is enabled, with 1 to 19
                // the no-more footer is shown, and an empty result changes neither but reveals the
                // empty view.
                items.clear();
                addItems(result5);
                if(!items.isEmpty()){
                    if (items.size() < 20) {
                        listView.showNoMore();
                    } else if (items.size() == 20) {
                        listView.setHasMore(true);
                    }
                }
                updateEmptyView();
                if("2".equals(filter.status)) {
                    if(!smartMessageSent) {
                        CardManager.markCardsReadByType("sec", 13);
                        smartMessageSent = true;
                    }
                }

                // A successful first page hides the no-service view that message 12 may have
                // shown.
                noServiceView.setVisibility(View.GONE);
                break;
            case 6:
                // Same page handling as message 10, appending rows and setting the footer from the
                // page size.
                List<FormDetail> result6 = (List<FormDetail>) msg.obj;
                addItems((List<FormDetail>) msg.obj);
                if (result6.size() < 20) {
                    listView.showNoMore();
                }else{
                    listView.setHasMore(true);
                }
                break;
            // Same replacement as message 5, except a discarded result here leaves the
            // pull-refresh running and no card or no-service updates are made.
            case 9:
                List<FormDetail> result9 = (List<FormDetail>) msg.obj;
                Object type9 = msg.getData().get("type");
                if (!filter.status.equals(type9)) {
                    Logger.warn("SendByMeApproveFragment", StringResources.getString(R.string.fanhuijieguohedangqianyemianbu));
                    return;
                }
                items.clear();
                ptrFrame.refreshComplete();
                addItems(result9);
                if(!items.isEmpty()){
                    if (items.size() < 20) {
                        listView.showNoMore();
                    } else if (items.size() == 20) {
                        listView.setHasMore(true);
                    }
                }
                updateEmptyView();
                break;
            // When either approval service check passes, the no-service view replaces the empty
            // view; otherwise a network error toast is shown.
            case 12:
                if(WorkPermissionUtils.isServerAvailable("M_APPROVAL")
                        || WorkPermissionUtils.isServerAvailable("M_APPROVAL_SUB")) {
                    noServiceView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    Toast toast = Toast.makeText(this, StringResources.getString(R.string.wangluoyichang_qingjianchawangluo1), Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                }
                break;
            case 20:
                // The new count is committed to preferences so updateBatchVisibility and
                // getWaitingCount read it later, then both badges are redrawn and, on status "3",
                // the batch entry is set from this count.
                int count = (int) msg.obj;
                PreferenceUtil.getInstance().edit().putInt("waitingapprovecount", count).commit();
                setWaitCount(count);
                if("3".equals(filter.status)){
                    updateBatchVisibility(true, count);
                }
                break;
        }
    }

    /**
     * Asks the presenter for the waiting count; the value arrives later as message 20.
     */
    private void refreshData(){
        presenter.loadCount();
    }

    /**
     * A zero count makes the badge invisible while keeping its space; 1 to 99 are shown as digits
     * and 100 or more as "99+".
     */
    public static void setBadge(int badge, TextView text) {
        if(badge == 0){
            text.setVisibility(View.INVISIBLE);
        }else{
            text.setVisibility(View.VISIBLE);
            if(badge < 100){
                text.setText(String.valueOf(badge));
            }else{
                text.setText("99+");
            }
        }
    }

    private void setWaitCount(int count){
        setBadge(count, waitNum1);
        setBadge(count, waitNum2);
    }

    /**
     * Cached value from the last message 20, or 0 before any count has been stored.
     */
    private int getWaitingCount(){
        return PreferenceUtil.getInstance().getInt("waitingapprovecount", 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the batch screen, is handled; a null data intent, for example after
        // the user backs out, causes no reload.
        if(data != null){
            switch (requestCode){
                case 1:
                    boolean isRefresh = data.getBooleanExtra("needrefresh", false);
                    if(isRefresh){
                        reloadList();
                        refreshData();
                    }
                    break;
            }
        }
    }

    /**
     * Uses the cached waiting count, so a tab switch decides batch visibility without waiting for
     * a new count.
     */
    private void updateBatchVisibility(boolean isWaitMe) {
        int count = PreferenceUtil.getInstance().getInt("waitingapprovecount", 0);
        updateBatchVisibility(isWaitMe, count);
    }

    private void updateBatchVisibility(boolean isWaitMe, int count) {
        // The batch entry and its divider appear only on the wait tab with at least one waiting
        // form; a count of 0 hides both even on that tab.
        if(isWaitMe && count > 0){
            batchLayout.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
        }else{
            batchLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }

    }
}
