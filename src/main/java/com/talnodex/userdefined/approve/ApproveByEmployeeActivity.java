/*
 * Lists the approval forms of one employee, chosen by the empCode intent extra, with
 * pull-to-refresh and paging. Refresh and load-more ask ApproveTemplatePresenter to load by
 * empCode. The presenter is built with uiHandler, and the messages on that handler are applied in
 * handleMessage. EventBus also delivers TemplateActionRequest events of type "examine". Both paths
 * go through addItems, which merges the new forms into dataList, the list the adapter draws, and
 * re-sorts it. ApprovalAdapter renders each form's icon, status, title and date. ItemClickListener
 * opens a draft in the editor or a submitted form in ApprovesDetailActivity.
 */
package com.talnodex.userdefined.approve;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.work.filter.WorkPermissionUtils;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ApproveByEmployeeActivity extends UserTrackActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ApproveMarker,
        LoadMoreListView.OnMoreRefreshListener, PtrFrameLayout.OnRefreshListener {

    private ClassicLoadMoreListView listView;
    private ApprovalAdapter adapter;
    /**
     * This list is handed to the adapter once and is only changed in place. Assigning a new list
     * would leave the adapter drawing the old one.
     */
    private List<FormDetail> dataList = new ArrayList<FormDetail>();
    /**
     * Read once from the intent in initView and passed to every presenter load.
     */
    private String empCode;

    private RelativeLayout emptyView;
    private ServerUpdatingView serverUpdatingView;
    private PtrClassicDefaultFrameLayout refreshLayout;
    /**
     * Created with uiHandler, so its results come back as messages to handleMessage.
     */
    private ApproveTemplatePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_by_employee);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initView and stops TemplateActionRequest delivery once
        // the screen is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        presenter = new ApproveTemplatePresenter(uiHandler);
        ((TextView) findViewById(R.id.top_activity_name)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.top_left_text).setOnClickListener(this);
        empCode = getIntent().getStringExtra("empCode");

        refreshLayout = (PtrClassicDefaultFrameLayout) findViewById(R.id.listview_ptr);

        refreshLayout.setOnRefreshListener(this);
        emptyView = (RelativeLayout) findViewById(R.id.nodata);
        listView = (ClassicLoadMoreListView) findViewById(R.id.listview);
        adapter = new ApprovalAdapter(this, dataList, R.layout.approve_sendbyme_item);
        listView.setAdapter(adapter);
        // Load-more stays off until handleMessage receives a batch of 20 or more items.
        listView.setHasMore(false);
        listView.setOnMoreRefreshListener(this);
        EventBus.getDefault().register(this);
        serverUpdatingView = (ServerUpdatingView) findViewById(R.id.no_service_view);
        // The server-updating view cannot trigger its own refresh. It is only made visible by
        // message 12.
        serverUpdatingView.setRefreshEnable(false);
        loadData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.top_right_text) {
            Intent intent = new Intent();
            intent.setClass(this, ApproveFilterActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Resets the presenter to page 1, then posts autoRefresh to uiHandler so it runs after
     * initView has finished rather than in the middle of view setup.
     */
    private void loadData() {
        presenter.setPageIndex(1);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onLoadMore() {
        // Unlike onRefresh, this keeps the presenter's current page index, so the next page
        // follows the ones already loaded.
        presenter.loadByEmpCode(empCode);
    }

    @Override
    public void onScrollStarted() {

    }

    @Override
    public void onScrollIdle() {
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        // The page index must go back to 1 before loading, or a pull-to-refresh would continue
        // from the last loaded page.
        presenter.setPageIndex(1);
        presenter.loadByEmpCode(empCode);
    }

    class ItemClickListener implements View.OnClickListener {
        private FormDetail item;

        public ItemClickListener(FormDetail item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Drafts have no detailId yet and open in the editor
            if (TextUtils.isEmpty(item.detailId)) {
                String url = ApiUrls.getTemplateCreateUrl("examine", item.templateId, item.id, false);
                PluginLauncher.openUrl(ApproveByEmployeeActivity.this, url);
            } else {
                // Submitted forms open the native detail screen with the detail URL and ids. The
                // title joins empName, the R.string.de text and the template name.
                String url = ApiUrls.getTemplateDetailUrl("examine", item.detailId, item.templateId, null);
                Intent intent = new Intent();
                intent.setClass(ApproveByEmployeeActivity.this, ApprovesDetailActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("templateId", item.templateId);
                intent.putExtra("detailId", item.detailId);

                intent.putExtra("title", item.empName + StringResources.getString(R.string.de) + item.summary.template.getName());
                startActivity(intent);
            }
        }
    }

    // Cuts names to 8 characters; an empty name falls back to the current user's name
    private String formatName(String name) {
        if (!TextUtils.isEmpty(name)) {
            // Example: "ABCDEFGHIJ" becomes "ABCDEFGH"; a name of 8 or fewer characters is
            // returned unchanged.
            if (name.length() > 8)
                return name.substring(0, 8);
        } else {
            name = UserInfo.getUserInfo().getName();
        }
        return name;
    }

    /**
     * Maps the status codes "0", "1", "2", "-1" and "3" to display text. Any other code gives "".
     * So does an exception caught below, such as a null status in the switch or a nextFlow whose
     * "name" is missing or not a string.
     */
    private String getStatusText(FormDetail item) {
        String status = "";

        try {
            switch (item.status) {
                case "0":
                    String nextFlowName = "";
                    // With no nextFlow object the name stays "", and formatName then substitutes
                    // the current user's name into the waiting text.
                    if (item.extend != null && item.extend.getAsJsonObject().getAsJsonObject("nextFlow") != null)
                        nextFlowName = item.extend.getAsJsonObject().getAsJsonObject("nextFlow").get("name").getAsString();
                    status = StringResources.getString(R.string.dengdai) + formatName(nextFlowName) + StringResources.getString(R.string.shenpi);
                    break;
                case "1":
                    status = StringResources.getString(R.string.shenpiwancheng_tongyi_shenpi);
                    break;
                case "2":
                    status = StringResources.getString(R.string.shenpiwancheng_butongyi_shen);
                    break;
                case "-1":
                    status = StringResources.getString(R.string.yichexiao);
                    break;
                case "3":
                    status = StringResources.getString(R.string.yizuofei);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Only "examine" events are merged. An empty parse result leaves the list and the empty view
     * untouched.
     */
    public void onEventMainThread(TemplateActionRequest event) {
        if (event.type != null && event.type.equals("examine")) {
            List<FormDetail> items = event.parseItems(FormDetail.class);
            if (!items.isEmpty()) {
                addItems(items);
                updateEmptyView();
            }
        }
    }

    private void updateEmptyView() {
        if (dataList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }


    /**
     * Items are matched through FormDetail.equals. A match is replaced at its old position,
     * anything new is appended. Example: dataList [A, B] plus items [B', C] gives [A, B', C]
     * before sorting.
     */
    private void addItems(List<FormDetail> items) {
        for (FormDetail item : items) {
            int index = dataList.indexOf(item);
            if (index == -1) {
                dataList.add(item);
            } else {
                dataList.remove(index);
                dataList.add(index, item);
            }
        }
        // Sorting after the merge is needed because new items land at the end regardless of their
        // creation time.
        Collections.sort(dataList, new CreateTimeComparator());

        adapter.notifyDataSetChanged();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Case 5 replaces the whole list: it ends the refresh animation, clears dataList and
            // adds the batch. A batch under 20 items marks the end, so 15 items shows no-more
            // while 20 items turns load-more on.
            case 5:
                refreshLayout.refreshComplete();
                dataList.clear();
                addItems((List<FormDetail>) msg.obj);
                if (((List<FormDetail>) msg.obj).size() < 20) {
                    listView.showNoMore();
                } else {
                    listView.setHasMore(true);
                }
                updateEmptyView();
                break;
            // Cases 6 and 10 append a further batch with the same 20-item end test. They touch
            // neither the refresh animation nor the empty view.
            case 6:
                List<FormDetail> items2 = (List<FormDetail>) msg.obj;
                addItems((List<FormDetail>) msg.obj);
                if (items2.size() < 20) {
                    listView.showNoMore();
                } else {
                    listView.setHasMore(true);
                }
                break;
            // Case 9 ends the refresh but merges without clearing, so rows already shown stay and
            // matching ones are replaced.
            case 9:
                refreshLayout.refreshComplete();
                addItems((List<FormDetail>) msg.obj);
                if (((List<FormDetail>) msg.obj).size() < 20) {
                    listView.showNoMore();
                } else {
                    listView.setHasMore(true);
                }
                updateEmptyView();
                break;
            case 10:
                List<FormDetail> items1 = (List<FormDetail>) msg.obj;
                addItems(items1);
                if (items1.size() < 20) {
                    listView.showNoMore();
                } else {
                    listView.setHasMore(true);
                }
                break;
            // Case 12: when WorkPermissionUtils reports the "M_APPROVAL_BY_EMPCODE" server as
            // available, the server-updating view is shown; otherwise a network-error toast
            // appears.
            case 12:

                if (WorkPermissionUtils.isServerAvailable("M_APPROVAL_BY_EMPCODE")) {
                    serverUpdatingView.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(this, StringResources.getString(R.string.wangluoyichang_qingjianchawangluo1), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Binds each FormDetail to an approve_sendbyme_item row. Since rows are recycled, every view's
     * text and color must be set on each call.
     */
    class ApprovalAdapter extends BaseListAdapter<FormDetail> {


        public ApprovalAdapter(Context context, List<FormDetail> data, int resource) {
            super(context, data, resource);
        }

        @Override
        public void convert(ViewHolder holder, FormDetail item) {
            String name = "";

            // The icon URL is the file-server base followed by the template's icon path. A
            // placeholder is shown while it loads.
            GlideHelper.with(getApplicationContext()).load(ApiUrls.getFileServerUrl() + item.summary.template.getIcon())
                    .centerCrop().placeholder(R.drawable.work_approval_leave)
                    .into(((ImageView) holder.getView(R.id.icon)));

            // Only the first row shows the top divider line.
            holder.setVisible(R.id.top_line, holder.getPosition() == 0);

            // This is the default status text. It may be overridden below when the form is waiting
            // for the current user.
            holder.setText(R.id.status, getStatusText(item));
            name = item.summary.template.getName();
            String templateName = formatName(item.empName) + StringResources.getString(R.string.de) + name + StringResources.getString(R.string.shenqing);
            if ("0".equals(item.status)) {
                String nextFlowCode = "";
                if (item.extend != null && item.extend.getAsJsonObject().getAsJsonObject("nextFlow") != null)
                    nextFlowCode = item.extend.getAsJsonObject().getAsJsonObject("nextFlow").get("code").getAsString();
                // When the next approver's code equals the current user's emp code, the status
                // becomes R.string.dengdaiwoshenpi in the highlight color. Otherwise it stays
                // grey.
                if (UserInfo.getUserInfo().getEmpCode().equals(nextFlowCode)) {
                    holder.setText(R.id.status, StringResources.getString(R.string.dengdaiwoshenpi));
                    // A color is set on every branch because a recycled row would otherwise keep
                    // the color of the form it showed before.
                    holder.setTextColor(R.id.status, Color.parseColor("#E15E15"));
                } else {
                    holder.setTextColor(R.id.status, Color.parseColor("#999999"));
                }
            } else {
                holder.setTextColor(R.id.status, Color.parseColor("#999999"));
            }
            holder.setText(R.id.templateName, templateName);
            // A form without a detailId is a draft: its date slot shows R.string.caogao in the
            // highlight color instead of a date.
            if (TextUtils.isEmpty(item.detailId)) {
                holder.setText(R.id.date, StringResources.getString(R.string.caogao));
                holder.setTextColor(R.id.date, Color.parseColor("#E15E15"));
            } else {
                if (!TextUtils.isEmpty(item.createTime)) {
                    // createTime is read as epoch milliseconds and shown as yyyy.MM.dd. A
                    // non-numeric value throws NumberFormatException, which is not caught here.
                    long time = Long.valueOf(item.createTime);
                    Date date = new Date(time);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                    String sendTime = sdf.format(date);
                    holder.setTextColor(R.id.date, Color.parseColor("#999999"));
                    holder.setText(R.id.date, sendTime);
                } else {
                    // The text is cleared so a recycled row does not keep the previous form's
                    // date.
                    holder.setText(R.id.date, "");
                }

            }
            // A new listener is attached on every bind so that a recycled row opens the form it
            // currently shows.
            holder.getConvertView().setOnClickListener(new ItemClickListener(item));
        }
    }

}
