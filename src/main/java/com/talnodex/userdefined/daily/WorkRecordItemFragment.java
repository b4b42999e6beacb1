/*
 * Shows one person's work records for a day or for one log entry. loadArguments reads the employee
 * code, time, template id and detail id from the fragment arguments and asks DailyPresenter to
 * fetch. Reply 40 fills the list with at most 100 items, prefixes relative icon URLs, and sets the
 * header. Tapping an item opens a detail screen chosen by its workType, and refresh repeats the
 * same request.
 */
package com.talnodex.userdefined.daily;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.im.utils.TimeFormatter;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.approve.ApprovesDetailActivity;
import com.talnodex.userdefined.daily.entity.WorkItem;
import com.talnodex.userdefined.daily.entity.WorkRecordResult;
import com.talnodex.util.DateUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.visit.VisitNavigator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkRecordItemFragment extends BaseFragment {
    private View rootView;
    private TextView labelView;
    private LinearLayout labelContainer;
    private ListView listView;
    private WorkRecordAdapter adapter;
    private List<WorkItem> workItems = new ArrayList<>();
    /**
     * Created in onCreateView; requestWorkRecords does nothing while it is null.
     */
    private DailyPresenter recordManager;

    private String searchEmpCode;
    private String searchTime;
    private String templateId;
    private String detailId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_workrecord, null);
        recordManager = new DailyPresenter(uiHandler);
        labelView = (TextView) rootView.findViewById(R.id.work_record_label);
        labelContainer = (LinearLayout) rootView.findViewById(R.id.work_record);
        listView = (ListView) rootView.findViewById(R.id.work_record_list);
        adapter = new WorkRecordAdapter(activity, workItems, R.layout.workrecord_item_layout);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // position indexes workItems, the list handed to the adapter.
                WorkItem workItem = workItems.get(position);
                openWorkItem(workItem);
            }
        });
        loadArguments();
        return rootView;
    }

    private void loadArguments() {
        // Arguments must be set before the view is created; a null bundle fails on the first
        // getString.
        Bundle bundle = getArguments();
        searchEmpCode = bundle.getString("searchEmpCode");
        searchTime = bundle.getString("searchTime");
        templateId = bundle.getString("templateId");
        detailId = bundle.getString("detailId");
        requestWorkRecords(searchEmpCode, searchTime, templateId, detailId);
    }

    private void updateHeader(WorkRecordResult result) {
        // Header is the employee name, the formatted date and the work-record label. If time is
        // null or not a number, such as "12ab", the date is left out and the stack trace is
        // printed.
        StringBuilder title = new StringBuilder();
        title.append(result.empName);
        try {
            long timeLong = Long.parseLong(result.time);
            String date = DateUtils.formatDateTime(timeLong);
            title.append(date);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        title.append(StringResources.getString(R.string.gongzuojilu));
        labelView.setVisibility(View.VISIBLE);
        labelView.setText(title.toString());
    }

    private void requestWorkRecords(String employeeCode, String searchTime, String templateId, String detailId) {
        // Fetches only when employee code and template id are both set or both empty, and at least
        // one of employee code and detail id is set. Employee plus template fetches, and detail id
        // alone fetches. An employee without a template fetches nothing, and so do all-empty
        // arguments.
        if (recordManager != null && TextUtils.isEmpty(employeeCode) == TextUtils.isEmpty(templateId)) {
            if (!TextUtils.isEmpty(employeeCode) || !TextUtils.isEmpty(detailId)) {
                // Clears the presenter's records before each fetch.
                recordManager.clearRecords();
                recordManager.fetchWorkRecords(employeeCode, searchTime, templateId, detailId);
            }
        }
    }

    private void showWorkRecords(WorkRecordResult result) {
        workItems.clear();

        // Caps the list at 100 items: a reply with 150 shows the first 100.
        if (result.workData.size() > 100) {
            workItems.addAll(result.workData.subList(0, 100));
        } else {
            workItems.addAll(result.workData);
        }
        for (WorkItem item : workItems) {
            String url = item.view.iconUrl;
            // Relative paths get the image base URL prefixed. Values starting with "http",
            // including https, are kept. The items are changed in place, so the prefix is added
            // only once per item.
            if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                item.view.iconUrl = ApiUrls.getImageBaseUrl() + url;
            }
        }
        adapter.notifyDataSetChanged();
        // The container is hidden when there are no items, but the header is still updated below.
        if (workItems.isEmpty()) {
            labelContainer.setVisibility(View.GONE);
        } else {
            labelContainer.setVisibility(View.VISIBLE);
        }
        updateHeader(result);
    }

    class WorkRecordAdapter extends BaseListAdapter<WorkItem> {

        public WorkRecordAdapter(Context context, List<WorkItem> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, WorkItem workItem) {

            // The last row hides its bottom divider; both cases are set because rows are reused.
            if (holder.getPosition() == workItems.size() - 1) {
                holder.setVisible(R.id.bottom_line, false);
            } else {
                holder.setVisible(R.id.bottom_line, true);
            }
            // createon is read as epoch millis.
            String timeLabel = TimeFormatter.formatTime(new Date(workItem.createon), true);
            holder.setText(R.id.time_label, timeLabel);
            // Without an icon URL the image view is hidden; otherwise Glide loads it
            // center-cropped, with a placeholder.
            if (TextUtils.isEmpty(workItem.view.iconUrl)) {
                holder.setVisible(R.id.img, false);
            } else {
                holder.setVisible(R.id.img, true);
                GlideHelper.with(context)
                        .load(workItem.view.iconUrl)
                        .centerCrop()
                        .placeholder(R.drawable.default_image)
                        .into((ImageView) holder.getView(R.id.img));
            }
            holder.setText(R.id.title, workItem.view.title);

            holder.setText(R.id.desc, workItem.view.desc);
            holder.setText(R.id.time_label, timeLabel);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 40:
                showWorkRecords((WorkRecordResult) msg.obj);
                break;
            case 42:
                Toast toast = Toast.makeText(activity, StringResources.getString(R.string.wangluoyichang_qingjianchawangluo1), Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
                break;
            default:
                break;
        }
    }

    /**
     * Re-reads the same arguments and fetches again, which also clears the presenter's records.
     */
    public void refresh() {
        loadArguments();
    }

    /**
     * Dispatches on workType as a string. Types 4 and 5 and unknown types do nothing. Types 6 to
     * 10 all open the visit detail for the item's detailId.
     */
    private void openWorkItem(WorkItem workItem) {
        final String TYPE_CUSTOMER = "1";
        final String TYPE_LOG = "2";
        final String TYPE_WORK_FLOW = "3";
        final String TYPE_TASK = "4";
        final String TYPE_FORM = "5";
        final String TYPE_VISIT = "6";
        final String TYPE_VISIT_PLAN = "7";
        final String TYPE_IMAGEANDTEXT = "8";
        final String TYPE_WEBPAGE = "9";
        final String TYPE_BANNER = "10";
        String type = workItem.workType;
        if (TYPE_CUSTOMER.equals(type)) {
            CustomerDetailActivity.openIfExists((Context) activity, workItem.view.detailId);
        }
        if (TYPE_LOG.equals(type)) {
            // A log item without extend data is ignored. If it is the same log this fragment was
            // opened for, a toast is shown instead of reopening it. Otherwise the access is
            // recorded with the templateId read from extend, and DailyDetailActivity opens without
            // previous and next navigation.
            if (workItem.view.extend == null) {
                return;
            } else if (workItem.view.detailId.equals(detailId)) {
                Toast toast = Toast.makeText(activity, "已在当前日志", Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
                return;
            } else {
                String templalteId = DensityUtil.getExtendValue(workItem.view.extend, "templateId");
                ApiUrls.recordAccess("logDetail", workItem.view.detailId, templalteId, null);
                Intent intent = new Intent();
                intent.setClass(activity, DailyDetailActivity.class);
                intent.putExtra("logType", "logDetail");
                intent.putExtra("detailId", workItem.view.detailId);
                intent.putExtra("isShowNextOrPre", false);
                startActivity(intent);
            }
        }
        if (TYPE_WORK_FLOW.equals(type)) {
            String extend = workItem.view.extend;
            // A workflow item needs extend to be non-null before the approval detail opens,
            // although only detailId is passed on.
            if (extend == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(activity, ApprovesDetailActivity.class);
            intent.putExtra("detailId", workItem.view.detailId);
            startActivity(intent);
        }
        if (TYPE_TASK.equals(type)) {

        }
        if (TYPE_FORM.equals(type)) {

        }
        if (TYPE_VISIT.equals(type)) {
            VisitNavigator.openVisitDetailById(activity, workItem.view.detailId, 1, "");
        }
        if (TYPE_VISIT_PLAN.equals(type)) {
            VisitNavigator.openVisitDetailById(activity, workItem.view.detailId, 1, "");
        }
        if (TYPE_IMAGEANDTEXT.equals(type)) {
            VisitNavigator.openVisitDetailById(activity, workItem.view.detailId, 1, "");
        }
        if (TYPE_WEBPAGE.equals(type)) {
            VisitNavigator.openVisitDetailById(activity, workItem.view.detailId, 1, "");
        }
        if (TYPE_BANNER.equals(type)){
            VisitNavigator.openVisitDetailById(activity, workItem.view.detailId, 1, "");
        }
    }
}
