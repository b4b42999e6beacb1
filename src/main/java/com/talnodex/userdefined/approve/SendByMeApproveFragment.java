/*
 * Shows the user's "examine" approval forms (FormDetail) in a pull-to-refresh, load-more list, in
 * one of two variants chosen by the "type" argument. List data reaches the shared items list
 * through handleMessage, keyed by msg.what, and through TemplateActionRequest events from
 * EventBus. Both paths merge through addItems, which de-duplicates, re-sorts and notifies the
 * adapter. EventBus registration in onCreate is paired with unregistration in onDestroy.
 * onCreateView posts an autoRefresh once the view has been returned.
 */
package com.talnodex.userdefined.approve;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.talnodex.StringResources;
import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import de.greenrobot.event.EventBus;

public class SendByMeApproveFragment extends BaseFragment implements AdapterView.OnItemClickListener, LoadMoreListView.OnMoreRefreshListener, PtrFrameLayout.OnRefreshListener {

    private PtrClassicDefaultFrameLayout refreshLayout;
    private RelativeLayout emptyView;
    private ClassicLoadMoreListView listView;
    private SendByMeApproveAdapter adapter;
    /**
     * The adapter's backing list. Each change is followed by adapter.notifyDataSetChanged, as
     * addItems and the delete branch do.
     */
    private List<FormDetail> items = new ArrayList<FormDetail>();
    private View rootView;
    /**
     * "1" keeps entries accepted by isOwnEntry and sorts them with StatusCreateTimeComparator. "2"
     * keeps the other entries, sorts them with PendingFirstComparator and prefixes row titles with
     * the employee name.
     */
    private String type;
    private ApproveTemplatePresenter presenter;
    private boolean loading;
    private ApproveMarker callback;

    public SendByMeApproveFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, type stays null. Then no "1"/"2" branch matches: event updates and
        // adds are ignored, and addItems falls back to PendingFirstComparator.
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }

        presenter = new ApproveTemplatePresenter(uiHandler);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_send_by_me_approve, container, false);

        refreshLayout = (PtrClassicDefaultFrameLayout) rootView.findViewById(R.id.listview_ptr);
        refreshLayout.setOnRefreshListener(this);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.nodata);
        listView = (ClassicLoadMoreListView) rootView.findViewById(R.id.listview);
        // Load-more stays off until handleMessage receives a batch of 20 or more.
        listView.setHasMore(false);
        adapter = new SendByMeApproveAdapter(activity, items, R.layout.approve_sendbyme_item);
        listView.setAdapter(adapter);
        listView.setOnMoreRefreshListener(this);

        // Posting defers autoRefresh to a later message-loop turn, after onCreateView has returned
        // the root view.
        handler.post(new Runnable() {

            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * A draft (empty detailId) is reopened in the edit form by its record id. A submitted entry
     * opens its detail page by detailId. Both use the entry's templateId.
     */
    class ItemClickListener implements View.OnClickListener {

        private FormDetail entry;

        public ItemClickListener(FormDetail item) {
            entry = item;
        }

        @Override
        public void onClick(View v) {
            String url = "";
            if (TextUtils.isEmpty(entry.detailId)) {
                url = ApiUrls.getFormEditUrl("examine", entry.templateId, entry.id, false);
            } else {
                url = ApiUrls.getFormDetailUrl("examine", entry.detailId, entry.templateId, null);
            }
            PluginLauncher.launch(activity, url);
        }
    }

    class SendByMeApproveAdapter extends BaseListAdapter<FormDetail> {


        public SendByMeApproveAdapter(Context context, List<FormDetail> datas, int itemLayoutId) {
            super(context, datas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder viewHolder, final FormDetail item) {

            // Times only the Glide request setup for this row and logs the elapsed milliseconds.
            long t = System.currentTimeMillis();
            GlideHelper.with(context)
                    .loadUrl(ApiUrls.getImageServerUrl() + item.summary.template.getTemplateIcon())
                    .placeholder(R.drawable.work_approval_leave)
                    .into((ImageView) viewHolder.getView(R.id.icon));
            Logger.debug("SendByMeApproveFragment", "Lasts ----" + (System.currentTimeMillis() - t));

            // The divider above a row shows only for the first row. Both states are set because
            // rows are recycled.
            viewHolder.setVisible(R.id.top_line, viewHolder.getPosition() == 0);
            viewHolder.setText(R.id.status, getStatusText(item));
            String templateName = item.summary.template.getTemplateName();
            // For type "2", a pending entry ("0") whose nextFlow code equals the current user's
            // emp code gets a different label and an orange-red colour. Every other status is
            // grey.
            if ("2".equals(type)) {
                templateName = truncateName(item.empName) + StringResources.getString(R.string.de) + templateName + StringResources.getString(R.string.shenqing);
                if ("0".equals(item.status)) {
                    String nextEmp = "";
                    // Without an extend object or a nextFlow in it, nextEmp stays empty. The row
                    // is then grey unless the user's own emp code is also empty.
                    if (item.extend != null && item.extend.getAsJsonObject().getAsJsonObject("nextFlow") != null) {
                        nextEmp = item.extend.getAsJsonObject().getAsJsonObject("nextFlow").get("code").getAsString();
                    }


                    if (UserInfo.getUserInfo().getEmpCode().equals(nextEmp)) {
                        viewHolder.setText(R.id.status, StringResources.getString(R.string.daishenpi));
                        viewHolder.setTextColor(R.id.status, Color.parseColor("#E15E15"));
                    } else {
                        viewHolder.setTextColor(R.id.status, Color.parseColor("#999999"));
                    }
                } else {
                    viewHolder.setTextColor(R.id.status, Color.parseColor("#999999"));
                }
            }
            viewHolder.setText(R.id.templateName, templateName);


            // A draft shows a label in orange-red. Otherwise createTime is parsed as epoch
            // milliseconds and formatted yyyy.MM.dd, so a non-numeric value throws
            // NumberFormatException.
            if (TextUtils.isEmpty(item.detailId)) {
                viewHolder.setText(R.id.date, StringResources.getString(R.string.caogao));
                viewHolder.setTextColor(R.id.date, Color.parseColor("#E15E15"));
            } else if (!TextUtils.isEmpty(item.createTime)) {
                Date date = new Date(Long.valueOf(item.createTime));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                String dateString = sdf.format(date);
                viewHolder.setTextColor(R.id.date, Color.parseColor("#999999"));
                viewHolder.setText(R.id.date, dateString);
            } else {
                // Cleared so a recycled row does not keep an earlier row's date.
                viewHolder.setText(R.id.date, "");
            }

            // The listener is replaced on every bind, so a recycled view always opens the item it
            // currently shows.
            viewHolder.getConvertView().setOnClickListener(new ItemClickListener(item));
        }
    }

    @Override
    public void onLoadMore() {
        // Asks the presenter for the next batch, passing the list type.
        presenter.loadByDealFlag(type);
    }

    @Override
    public void onScrollStarted() {
        Log.e("SendByMeApproveFragment", "onListViewScrolled" );
    }

    @Override
    public void onScrollIdle() {
        Log.e("SendByMeApproveFragment", "onListViewScrolledFinish" );
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = ((ApproveMarker) activity);
    }

    public void onEventMainThread(TemplateActionRequest request) {
        // Only "examine" events concern this list. A null type is filtered first, so equals is
        // never called on null.
        if (request.type == null || !request.type.equals("examine")) {
            return;
        }

        List<FormDetail> rs = request.parseItems(FormDetail.class);
        if (rs.isEmpty()) {
            return;
        }

        // A delete removes every current item matching any parsed item: by id when the parsed item
        // has no detailId, otherwise by detailId.
        if (request.isDelete()) {
            Iterator<FormDetail> iterator = items.iterator();
            while (iterator.hasNext()) {
                FormDetail curr = iterator.next();
                for (FormDetail r : rs) {
                    if (TextUtils.isEmpty(r.detailId)) {
                        if (r.id.equals(curr.id)) {
                            iterator.remove();
                        }
                    } else {
                        if (r.detailId.equals(curr.detailId)) {
                            iterator.remove();
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
            updateEmptyView();
        } else if (request.isUpdate()) {
            // Only the first parsed item decides whether the batch belongs to this list. Update
            // and add are handled the same way.
            if (("1".equals(type) && isOwnEntry(rs.get(0)))
                    || ("2".equals(type) && !isOwnEntry(rs.get(0)))) {
                // The empty view is hidden before merging, because addItems itself does not touch
                // it.
                if (items.isEmpty()) {
                    emptyView.setVisibility(View.GONE);
                }
                addItems(rs);
            }
        } else if (request.isAdd()) {
            if (("1".equals(type) && isOwnEntry(rs.get(0)))
                    || ("2".equals(type) && !isOwnEntry(rs.get(0)))) {
                if (items.isEmpty()) {
                    emptyView.setVisibility(View.GONE);
                }
                addItems(rs);
            }
        }
    }

    /**
     * The parameter shadows the field, so this.items is the displayed list. Matching uses
     * FormDetail.equals: a match is replaced in place and anything else is appended, then the
     * whole list is re-sorted. With [A, B] and incoming [B', C], where B' equals B, the result is
     * [A, B', C] before sorting.
     */
    private void addItems(List<FormDetail> items) {
        for (FormDetail item : items) {
            int index = this.items.indexOf(item);
            if (index == -1) {
                this.items.add(item);
            } else {
                this.items.remove(index);
                this.items.add(index, item);
            }
        }
        if ("1".equals(type)) {
            Collections.sort(this.items, new StatusCreateTimeComparator());
        } else {
            Collections.sort(this.items, new PendingFirstComparator());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps at most the first 8 characters: a 10-character name comes back as its first 8. Null or
     * empty input is returned unchanged.
     */
    private String truncateName(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (name.length() > 8) {
                name = name.substring(0, 8);
            }
        }
        return name;
    }

    /**
     * A draft (empty detailId) under type "1" gets its own label. Other rows map status "0", "1",
     * "2" and "-1". Any other value yields "". A null status or a nextFlow without a name throws
     * inside the try and also yields "".
     */
    private String getStatusText(FormDetail item) {
        String status = "";
        try {
            if (TextUtils.isEmpty(item.detailId) && "1".equals(type)) {
                status = StringResources.getString(R.string.daishenqing);
            } else {

                switch (item.status) {
                    case "0": // 待审批
                        String currUserEmpName = "";
                        if (item.extend != null && item.extend.getAsJsonObject().getAsJsonObject("nextFlow") != null) {
                            JsonObject nextFlow = item.extend.getAsJsonObject().getAsJsonObject("nextFlow");
                            currUserEmpName = nextFlow.get("name").getAsString();
                        }
                        // Puts the truncated next-approver name between two string resources.
                        // Without a nextFlow, the name is empty.
                        status = StringResources.getString(R.string.dengdai) + truncateName(currUserEmpName) + StringResources.getString(R.string.shenpi);
                        break;
                    case "1": // 同意
                        status = StringResources.getString(R.string.shenpiwancheng_tongyi_shenpi);
                        break;
                    case "2": // 不同意
                        status = StringResources.getString(R.string.shenpiwancheng_butongyi_shen);
                        break;
                    case "-1": // 已撤销
                        status = StringResources.getString(R.string.yichexiao);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    private void updateEmptyView() {
        if (items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            //重新加载列表
            case 5:
                loading = false;
                refreshLayout.refreshComplete();
                items.clear();
                addItems((List<FormDetail>) msg.obj);
                if (((List) msg.obj).size() < 20) {
                    listView.showNoMore();
                } else {
                    listView.setHasMore(true);
                }
                updateEmptyView();
                break;
            //下拉刷新
            case 9:
                loading = false;
                refreshLayout.refreshComplete();
                addItems((List<FormDetail>) msg.obj);
                if (((List) msg.obj).size() < 20) {
                    listView.showNoMore();
                } else {
                    listView.setHasMore(true);
                }
                updateEmptyView();
                break;
            //加载更多
            case 6:
                loading = false;
                List<FormDetail> rs1 = (List<FormDetail>) msg.obj;
                addItems((List<FormDetail>) msg.obj);
                if (rs1.size() < 20) {
                    listView.showNoMore();
                } else {
                    listView.setHasMore(true);
                }
                break;
            //加载更多
            case 10:
                loading = false;
                List<FormDetail> rs2 = (List<FormDetail>) msg.obj;
                addItems(rs2);
                if (rs2.size() < 20) {
                    listView.showNoMore();
                } else {
                    listView.setHasMore(true);
                }
                break;
            case 12:
                Toast.makeText(activity,
                        StringResources.getString(R.string.wangluoyichang_qingjianchawangluo1), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * New entries and entries without an emp code count as the current user's own. Otherwise the
     * entry's emp code must equal the logged-in user's code.
     */
    private boolean isOwnEntry(FormDetail item) {
        if (item.isNew()) {
            return true;
        } else if (TextUtils.isEmpty(item.empCode)) {
            return true;
        } else {
            return item.empCode.equals(UserInfo.getUserInfo().getEmpCode());
        }
    }
}
